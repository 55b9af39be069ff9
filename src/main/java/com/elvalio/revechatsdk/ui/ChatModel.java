/*
 * Holds one chat message — its text, time, type and sender — and defines the message_type codes
 * that the list adapter maps to row layouts. Instances are built directly or from the first row of
 * a Cursor through fromCursor. The message, time and type are fixed at construction, while the
 * peer fields and the sent and seen flags can be set later.
 */
package com.elvalio.revechatsdk.ui;

import android.database.Cursor;

public class ChatModel {

    /**
     * These values are stored in the message_type column. The adapter maps each one to a view type
     * and also tests 3 and 5 to 8 by number, so renumbering them changes which rows show text.
     */
    public static final int TYPE_SENDING = 1;
    public static final int TYPE_RECEIVING = 2;
    public static final int TYPE_IMAGE_SENDING = 3;
    public static final int TYPE_AGENT_STATUS = 4;
    public static final int TYPE_DOC_SENDING = 5;
    public static final int TYPE_AGENT_LOCATION = 6;
    public static final int TYPE_IMAGE_RECEIVE = 7;
    public static final int TYPE_DOC_RECEIVE = 8;
    public static final int TYPE_SHOW_TYPING_NOTIFICATION = 9;
    public static final int TYPE_HIDE_TYPING_NOTIFICATION = 10;

    private String peerId;
    private String peerName;
    private final String message;
    private final long messageTime;
    private final int messageType;
    private boolean sent;
    private boolean seen;

    /**
     * This constructor leaves sent false, as do seen and the peer fields until their setters run.
     */
    public ChatModel(String message, long messageTime, int messageType){
        this.message = message;
        this.messageTime = messageTime;
        this.messageType = messageType;
    }

    public ChatModel(String message, long messageTime, int messageType, boolean sent){
        this.message = message;
        this.messageTime = messageTime;
        this.messageType = messageType;
        this.sent = sent;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getMessage(){
        return message;
    }

    public long getMessageTime(){
        return messageTime;
    }

    /**
     * The stored int is widened to long on return.
     */
    public long getMessageType(){
        return messageType;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerId(String peerId){
        this.peerId = peerId;
    }

    public void setPeerName(String peerName){
        this.peerName = peerName;
    }

    /**
     * Reads only the first row and moves the cursor there wherever it was. A null or empty cursor
     * gives null.
     */
    public static ChatModel fromCursor(Cursor cursor) {

        if(cursor == null || cursor.getCount() == 0)
            return null;

        cursor.moveToFirst();

        String peerId = cursor.getString(cursor.getColumnIndex("pear_id"));
        String peerName = cursor.getString(cursor.getColumnIndex("pear_name"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        long messageTime = cursor.getLong(cursor.getColumnIndex("time"));
        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        // sent is true only when the column holds exactly 1.
        boolean sent = cursor.getInt(cursor.getColumnIndex("sent")) == 1;

        ChatModel chatModel = new ChatModel(message, messageTime, messageType, sent);

        if(peerId != null)
            chatModel.setPeerId(peerId);

        if(peerName != null)
            chatModel.setPeerName(peerName);

        return chatModel;
    }
}
