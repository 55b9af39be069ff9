package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a heading, one text field and up to two buttons. A button's listener runs on
 * click; the dialog stays open until the caller dismisses it (e.g. after checking the input).
 * setInputType takes "mail", "number", "phone" or "password"; anything else is plain text.
 */
public class CustomDialogInput extends Dialog {

    private Activity activity;
    private final TextView tvHead;
    private final EditText etInput;
    private final Button btnPositive;
    private final Button btnNegative;

    public CustomDialogInput(Activity activity) {
        super(activity);
        this.activity = activity;
        int padding = dp(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        tvHead = new TextView(activity);
        tvHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(tvHead);
        etInput = new EditText(activity);
        etInput.setSingleLine(true);
        root.addView(etInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        btnNegative = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        btnPositive = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        btnNegative.setVisibility(View.GONE);
        btnPositive.setVisibility(View.GONE);
        buttons.addView(btnNegative);
        buttons.addView(btnPositive);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        setOwnerActivity(activity);
    }

    public void setHead(String head) {
        tvHead.setText(head);
    }

    public void setInput(String input) {
        etInput.setText(input);
        etInput.setSelection(etInput.getText().length());
    }

    public void setInputType(String type) {
        switch (type == null ? "" : type) {
            case "mail":
                etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "number":
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "phone":
                etInput.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "password":
                etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                etInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public String getCurrentInput() {
        return etInput.getText().toString().trim();
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        btnPositive.setText(text);
        btnPositive.setOnClickListener(listener);
        btnPositive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        btnNegative.setText(text);
        btnNegative.setOnClickListener(listener);
        btnNegative.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        if (activity != null && activity.isFinishing()) return;
        super.show();
    }
}
