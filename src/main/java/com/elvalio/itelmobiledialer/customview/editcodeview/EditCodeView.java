package com.elvalio.itelmobiledialer.customview.editcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An entry field for a numeric one-time code of CODE_LENGTH digits. The watcher hears every
 * change; the listener hears the code once all digits are in.
 */
public class EditCodeView extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    private EditCodeListener editCodeListener;
    private EditCodeWatcher editCodeWatcher;

    public EditCodeView(Context context) {
        this(context, null);
    }

    public EditCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (editCodeWatcher != null) editCodeWatcher.onCodeChanged(code);
                if (code.length() == CODE_LENGTH && editCodeListener != null) editCodeListener.onCodeReady(code);
            }
        });
    }

    public void setEditCodeListener(EditCodeListener listener) {
        this.editCodeListener = listener;
    }

    public void setEditCodeWatcher(EditCodeWatcher watcher) {
        this.editCodeWatcher = watcher;
    }

    public String getCode() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * Puts code in (only its digits, at most CODE_LENGTH of them).
     */
    public void setCode(String code) {
        String digits = code == null ? "" : code.replaceAll("\\D", "");
        if (digits.length() > CODE_LENGTH) digits = digits.substring(0, CODE_LENGTH);
        setText(digits);
        setSelection(digits.length());
    }

    public void clearCode() {
        setText("");
    }
}
