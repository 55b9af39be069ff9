/*
 * Collects the parts of multipart messages under a timestamp key until all have arrived, then
 * joins them. put appends a part under its key and records the first call id seen for that key.
 * getMessage drops parts from older edits, sorts the rest by sequence and concatenates their
 * bytes. checkCompletion removes a key's parts and call id once the part count equals the expected
 * size. A part must be put before getMessage or checkCompletion is called for its key.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.model.ListMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiPartMessages implements Serializable {

    public ListMap<Long, MyMessage> map = new ListMap<Long, MyMessage>();
    private HashMap<Long, String> timeStampToCallIDMap = new HashMap<Long, String>();

    public void put(Long key, int seq, ByteArray msg, String id, int editCount) {
        MyMessage values = new MyMessage(seq, msg, id, editCount);

        map.put(key, values);
        // Only the first id for a key is kept, so later parts cannot change it.
        if(!timeStampToCallIDMap.containsKey(key))
           timeStampToCallIDMap.put(key, id);

    }

    public boolean isAvailable(Long key) {
        return map.containsKey(key);
    }

    public ByteArray getMessage(Long time, int editCount) {
        List<MyMessage> l = map.get(time);
        // Walks backwards so removing index i does not shift indices still to visit; with edit
        // counts [1, 2, 1] and editCount 2, indices 2 and 0 are removed.
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).editCount < editCount) {
                l.remove(i);
            }
        }
        Collections.sort(l);
        ByteArray sB = new ByteArray(1024 * l.size());

        for (MyMessage mm : l) {
            sB.append(mm.message);
        }

        return sB;
    }

    /**
     * With no stored parts for the timestamp, the given id becomes that key's call id and is
     * returned.
     */
    public String getCallId(String id, long timeStamp) {
        List<MyMessage> l = map.get(timeStamp);
        if (l == null || l.size() == 0) {
            timeStampToCallIDMap.put(timeStamp, id);
            return id;
        }
        else {
            if(timeStampToCallIDMap.containsKey(timeStamp))
                return timeStampToCallIDMap.get(timeStamp);
            else
                return l.get(0).callId;
        }
    }

    private class MyMessage implements Comparable<MyMessage>, Serializable {
        int sequence;
        ByteArray message;
        String callId;
        int editCount;

        MyMessage(int seq, ByteArray msg, String id, int editCount) {
            sequence = seq;
            message = msg;
            callId = id;
            this.editCount = editCount;
        }

        @Override
        public int compareTo(MyMessage another) {
            return this.sequence - another.sequence;
        }
    }

    public boolean checkCompletion(Long key, int size) {
        List<MyMessage> l = map.get(key);
        if (l.size() == size) {
            map.remove(key);
            Log.i("MultipartTest", "From Map removed for timestamp "+key);
            if(timeStampToCallIDMap.containsKey(key)) {
                timeStampToCallIDMap.remove(key);
                Log.i("MultipartTest", "From timeStampToCallIDMap removed for timestamp "+key);
            }
            return true;
        } else
            return false;
    }
}
