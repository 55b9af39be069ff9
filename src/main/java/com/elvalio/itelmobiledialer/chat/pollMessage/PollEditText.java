/*
 * An EditText for poll options that reports each finished text change, together with the option
 * index set by its owner, to a PollOptionChangeListener. Every constructor calls setTextWatcher,
 * which numbers the instance in creation order and attaches the watcher.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvalio.itelmobiledialer.util.SOUT;

public class PollEditText extends AppCompatEditText {

    /**
     * Static, so one counter is shared by every instance in the process and is never reset here.
     * editTextIndex is therefore a creation sequence number, used only in the log line of
     * setPollIndex.
     */
    public static int nextIndex = 0;
    public int editTextIndex;
    TextWatcher textWatcher = null;
    /**
     * Defaults to 0 until setPollIndex is called, so an unset field reports changes as option 0.
     */
    int pollIndex;
    PollOptionChangeListener listener;

    public PollEditText(Context context) {
        super(context);
        setTextWatcher();
    }

    public PollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextWatcher();
    }

    public PollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextWatcher();
    }

    public void setPollIndex(int indx) {
        SOUT.pntWithTag(editTextIndex + " got " + indx);
        pollIndex = indx;
    }

    public void setListener(PollOptionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Public and not guarded, so each further call takes a new sequence number and adds another
     * watcher. One edit would then notify the listener more than once.
     */
    public void setTextWatcher() {
        editTextIndex = nextIndex;
        nextIndex++;
        SOUT.pntWithTag("New PollOption");

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyListenerTextChange(editable.toString());
            }
        };
        addTextChangedListener(textWatcher);
    }

    /**
     * Does nothing until setListener has been called, and passing null to setListener turns
     * reporting off again.
     */
    public void notifyListenerTextChange(String text) {
        if (null != listener)
            listener.onPollOptionChange(pollIndex, text);
    }
}
