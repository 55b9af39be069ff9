/*
 * Builds an AlertDialog from a caller-supplied layout instead of the stock dialog frame. The
 * overridden setters only record the title, message, button texts and click listeners in fields,
 * resolving string resource ids right away. create() later inflates the layout, finds the title,
 * message and button views by id and fills them from those fields. Calling setAdapter or setItems
 * makes create() return the standard superclass dialog instead. setView(int) has to be called
 * before create(), because the inflated layout comes only from it.
 */
package com.elvalio.itelmobiledialer.customview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elvalio.material.R;

public class XDialogBuilder extends AlertDialog.Builder {

    /**
     * Kept to build the inner dialog and to inflate the layout in create().
     */
    private Context context;
    /**
     * Resolves the string resource ids passed to the int overloads.
     */
    private Resources resources;

    /**
     * A null title or message hides the matching view in create().
     */
    private String title;
    private String message;

    /**
     * Button labels are written into the button views only when those views are TextViews.
     */
    private String positiveButtonText;
    private String negativeButtonText;
    private String neutralButtonText;

    /**
     * A button is shown only when its listener is non-null, so a label set without a listener
     * still leaves the button hidden.
     */
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener neutralButtonClickListener;

    /**
     * Set by setAdapter or either setItems; when it is set, create() returns the superclass
     * dialog, which holds the list.
     */
    private boolean hasCustomAdapter = false;



    /**
     * Layout resource inflated by create(); the value 0 means setView(int) was never called.
     */
    @LayoutRes
    private int layout = 0;

    /**
     * The constructors are package-private, so instances come from this package, for example
     * through DialogFactory.
     */
    XDialogBuilder(@NonNull Context context) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
    }

    XDialogBuilder(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        this.message = resources.getString(messageId);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(@Nullable CharSequence message) {
        this.message = message == null ? null : message.toString();
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        this.title = resources.getString(titleId);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(@Nullable CharSequence title) {
        this.title = title == null ? null : title.toString();
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = resources.getString(textId);
        this.positiveButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The text must be non-null, since toString() is called on it directly.
        this.positiveButtonText = text.toString();
        this.positiveButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = resources.getString(textId);
        this.negativeButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = text.toString();
        this.negativeButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        this.neutralButtonText = resources.getString(textId);
        this.neutralButtonClickListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.neutralButtonText = text.toString();
        this.neutralButtonClickListener = listener;
        return this;
    }

    /**
     * Only records the layout id and passes nothing to the superclass, so inflation waits until
     * create().
     */
    public AlertDialog.Builder setView(int layout) {
        this.layout = layout;
        return this;
    }

    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        this.hasCustomAdapter = true;
        // The adapter and listener still go to the superclass, because create() hands the list
        // case to super.create().
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.hasCustomAdapter = true;
        return super.setItems(items, listener);
    }

    @Override
    public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        this.hasCustomAdapter = true;
        return super.setItems(itemsId, listener);
    }

    @NonNull
    @Override
    public AlertDialog create() {

        // List dialogs are built by the superclass from what it received through setAdapter or
        // setItems.
        if (hasCustomAdapter)
            return super.create();

        // Uses a fresh default builder rather than this one, so the dialog carries none of the
        // superclass state and is filled only from the recorded fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final AlertDialog alertDialog = builder.create();

        // Inflated with no parent and attached afterwards through setView on the dialog.
        final View dialogView = LayoutInflater.from(context).inflate(layout, null);

        Window window = alertDialog.getWindow();
        if (window != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            // A transparent background inset by 50 pixels on each side lets the layout's own
            // background show, with a margin from the window edges.
            InsetDrawable inset = new InsetDrawable(back, 50);
            window.setBackgroundDrawable(inset);
        }

        alertDialog.setView(dialogView);

        // A layout may leave out any of these views; a missing view is skipped rather than causing
        // a failure.
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        if (tvTitle != null)
            if (title != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else
                tvTitle.setVisibility(View.GONE);


        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        if (tvMessage != null)
            if (message != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            } else
                tvMessage.setVisibility(View.GONE);

        View tvPositiveButton = dialogView.findViewById(R.id.vPositiveButton);
        if (tvPositiveButton != null) {
            // The button view may be any View; only a TextView gets the label, and any other view
            // just gets its visibility and click handler set.
            if (tvPositiveButton instanceof TextView)
                ((TextView) tvPositiveButton).setText(positiveButtonText);
            if (positiveButtonClickListener != null) {
                tvPositiveButton.setVisibility(View.VISIBLE);
                // The listener receives this dialog and the which value 0. Nothing here dismisses
                // the dialog, so the listener has to do that if it is needed.
                tvPositiveButton.setOnClickListener(view -> positiveButtonClickListener.onClick(alertDialog, 0));

            } else {
                tvPositiveButton.setVisibility(View.GONE);
            }
        }

        View tvNegativeButton = dialogView.findViewById(R.id.vNegativeButton);
        if (tvNegativeButton != null) {
            if (tvNegativeButton instanceof TextView)
                ((TextView) tvNegativeButton).setText(negativeButtonText);
            if (negativeButtonClickListener != null) {
                tvNegativeButton.setVisibility(View.VISIBLE);
                tvNegativeButton.setOnClickListener(view -> {
                    // The negative button reports the which value 1.
                    negativeButtonClickListener.onClick(alertDialog, 1);
                });
            } else {
                tvNegativeButton.setVisibility(View.GONE);
            }
        }

        View tvNeutralButton = dialogView.findViewById(R.id.vNeutralButton);
        if (tvNeutralButton != null) {
            if (tvNeutralButton instanceof TextView)
                ((TextView) tvNeutralButton).setText(neutralButtonText);
            if (neutralButtonClickListener != null) {
                tvNeutralButton.setVisibility(View.VISIBLE);
                tvNeutralButton.setOnClickListener(view -> {
                    // The neutral button reports the which value 2.
                    neutralButtonClickListener.onClick(alertDialog, 2);
                });
            } else {
                tvNeutralButton.setVisibility(View.GONE);
            }
        }

        return alertDialog;
    }
}
