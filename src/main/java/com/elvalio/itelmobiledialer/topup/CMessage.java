/*
 * Builds and reads a binary message held in a fixed 8192-byte buffer. The layout is a 2-byte
 * big-endian type at offset 0, a 2-byte total length at offset 2, then attributes, each written as
 * a 2-byte type, a 2-byte value length and the value bytes. prepareMessage must run before any
 * addAttribute, because each append starts at the length stored in bytes 2 and 3, and a fresh
 * buffer holds 0 there. getMessage returns the whole buffer, while trimMessage copies out only the
 * stored length.
 */
package com.elvalio.itelmobiledialer.topup;

public class CMessage {
    private final String tag = "CMessage";
    public static final int MINIMUM_PACKET_LEN = 4;
    /**
     * The stored length counts the 4 header bytes as well as all attributes.
     */
    public static final int MESSAGE_LENGTH_POSITION = 2;
    public static final int BYTE_LENGTH = 8;
    public static final int INT_LENGTH_IN_BYTE = 2;
    public static final int MAX_MSG_LENGTH = 8192;

    private int messageType;
    private byte[] messageBuffer;
    private int numberOfAttributes;

    public CMessage() {
        this.messageBuffer = new byte[MAX_MSG_LENGTH];
        messageType = 0;
        numberOfAttributes = 0;
    }

    public CMessage(int mtype) {
        this.messageBuffer = new byte[MAX_MSG_LENGTH];
        messageType = mtype;
        numberOfAttributes = 0;
    }

    public void prepareMessage(){
        this.messageBuffer[0] = (byte)((messageType >> (8 * 1)) & 0xFF);
        this.messageBuffer[1] = (byte)((messageType) & 0xFF);
        this.messageBuffer[2] = 0;
        this.messageBuffer[3] = MINIMUM_PACKET_LEN;
    }

    /**
     * Masking with 0xFF stops sign extension, so byte 0xFF reads as 255, not -1. For example,
     * bytes 0x01 0x2C give 300.
     */
    public static int twoBytesToInt(byte []message, int index){
        int high = (int)message[index] & 0xFF;
        int result = high << (8);
        int low = (int)message[index + 1] & 0xFF;
        result |= low;
        return result;
    }

    public static byte[] trimMessage(byte[] message){
        int attr_len = getMessageLength(message);
        byte []tMessage = new byte[attr_len];
        for(int i=0;i<attr_len;i++){
            tMessage[i] = message[i];
        }
        return tMessage;
    }

    /**
     * Example after prepareMessage: type 5 with value "ab" writes 00 05 00 02 61 62 at offsets 4
     * to 9 and sets the length to 10. The length field counts characters, and each character keeps
     * only its low 8 bits.
     */
    public void addAttribute(int attrType, String attrValue){
        int len = getMessageLength(this.messageBuffer);
        this.messageBuffer[len++] = (byte)((attrType >> (8 * 1)) & 0xFF);
        this.messageBuffer[len++] = (byte)((attrType) & 0xFF);
        int length = attrValue.length();
        this.messageBuffer[len++] = (byte)((length >> (8 * 1)) & 0xFF);
        this.messageBuffer[len++] = (byte)((length) & 0xFF);
        for(int i=0;i<attrValue.length();i++){
            this.messageBuffer[len++] = (byte)((attrValue.charAt(i)) & 0xFF);
        }

        this.messageBuffer[CMessage.MESSAGE_LENGTH_POSITION + 0] = (byte)((len >> (8 * 1)) & 0xFF);
        this.messageBuffer[CMessage.MESSAGE_LENGTH_POSITION + 1] = (byte)((len) & 0xFF);

        this.numberOfAttributes++;
    }

    /**
     * The value is always written as two bytes with a length field of 2, so only its low 16 bits
     * survive; 70000 goes out as 4464.
     */
    public void addAttribute(int attrType, int attrValue){
        int len = CMessage.getMessageLength(this.messageBuffer);
        this.messageBuffer[len++] = (byte)((attrType >> (8 * 1)) & 0xFF);
        this.messageBuffer[len++] = (byte)((attrType) & 0xFF);
        int length = 2; //length in bytes
        this.messageBuffer[len++] = (byte)((length >> (8 * 1)) & 0xFF);
        this.messageBuffer[len++] = (byte)((length) & 0xFF);
        this.messageBuffer[len++] = (byte)((attrValue >> (8 * 1)) & 0xFF);
        this.messageBuffer[len++] = (byte)((attrValue) & 0xFF);

        this.messageBuffer[CMessage.MESSAGE_LENGTH_POSITION + 0] = (byte)((len >> (8 * 1)) & 0xFF);
        this.messageBuffer[CMessage.MESSAGE_LENGTH_POSITION + 1] = (byte)((len) & 0xFF);

        this.numberOfAttributes++;
    }

    public byte[] getMessage(){
        return this.messageBuffer;
    }

    public int getNumberOfAttributes(){
        return numberOfAttributes;
    }

    public static int getMessageLength(byte []message){
        return CMessage.twoBytesToInt(message, CMessage.MESSAGE_LENGTH_POSITION + 0);
    }

    public static int getMessageType(byte []message){
        return CMessage.twoBytesToInt(message, 0);
    }

    public int getMessageType(){
        return this.messageType;
    }
}
