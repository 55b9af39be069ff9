/*
 * Integer codes that tag protocol messages and their sub-kinds, grouped by comments into status,
 * protocol, trigger, update and department codes among others. Literals mix hex and decimal, and
 * trailing comments give the other base for some, so compare values rather than spellings.
 */
package com.elvalio.revechatsdk.webrtc.constants;

public class MessageType {

    public static final int LOGIN = 0x10; // 16

    /**
     * 0x191 is 401 in decimal, and NOT_FOUND below, 0x194, is 404.
     */
    public static final int UNAUTHORIZED = 0x191; //401
    public static final int LOGOUT = 0x11; // 17

    public static final int CHAT = 0x12; // 18

    public static final int CHAT_START = 0x301; // 0x301

    public static final int CHAT_FINISH = 0x302; // 0x302

    public static final int VCARD = 0x13; // 19

    public static final int AGENT_PROFILE = 0x6A; // 0x6A

    public static final int ROSTER_ITEM = 0x701; // 0x701
    public static final int PRESENCE = 0x14; // 20
    public static final int IQ = 0x15; // 21
    public static final int SUPPORT = 0x16; // 22;
    public static final int PAGE = 0x17; // 23;

    public static final int ARCHIVE = 24;
    public static final int VLIST = 64;
    public static final int ROSTER = 25;

    public static final int URL  = 33;
    public static final int ERROR = 30; // 0x1E
    public static final int NOT_FOUND = 0x194; // 0x194

    public static final int WHISPER = 0x101; // 0x101

    public static final int FILE = 0x75; // 117
    public static final int VOICE_VIDEO = 0x77; // 119
    public static final int TYPING = 0x76; // 118;

    public static final int AVAILABLE = 0x30; // 48
    public static final int UNAVAILABLE = 0x31; // 49

    public static final int ACCEPTED = 0x32; // 50
    public static final int DECLINE = 0x33; // 51
    /**
     * An int message code, unrelated to the string label CallStatus.TRYING.
     */
    public static final int TRYING = 0x34; // 52
    public static final int TERMINATE = 0x35; // 53

    public static final int SET = 0x36; // 54
    public static final int GET = 0x37; // 55

    /**
     * PING is decimal 100 while PING_ACK, 0x107, is 263, so the pair is not consecutive.
     */
    public static final int PING      = 0x64; // 100
    public static final int PING_ACK  = 0x107; // 0x107
    public static final int OFFLINE   = 0x65; // 101;
    public static final int FEEDBACK  = 0x66; // 102;
    public static final int PUSH_URL  = 0x69; // 105;



    //extra type
    public static final int AUTHENTICATE = 0x78; // 120
    public static final int AUTHORIZATION = 0x79; // 121

    public static final int HISTORY = 0x7A; // 122
    public static final int DETAILS = 0x7B; // 123
    public static final int RUNNING_CHAT_HISTORY = 0x7C; // 124

    //status
    public static final int ONLINE_STATUS = 0x0;
    /**
     * ONLINE_STATUS and OFFLINE_STATUS share the values 0 and 1 with HTTP and WEBSOCKET below, so
     * a bare 0 or 1 says nothing of its group without context; apart from these two pairs, every
     * code here is distinct.
     */
    public static final int OFFLINE_STATUS = 0x1;

    //protocol
    public static final int HTTP = 0x0;
    public static final int MONITORING = 32; //32
    /**
     * Same value as OFFLINE_STATUS.
     */
    public static final int WEBSOCKET = 0x1;


    //Triggers

    public static final int LOCATION = 0x200;
    public static final int WIDGET = 0x300;
    public static final int TRIGGERS = 0x400;

     //Update
    public static final int UPDATE = 0x600;
    /**
     * The name, email and phone update codes are 0x201 to 0x203, adjacent to LOCATION's 0x200
     * rather than to UPDATE's 0x600.
     */
    public static final int UPDATE_NAME = 0x201;
    public static final int UPDATE_EMAIL = 0x202;
    public static final int UPDATE_PHONE = 0x203;

    //Welcome Message
    public static final int WELLCOME_MESSAGE = 0x267;

    public static final int NPS_LIST  = 0x800; // 2048



    public static final int EMAIL_TRANSCRIPT  = 0x116; // 278


    public static final int ACK_RESPONSE = 0x900;


    //sneak peek
    public static final int SNEAK_PEEK = 777;

// dept types

    public static final int DEPT_LIST = 3048;
    /**
     * DEPT_LIST and this code are decimal 3048 and 3049, not hex.
     */
    public static final int DEPT_STATUS = 3049;

    /**
     * CONVERSATION is 256, one below WHISPER's 0x101.
     */
    public  static final int  CONVERSATION = 256;






}
