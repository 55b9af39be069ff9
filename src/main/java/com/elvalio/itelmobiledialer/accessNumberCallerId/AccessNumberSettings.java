/*
 * Opens the access-number screen that matches ViewConfig.getAccessNumber():
 * AccessNumberSettingActivity for Base, AccessNumberWithCallerIdSettingsActivity for Vertex, and
 * nothing for any other value.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import android.content.Context;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class AccessNumberSettings {
    public static void start(Context context) {

        if (ViewConfig.getAccessNumber() == GuiType.Base){
            AccessNumberSettingActivity.start(context);
        }else if (ViewConfig.getAccessNumber() == GuiType.Vertex){
            AccessNumberWithCallerIdSettingsActivity.start(context);
        }
    }
}
