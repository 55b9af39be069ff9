package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

import java.util.Date;

public interface FutureMessageDateTimeListener {
    /**
     * isSendingCurrentTimeStamp: the message carries the time it is sent rather than the picked one.
     */
    void onDateTimePicked(Date dateTime, boolean isSendingCurrentTimeStamp);
}
