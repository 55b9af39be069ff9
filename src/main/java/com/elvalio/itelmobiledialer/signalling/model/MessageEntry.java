package com.elvalio.itelmobiledialer.signalling.model;

/** One IM row as the SIP layer hands it to the message table. */
public class MessageEntry {
    public String number;
    public String groupId;
    public String callerId;
    public String content;
    public String filePath;
    public String longMessage = "";
    public String confideFileName;
    public String ocid;
    public String qcid;
    public String quoteData;
    public String quoteFromUser;
    public String quoteMessageFilePath;
    public long time;
    public long recvTime;
    public long futureSendTime;
    public long burnTimerMillis;
    public int type;
    public int status;
    public int delivery_status;
    public int editCount;
    public int isEncrypted;
    public int isDecrypted = 1;
    public boolean isGroup;
    public boolean isConfide;
    public short sendOriginalTimestampFlag;
    public int isReadyForView = 1;

    public void setIsReadyForView(int isReadyForView) {
        this.isReadyForView = isReadyForView;
    }

    public int getIsReadyForView() {
        return isReadyForView;
    }
}
