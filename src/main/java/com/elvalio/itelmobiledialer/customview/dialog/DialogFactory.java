/*
 * Hands out an AlertDialog builder chosen by the configured dialog style. The Amber style gets an
 * XDialogBuilder preloaded with the amber layout, and anything else gets a plain
 * AlertDialog.Builder.
 */
package com.elvalio.itelmobiledialer.customview.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.material.R;

public class DialogFactory {

    private static AlertDialog.Builder getDialogBuilder(Context context, DialogType dialogType) {
        switch (dialogType) {
            case Amber: {
                return new XDialogBuilder(context)
                        .setView(R.layout.amber_dialog_view);
            }
            case Default:
            default:
                return new AlertDialog.Builder(context);
        }
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        // Any value other than Amber falls through to the default builder.
        switch (ViewConfig.getDialog()) {
            case Amber:
                return getDialogBuilder(context, DialogType.Amber);
            default:
                return getDialogBuilder(context, DialogType.Default);
        }
    }
}
