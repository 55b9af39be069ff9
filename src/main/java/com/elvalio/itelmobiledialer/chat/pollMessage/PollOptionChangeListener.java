/*
 * Callback that receives an option's index and its new text each time a PollEditText's text
 * changes.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

public interface PollOptionChangeListener {
    void onPollOptionChange(int pollIndex, String text);
}
