/*
 * Resends in-call SIP messages, keyed by call ID, until a response clears them. sendMessage stores
 * a copy of the latest message and state for a call, starts the thread if it is not alive and
 * wakes it. run loops about every 200 ms and resends each entry on its schedule through
 * SIPProvider. onSuccessfulResponse drops an entry, which stops its resends. An entry sent ten
 * times is dropped, and if it was an INVITE or ACCEPT a BYE is sent first.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class InCallRetransmissionThread extends Thread {
    /**
     * One pending message per call. Its buffer is locked while being copied, so the loop never
     * reads a half-written message.
     */
    private class MessageInfo {
        private ByteArray msg = new ByteArray(2000);
        InCallRetransmissionThread.State currentState;
        int timeCount,sendCount;
        String callID;
    }

    public enum State {
        INVITE, ACCEPT, DISCONNECT, INFO, MERGE, REFER
    }
    private ByteArray temp = new ByteArray(2000);
    private SIPProvider sipProvider;

    private boolean isRunning;
    private ConcurrentHashMap<String, InCallRetransmissionThread.MessageInfo> queue = new ConcurrentHashMap<String, InCallRetransmissionThread.MessageInfo>();

    private final int SLEEP_TIME = 500;
    private final int MAX_COUNTER = 10;

    public InCallRetransmissionThread(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public void startThread() {
        isRunning = true;
        start();
    }

    public void stopThread() {
        isRunning = false;
        interrupt();
        try {
            join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                synchronized (this) {
                    if (queue.size() == 0) {
                        // Sleeps until sendMessage notifies; the interrupt from stopThread also
                        // ends the wait.
                        wait();
                    }
                }

                MessageInfo info;
                // The ConcurrentHashMap key set is weakly consistent, so removing entries inside
                // this loop or from other threads does not throw.
                for (String callID : ((AbstractMap<String, MessageInfo>) queue).keySet()) {
                    info = queue.get(callID);
                    if (info != null) {
                        info.timeCount++;
                        // DISCONNECT entries resend on every pass, and others on every sixth,
                        // since timeCount must exceed 5. Example: a non-disconnect entry sends at
                        // passes 6, 12 and so on, reaching its tenth send at pass 60, about 12 s
                        // of sleeps.
                        if (info.currentState == State.DISCONNECT || info.timeCount > 5) {
                            synchronized (info) {
                                temp.copy(info.msg);
                            }
                            sipProvider.sendSignal(temp);
                            info.timeCount = 0;
                            info.sendCount++;
                            if (info.sendCount >= MAX_COUNTER) {
                                if (info.currentState == State.INVITE || info.currentState == State.ACCEPT) {
                                    Log.i("icr", "Sending Bye : " + info.currentState + " SentCount " + info.sendCount + " for: " + info.callID);
                                    sipProvider.bye(info.callID);
                                }
                                queue.remove(callID);
                            }
                        }
                    }                    
                }
                Thread.sleep(200);
                
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendMessage(String callid, ByteArray msg, State s) {
        synchronized (this) {
            if (!isAlive()) {
                startThread();
            }
        }

        MessageInfo messageInfo = queue.get(callid);
        if (messageInfo == null) {
            messageInfo = new MessageInfo();
            queue.put(callid, messageInfo);
        }
        // Only sendCount is reset, so timeCount keeps its progress when an existing entry is
        // replaced.
        messageInfo.sendCount = 0;
        messageInfo.currentState = s;
        synchronized (messageInfo) {
            messageInfo.msg.copy(msg);
        }
        messageInfo.callID = callid;

        synchronized (this) {
            notify();
        }
    }

    public void onSuccessfulResponse(String callid, State s) {
        if (!TextUtils.isEmpty(callid) && queue.containsKey(callid)) {
            queue.remove(callid);
        }
    }
}
