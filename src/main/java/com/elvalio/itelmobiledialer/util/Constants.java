/*
 * Shared table of preference keys, intent actions, extra names, message markers and numeric
 * defaults used across the dialer, grouped by area into nested interfaces and classes. Every field
 * is implicitly public, static and final, whatever modifiers it spells out. Apart from TEXT_LABEL
 * and the VIDEO_QUALITIES array, each field is a compile-time constant, so the compiler copies its
 * value into every class that reads it, and a changed value only takes effect once those classes
 * are recompiled. Several names share one value and some same-named fields in nested types hold
 * different values, so a sender and a receiver must use the same field, not just the same name.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * Classes that implement this interface can use the top-level names unqualified, but fields of the
 * nested types are not inherited that way. A bare GROUP_NAME, SELECTED_NUMBERS, CALL_TYPE or
 * IS_VIDEO_CALL always means the top-level field, whose value differs from the one in IMS or
 * Contact.
 */
public interface Constants {
    public static final String DASHBOARD_TYPE_KEY = "DASHBOARD_TYPE_KEY";
    public static final String ACCOUNT_VIEW_TYPE_KEY = "ACCOUNT_VIEW_TYPE_KEY";

    public static final String DASHBOARD_TYPE_DEFAULT = "DASHBOARD_TYPE_DEFAULT";
    public static final String ACCOUNT_VIEW_TYPE_DEFAULT = "ACCOUNT_VIEW_TYPE_DEFAULT";

    /**
     * The two account types are distinct strings. Compare them with equals, because == only
     * matches when both sides are the same interned object, such as two references to these
     * literals.
     */
    public static final String ACCOUNT_TYPE_MINI = "ACCOUNT_TYPE_MINI";
    public static final String ACCOUNT_TYPE_MAXI = "ACCOUNT_TYPE_MAXI";
    public static final String GOOGLE_ACCOUNT_EMAIL_ADDRESS = "GOOGLE_ACCOUNT_EMAIL_ADDRESS";

    /**
     * Full dotted action string. Any receiver filtering on it must use exactly this text, since
     * intent actions are matched case-sensitively and character for character.
     */
    public static final String CONTACT_LOADED_TO_LOCATLDB_INTENT_FILTER = "com.elvalio.itelmobiledialer.contactloadedtolocaldb";
    /**
     * Log tag shared by classes that log under one name. Being a constant String, it is inlined
     * into each of them.
     */
    public static final String tag="MobileDialer";
    public static final String BURN_TIMER_CHANGE_ACTION = "BURN_TIMER_CHANGE_ACTION";
    /**
     * Filled by calling the static textLabel method rather than by a literal, so this is not a
     * compile-time constant. Reading it goes through the field and first initializes Constants,
     * and it yields the CharSequence "TEXT_LABEL".
     */
    public static final CharSequence TEXT_LABEL = textLabel();
    public static final String CHECK_SINGTEL = "check_signtel";
    public static final String SEND_REGISTRATION = "SEND_REGISTRATION";
    public static final String SHOW_RATE_APP_DIALOG = "SHOW_RATE_APP_DIALOG";
    public static final String RELOAD_CONTACT_DATA = "RELOAD_CONTACT_DATA";
    public static final String RELOAD_BLOCKED_CONTACT_DATA = "RELOAD_BLOCKED_CONTACT_DATA";
    public static final String SIGNUP_STATUS = "SIGNUP_STATUS";
    /**
     * Keys are case-sensitive, and this file mixes upper- and lower-case values. A lookup must use
     * the field itself, not a retyped guess at its text.
     */
    public static final String FIRST_REQUEST_MADE = "first_request_made";
    public static final String CHAT_BACKGROUND = "_chat_background";
    public static final String KEY_LOCATION_RECEIVER = "KEY_LOCATION_RECEIVER";
    public static final String TRANSFER_CALL = "transfercall";
    public static final String GET_CONTACT_SEARCH_LIST_ACTION = "GET_CONTACT_SEARCH_LIST_ACTION";
    public static final String CONTACT_SEARCH_QUERY_NAME = "CONTACT_SEARCH_QUERY_NAME";

    /*INCOMING CALL PAGE */
    public static final String BROADCAST_MESSAGE_UPDATE_LOCATION = "update_location";
    public static final String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    public static final String SUBSCRIPTION_SENT = "SUBSCRIPTION_SENT";
    public static final String USER_READY_FOR_NOTIFICATION = "USER_READY_FOR_NOTIFICATION";
    public static final String SHARE_LOCATION = "share_location";
    public static final String BROADCAST_MESSAGE_IDENTITY = "identity";
    public static final String BROADCAST_MESSAGE_P2P_INFO = "p2p_info";
    public static final String BROADCAST_MESSAGE_CALLID = "callid";
    public static final String BROADCAST_MESSAGE_CONFERENCE_STARTED = "conference_started";
    public static final String BROADCAST_MESSAGE_PAID_CALL = "is_paid_call";
    public static final String SELECTED_DID_ID = "did_id";
    public static final String UNKNOWN_CALLER_ID = "unknown_caller_id";
    public static final String BROADCAST_MESSAGE_UPDATE_NUMBER = "update_number";
    public static final String BROADCAST_MESSAGE_CALL_FINISH_REMOVE_VIEW = "call_finish_remove_view";
    public static final String BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID = "display_duration_callid";
    /**
     * Holds the same "}}}" as SEND_FILE_SUFFIX, BURN_TIMER_SUFFIX, ASK_LOCATION_MESSAGE_SUFFIX and
     * Call.CALL_MESSAGE_SUFFIX. On its own, a suffix check cannot tell those message kinds apart;
     * only the prefix can.
     */
    public static final String SEND_FILE_SUFFIX_SENDER = "}}}";
    public static final String SEEN_DELIVERED_STATUS_UPDATED = "SEEN_DELIVERED_STATUS_UPDATED";
    public static final String VISUALIZATION_OF_BURNING_MESSAGES = "visualization_of_burning_messages";

    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";

    public static final String LAST_CONTACT_SYNC_TIME = "last_contact_sync_time";
    public static final String MAIN_HISTORY_OLDEST_TIMESTAMP = "MAIN_HISTORY_OLDEST_TIMESTAMP";
    public static final String FILE_RETRY_CHANGE_ACTION = "FILE_RETRY_CHANGE_ACTION";
    public static final String NATIVE_SMS_DELETE_FAILED_ACTION = "NATIVE_SMS_DELETE_FAILED_ACTION";
    public static final String PROCESS_UN_DOWNLOAD_FILE_LACK_OF_STORAGE_PERMISSION = "process_un_downlad_file_lack_of_storage_permission";


    /**
     * Fields in a nested interface are implicitly public static final too. Features.LOCATION holds
     * the same "location" as the top-level LOCATION, so both names address one value.
     */
    public interface Features {
        String VOIP = "voip";
        String SMS = "sms";
        String TOPUP = "topup";
        String IM = "im";
        String CALLTHROUGH = "callthrough";
        String AUTO_PROVISION = "auto_provision";
        String CALLBACK = "call_back";
        String LOCATION = "location";
        String ADVERTISEMENT = "advertisement";
        String VAS = "vas";
        String FAX = "fax";

    }

    /**
     * Each key here is paired with a boolean default below it under the same name plus _DEF. A
     * reader calling something like getBoolean(key, default) should pass the matching pair.
     */
    public interface Settings {
        public static final String USE_MOBILE_DATA = "use_mobile_data";
        public static final String SYNC_ADDRESS_BOOK = "sync_address_book";
        /**
         * The field name and its stored value are spelled differently. Anything that stores or
         * reads this setting by text must use the value "deactivate_device".
         */
        public static final String DEACTIVIATE_DEVICE = "deactivate_device";

        /**
         * These defaults apply only when nothing is stored under the matching key, so changing one
         * affects only installs that never saved that setting.
         */
        boolean USE_MOBILE_DATA_DEF = true;
        boolean SYNC_ADDRESS_BOOK_DEF = true;
        boolean DEACTIVIATE_DEVICE_DEF = false;
    }

    /**
     * Default for the top-level SHARE_LOCATION key "share_location". It sits outside the Settings
     * interface, so it is referenced as Constants.SHARE_LOCATION_DEF.
     */
    boolean SHARE_LOCATION_DEF = true;

    public static final String LAST_BACKUP_DATE = "last_backup_date";
    public static final String LAST_BACKUP_SIZE = "last_backup_size";
    public static final String AUTO_BACKUP_SELECTION_POSITION = "AUTO_BACKUP_SELECTION_POSITION";
    int AUTO_BACKUP_POSITION_DEF = 3; // auto backup is ALWAYS by default

    public static final String KEY_GOOGLE_ACCOUNT_LINKED_FAILED_ONCE = "KEY_GOOGLE_ACCOUNT_LINKED_FAILED_ONCE";


    public static final String LOCATION_REQUEST="LOCATION_REQUEST";

    public static final String AUDIO_STOP_REQUEST = "AUDIO_STOP_REQUEST";

    public static final String E2E = "e2e";
    public static final String STOP_SERVICE = "STOP_SERVICE";
    public static final String PAUSE_REGISTER_UNREGISTER_DIALER = "PAUSE_REGISTER_UNREGISTER_DIALER";
    public static final String RESUME_REGISTER_UNREGISTER_DIALER = "RESUME_REGISTER_UNREGISTER_DIALER";

    int MAX_QUOTE_LIMIT = 230;

    /**
     * Written as 'static final' without 'public', but interface fields are public in any case.
     * This is exactly as visible as its public neighbours.
     */
    static final String DATABASE_CREATED = "DATABASE_CREATED";

    /**
     * The literal contains no regular-expression metacharacters, so String.split can take it
     * unescaped. Any body text that itself contains the same run would also be cut at that point.
     */
    static final String BURN_MESSAGE_SEPARATOR = "AAAAA";
    public static final String MUTE_CHAT = "mute_chat";

    public static final String CONTACT_BLOCK_ACTION = "CONTACT_BLOCK_ACTION";
    public static final String CONTACT_UNBLOCK_ACTION = "CONTACT_UNBLOCK_ACTION";
    public static final String GET_BLOCK_CONTACT_LIST_ACTION = "GET_BLOCK_CONTACT_LIST_ACTION";
    public static final String BLOCK_CONTACT_NUMBER = "BLOCK_CONTACT_NUMBER";
    public static final String UNBLOCK_CONTACT_NUMBER = "UNBLOCK_CONTACT_NUMBER";

    public static final String VISUALIZATION_OF_INCOMING_MESSAGES = "visualization_of_incoming_messages";

    public static final String GENERIC_HISTORY_RECEIVED_ACTION = "GENERIC_HISTORY_RECEIVED_ACTION";

    public static final String PIN_CODE_FOR_HIDE_CHAT = "pin_code_for_hide_chat";

    /**
     * With BURN_TIMER_SUFFIX, a value wrapped as prefix + "30" + suffix reads
     * "sendBurnTimer:{{{30}}}", 22 characters. The prefix is 17 characters long, so substring(17,
     * 22 - 3) recovers "30".
     */
    public static final String BURN_TIMER_PREFIX = "sendBurnTimer:{{{";
    /**
     * Same text as Contact.CONTACT_MESSAGE_PREFIX, and CONTACT_MESSAGE_SUFFIX matches
     * Contact.CONTACT_MESSAGE_SUFFIX. Either pair builds and recognises identical markers.
     */
    String CONTACT_MESSAGE_PREFIX = "contact:{{";
    /**
     * This identifier is contained in ASK_LOCATION_MESSAGE_PREFIX. A contains("askLocation") test
     * is therefore also true for every message carrying that prefix.
     */
    String ASK_LOCATION_MESSAGE_IDENTIFIER = "askLocation";
    /**
     * Joined in order around two fields a and b, the three group-SMS parts give
     * "_SMS_INFO_{{a}:::{b}}". The separator includes its own closing and opening braces, so the
     * pieces balance.
     */
    static final String GROUP_SMS_PREFIX = "_SMS_INFO_{{";
    /**
     * The separator contains ":::", the same as Call.CALL_TYPE_SEPARATORS_IN_MESSAGE. Splitting
     * such text on ":::" alone would leave stray braces on both pieces.
     */
    static final String GROUP_SMS_SEPARATOR = "}:::{";
    static final String GROUP_SMS_SUFFIX = "}}";

    /**
     * Doubling this value gives the full animation time, 1500 × 2 = 3000 ms.
     */
    int BURN_ANIMATION_DURATION = 1500;// half of actual animation time in milli seconds

    static final String KEY_PROTECTED_APPS_FLAGS = "key_protected_apps_flag";

    static final String KEY_IS_FIRST_RUN_PROTECTED_FLAG = "key_is_first_run_protected";
    static final String KEY_PROTECTED_ROOT_IS_DESTROYED = "key_protected_is_destroyed"; // todo: this should be in preferenece
    /**
     * Five colons in a row. Splitting "a:::::b" on the three-colon call separator gives "a" and
     * "::b", so only this exact separator yields clean halves.
     */
    public static final String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";
    /**
     * 200, 100 and 101 are three distinct values, so any one of these stored flags can be told
     * apart from the others with ==.
     */
    int KEY_PROTECTED_ROOT_CREATED_VALUE = 200;
    int DEFAULT_FALG_VALUE_ON_DESTROY = 100;
    int DEFAULT_FALG_VALUE_ON_CREATE = 101;

    static final String CALL_PROGRESSING_PAGE_FINISH_INTENT = "CALL_PROGRESSING_PAGE_FINISH_INTENT";

    public static final String COMMON_PREFERENCE_NAME = "DialerPreference";
    /**
     * Declared without 'static final', yet as an interface field it is implicitly both. It cannot
     * be reassigned, just like its neighbours.
     */
    public String USERNAME = "username";
    public String USERNAME_DEF = "";
    public String PASSWORD = "password";
    public String PASSWORD_DEF = "";

    public static final String GOOGLE_DRIVE_BACKUP_ERROR = "google_drive_backup_log";
    public static final String REFERRAL_ID = "referral_id";
    public static final String REFERRAL_SENDER = "referral_sender";
    public static final String GOOGLE_DRIVE_BACKUP_ERROR_DEF = "on_error";

    // protected apps pin
    public static final String PIN = "PIN";
    public static final String TEMP_PIN = "TEMP_PIN";


    //---------------------
    public static final String PASS = "pass";

    public static final String LANGUAGE = "language";
    public static final String VIDEO_QUALITY = "VIDEO_QUALITY";


    public static final String ACCESS = "access";
    public static final String BROADCAST_MESSAGE_STUN_PROCESSED = "broadcast_message_stun_processed";

    public static final String CALLTHROUGH_PASSWORD = "callthrough_password";

    public static final String FIRST_LAUNCH = "first_launch";
    public static final String FIRST_LAUNCH_ = "first_launch_";
    public static final String DTMF_DELAY = "dtmfdelay";
    /**
     * This default is a String, not an int. Numeric use needs Integer.parseInt, which turns "3"
     * into 3 and throws NumberFormatException on non-digit text.
     */
    public static final String DTMF_DELAY_DEF = "3";
    public static final String WIFI_ON = "wifion";
    public static final String G_ON = "gon";
    public static final String ALWAYS_ASK = "alwaysask";
    public static final String INTEGRATE_WITH_DIALER = "integratewithdialer";
    public static final String INTEGRATE_WITH_SMS = "integratewithsms";
    public static final String RATE_CALL_ENABLED = "rate_call_enabled";
    public static final String PHONE = "phone";
    public static final String PHONE_DEF = "";
    public static final String AUTOSTART = "autostart";
    public static final String IM_POPUP = "im_popup";
    public static final String DIALER_OPEN = "DIALER_OPEN";
    public static final String USER_COUNTRY_CODE = "user_country_code";
    public static final String USER_COUNTRY_CODE_DEF = "";
    public static final String OP_CODE = "op_code";
    public static final String OP_CODE_DEF = "";
    public static final String NUMBER = "number";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String SEND_UNREGISTER = "send_unregister";
    public static final String TIME = "time";
    public static final String DURATION = "duration";
    public static final String to1 = "to1";
    public static final String to2 = "to2";
    public static final String to3 = "to3";
    public static final String compose = "compose";
    public static final String TOPUP_PORT = "topupPort";
    public static final String TOPUP_IP = "topupIP";
    public static final String COUNTRY = "country";
    public static final String COUNTRY_DEF = "";
    public static final String OPERATOR = "operator";
    public static final String OPERATOR_DEF = "";
    public static final String TOPUP_TYPE = "topup_type";
    public static final String TOPUP_TYPE_DEF = "";
    public static final String DASHBOARD_INTENT_FILTER = "com.elvalio.itelmobiledialer.dashboardintent";
    public static final String DATA_USAGE_SETTINGS_CHANGED_INTENT_FILTER = "com.elvalio.itelmobiledialer.datausageintent";
    public static final String EXIT_INTENT_FILTER = "com.elvalio.itelmobiledialer.exitintent";
    public static final String DIALER_INTENT_FILTER = "com.elvalio.itelmobiledialer.dialerguiintent";
    public static final String SIGNAL_INTENT_FILTER = "com.elvalio.itelmobiledialer.signal";
    public static final String X_DATABASE_INTENT_FILTER = "com.elvalio.itelmobiledialer.xdatabase";
    public static final String SIGNUP_INTENT_FILTER = "com.elvalio.itelmobiledialer.signupintent";
    /**
     * Holds the same action string as MESSAGE_INTENT_FILTER. A receiver registered for either one
     * receives broadcasts sent under both.
     */
    public static final String PRESENCE_INTENT_FILTER = "com.elvalio.itelmobiledialer.messageintent";
    public static final String PROGRESS_INTENT_FILTER = "com.elvalio.itelmobiledialer.progressintent";
    /**
     * Identical in value to PRESENCE_INTENT_FILTER. A broadcast with this action cannot show by
     * its action alone which of the two names the sender used.
     */
    public static final String MESSAGE_INTENT_FILTER = "com.elvalio.itelmobiledialer.messageintent";
    public static final String SWITCH_IP = "switch_ip";
    public static final String SWITCH_PORT = "switch_port";
    /**
     * IP and port defaults are both Strings. Integer.parseInt(SWITCH_PORT_DEF) gives 0, and the
     * address text must be parsed separately before any socket use.
     */
    public static final String SWITCH_IP_DEF = "0.0.0.0";
    public static final String SWITCH_PORT_DEF = "0";
    public static final String IVR = "ivr";
    public static final String IVR_DEF = "";
    public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String PRESENCE_STATUS = "presence_status";
    public static final String PRESENCE_NOTE = "presence_note";
    public static final String START_CALL = "startcall";
    public static final String START_PAID_CALL = "startpaidcall";
    public static final String START_VIDEO_CALL = "startvideocall";
    public static final String START_CALL_THROUGH_ACCESS_NUMBER_CALL = "startCallThroughAccessNumberCall";

    public static final String LOGIN_REQUEST = "login_request";
    public static final String START_SMS = "startsms";
    public static final String START_IMS = "startims";
    public static final String START_GROUP_IMS = "startgroupims";
    public static final String START_RETRY_HANDLER = "start_retry_handler";
    public static final String EXIT = "exit";
    public static final String STOP_SIPPROVIDER = "stop_sipprovider";
    public static final String RESULTFILEPATH = "resultFilePath";
    public static final String CAPTION = "caption";
    /**
     * Same value as Features.LOCATION, so an extra stored under one name is read back under the
     * other.
     */
    public static final String LOCATION = "location";
    public static final String CLEAR_NOTIFICATIONS_FOR_NUMBER = "CLEAR_NOTIFICATIONS_FOR_NUMBER";
    public static final String UPDATE_TABS = "update_tabs";
    public static final String DATA = "data";
    public static final String MY_PROFILE_PIC_HASH = "mypichash";
    public static final String MY_PROFILE_FULL_NAME = "fullname";
    public static final String MY_PROFILE_DOB = "dateofbirth";
    public static final String MY_PROFILE_EMAIL = "emailaddress";
    public static final String MY_PROFILE_NATIONALITY = "nationality";
    public static final String MY_PROFILE_NATIONALITY_ID = "nationalityid";
    public static final String MY_PROFILE_NATIONALITY_ID_IMAGE = "nationalityidimage";
    /**
     * Identical to Broadcast.TYPE_STATUS_CHANGED ("changestatus"). It is a different string from
     * STATUS_CHANGED ("status_changed"), so those two do not match each other.
     */
    public static final String STATUS_CHANGED_ACTION = "changestatus";
    public static final String SHOW_NEW_VERSION = "shownewversion";


    public static final String IS_IM_ENABLED = "IS_IM_ENABLED";
    public static final String IS_FILE_TRANSFER_ENABLED = "IS_FILE_TRANSFER_ENABLED";
    public static final String IS_FLASH_ENABLED = "IS_FLASH_ENABLED";


    public static final String IS_SALAM_NUMBER_ACTIVATED = "IS_SALAM_NUMBER_ACTIVATED";
    public static final String SALAM_NUMBER = "SALAM_NUMBER";

    public static final String REQUEST_CODE_FOR_SALAM_NUMBER = "REQUEST_CODE_FOR_SALAM_NUMBER";

    public static final String ERROR_DESCRIPTION = "ERROR_DESCRIPTION";
    /**
     * The value "language_iso" differs from LANGUAGE_ISO_POSITION's "LANGUAGE_ISO_POSITION". A
     * value saved under one key is not visible through the other.
     */
    public static final String LNAGUAGE_ISO_POSITION = "language_iso";

    //keys for intent extras
    public static final String KEY_SEND_WAKEUP_NUMBER = "wakeup";
    public static final String KEY_ADDITIONAL_NUMBERS = "additional_to_numbers";
    public static final String KEY_SEND_SUBSCRIBE_FOR_NUMBER = "KEY_SEND_SUBSCRIBE_FOR_NUMBER";
    public static final String KEY_IS_GROUP = "isGroup";

    //Default values
    boolean AUTOSTART_B_DEF = false;
    /**
     * Each default pairs with the key of the same name minus _B_DEF or _DEF, and is used only when
     * that key holds nothing.
     */
    boolean INTEGRATE_WITH_DIALER_B_DEF = false;
    boolean INTEGRATE_WITH_SMS_B_DEF = false;
    boolean IM_POPUP_B_DEF = true;
    boolean RATE_CALL_ENABLED_DEF = true;
    boolean SHOW_NEW_VERSION_DEF = true;

    boolean IS_IM_ENABLED_DEF = true;
    boolean IS_FILE_TRANSFER_ENABLED_DEF = true;


    /**
     * Same value, 0x20, as the Android PowerManager flag of this name, so it can be passed to
     * newWakeLock as that flag.
     */
    int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;

    /**
     * Incoming, outgoing and connected are three distinct type values. The two _DEF defaults are
     * separate fields that hold no type of their own.
     */
    public static final String TYPE_INCOMING = "incoming";
    public static final String TYPE_INCOMING_DEF = "";
    public static final String TYPE_OUTGOING = "outgoing";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_OUTGOING_DEF = "";

    public static final String BROADCAST_MESSAGE_FROM_DIALER = "from_dialer";
    public static final String BROADCAST_MESSAGE_FROM_CALL = "from_call";
    /**
     * Holds the same "number" as the top-level NUMBER, so either name reads or writes the same
     * extra.
     */
    public static final String BROADCAST_MESSAGE_NUMBER = "number";
    public static final String BROADCAST_MESSAGE_NAME = "name";
    public static final String BROADCAST_MESSAGE_NUMBER_DEF = "";

    /**
     * These two actions start with a different dotted prefix from the ...itelmobiledialer filters
     * above. A filter copied from those will not match them.
     */
    static final String INTENT_FROM_INCALL = "com.elvalio.dialer.broadcastfromcall";
    static final String INTENT_FROM_DIALER = "com.elvalio.dialer.broadcastfromdialer";
    public static final String BROADCAST_MESSAGE_DISPLAY_STATUS = "display_status";
    public static final String BROADCAST_MESSAGE_SEND_DTMF = "send_dtmf";
    public static final String BROADCAST_MESSAGE_FINISH = "call_finish";
    public static final String BROADCAST_MESSAGE_STOP_DIALOGUE = "stop_dialogue";
    public static final String BROADCAST_MESSAGE_DISPLAY_DURATION = "display_duration";
    public static final String BROADCAST_MESSAGE_DISPLAY_RATE_DURING_CALL = "display_rate_during_call";
    public static final String BROADCAST_MESSAGE_DISPLAY_PACKAGE_DURING_CALL = "display_package_during_call";
    public static final String BROADCAST_MESSAGE_VIDEO_CALL_ACCEPTED = "video_accept";
    public static final String BROADCAST_MESSAGE_ACCEPT = "acceptcall";
    public static final String BROADCAST_MESSAGE_REJECT = "reject";
    public static final String HOME_KEY_EXIT = "homekeyexit";
    public static final String BROADCAST_MESSAGE_START_SPEAKER = "start_speaker";
    public static final String BROADCAST_MESSAGE_STOP_SPEAKER = "stop_speaker";
    public static final String BROADCAST_MESSAGE_START_CALL_PAUSE = "start_hold";
    public static final String BROADCAST_MESSAGE_STOP_CALL_PAUSE = "stop_hold";
    public static final String BROADCAST_MESSAGE_START_SOUND = "start_sound";
    public static final String BROADCAST_MESSAGE_STOP_SOUND = "stop_sound";
    public static final String BROADCAST_MESSAGE_SEND_CANDIDATE_CALLID = "send_candidate_callid";
    public static final String BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID = "display_status_callid";
    public static final String BROADCAST_MESSAGE_START_BLUETOOTH = "start_bluetooth";
    public static final String BROADCAST_MESSAGE_STOP_BLUETOOTH = "stop_bluetooth";
    public static final String BROADCAST_MESSAGE_START_MUTE = "start_mute";
    public static final String BROADCAST_MESSAGE_STOP_MUTE = "stop_mute";

    public static final String RATE_INTENT = "rate_intent";
    public static final String HOME_INTENT = "home_intent";
    public static final String SPLASH_INTENT = "splash_intent";
    public static final String OPCODE_INTENT = "opcode_intent";
    public static final String RESTART_SIP_PROVIDER = "restart_sip_provider";
    public static final String START_REGISTRATION = "start_registration";
    public static final String CREATE_CONTACT_DIRECTORY = "create_contact_directory";
    public static final String SEND_MANUAL_SUBSCRIPTION = "manual_subscription";
    public static final String BROADCAST_MESSAGE_VIDEO_STATUS = "video_status";
    public static final String BROADCAST_MESSAGE_VIDEO_STATUS_NUMBER = "video_status_number";
    public static final String BROADCAST_MESSAGE_CALL_CONNECTED_FROM = "callConnectedFrom";
    /**
     * "accept" and "200ok" are two distinct values. A receiver comparing against them must use
     * equals on the exact text.
     */
    public static final String CALL_CONNECTED_FROM_ACCEPT = "accept";
    public static final String CALL_CONNECTED_FROM_200OK = "200ok";

    public static final String CALLER_ID = "CALLER_ID";
    public static final String PROGRESS = "PROGRESS";
    public static final String REVE_CALL_ACTION = "com.elvalio.dialer.call_action";
    public static final String REVE_CALL_EXTRA_PACKAGE = "com.elvalio.dialer.call_extra_package";
    public static final String REVE_CALL_EXTRA_CAPTURE = "com.elvalio.dialer.call_extra_capture";
    public static final String DIALPAD_INTENT_FILTER = "com.elvalio.dialer.dialpad_intent_filter";

    /**
     * PINLESS, PIN_ONLY and PIN_N_PASS are 0, 1 and 2. They are ordered and contiguous, so they
     * can index a three-entry array directly.
     */
    static final int PINLESS = 0;
    public static final int PIN_ONLY = 1;
    public static final int PIN_N_PASS = 2;

    //--------new video call settings----
    static final String[] VIDEO_QUALITIES = {"HD", "High", "Medium", "Low"};

    /**
     * Index into VIDEO_QUALITIES: 0 is "HD", 1 "High", 2 "Medium", 3 "Low", so this default
     * selects "Medium". The array reference is final but its elements are not, so assigning to an
     * element changes what every reader sees.
     */
    static final int VIDEO_QUALITY_DEF = 2;

    String INTENT_OPEN_MEDIA_CODEC_DECODER = "open_media_codec_decoder";
    String INTENT_KILL_VIDEO_ACTIVITY = "kill_video_activity";

    String INTENT_OPEN_FFMPEG_DECODER = "open_ffmpeg_decoder";
    String INTENT_OPEN_FFMPEG_ENCODER = "open_ffmpeg_encoder";

    // todo:remove
    String INTENT_RESIZE_VIDEO_PLAYER = "resize_video_player";

    String INTENT_VIDEO_CRASHED_BROADCAST_MESSAGE = "video_crashed";

    static final String CODECTYPE = "codec_type";

    static final String VIDEO_AVAILABLE_MEDIACODEC_H264_DECODER = "video_available_mediacodec_h264_decoder";
    static final String VIDEO_AVAILABLE_MEDIACODEC_H263_DECODER = "video_available_mediacodec_h263_decoder";

    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H263 = "video_selected_codec_for_next_run_for_h263";
    String VIDEO_CODEC_LIBRARY_ANDROID_MEDIACODEC = "video_codec_library_android_mediacodec";
    String VIDEO_CODEC_LIBRARY_UNDEFINED = "video_codec_library_undefined";

    // pauses the music that is played while the call is progressing
    public static final String MUSIC_PAUSE_REQUEST_FLAG = "music_pause_request_flag"; // boolean
    public static final String DEFAULT_CAMERA_FOR_VIDEO_CALL = "default_camera_for_video_call";


    /**
     * As a constant boolean, SHOW_LOG is inlined. Code guarded by if (SHOW_LOG) is compiled in or
     * dropped according to this value when each reader is compiled.
     */
    public static final boolean SHOW_LOG = true;
    public static final String BRODCAST_CONTACT_LOADED = "BRODCAST_CONTACT_LOADED";
    public static final String RELOAD_CONTACTS = "reload_contacts";
    public static final String KEY_DONE = "done";

    //---appsalar settings---
    public static final String APPSALAR_KEY = "YOUR_APSALAR_KEY";
    public static final String APPSALAR_SECRET = "YOUR_APSALAR_SECRET";

    //---P2P need this---
    int SIGN_UP_OTP_LENGTH = 6; // length of the sign up OTP
    boolean AUTO_SEND_ACTIVATION_REQUEST = true;
    /**
     * The sender variant does not contain "sendFILE:{{{", because of case and the extra text. A
     * startsWith or contains test on SEND_FILE_PREFIX therefore does not match sender-marked
     * messages.
     */
    public static final String SEND_FILE_PREFIX = "sendFILE:{{{";
    public static final String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    public static final String SEND_FILE_SUFFIX = "}}}";
    public static final String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}";
    // as same value will occur multiple times as multipart cid, so to know exactly which one set is also send
    // this takes inputs like messageid,multipartcid,IS_MULTIPART_NOTFOUND
    public static final String CID_AND_FALSE_MULTIPART_CID_INDICATOR = "aYWtSeBeHtToNsIhT";
    public static final String MSG_TIMESTAMP_SEPERATOR_IN_MULTIPART_INDICATOR = "MTSIMI";
    /**
     * "askLocation:{{{" does not contain "location:{{" because the comparison is case-sensitive
     * and the capital L differs. A location test does not pick up location requests.
     */
    public static final String LOCATION_PREFIX = "location:{{";
    /**
     * "static_sticker:{{" contains "sticker:{{", so contains or indexOf with this prefix also
     * matches static stickers. startsWith does not, since the static marker begins differently.
     */
    public static final String STICKER_PREFIX = "sticker:{{";
    /**
     * Shared "}}" closing for the location and sticker prefixes. Because "}}}" ends with "}}", an
     * endsWith check here is also true for the triple-brace markers.
     */
    public static final String LS_SUFIX = "}}";

    //-------------CALL TRANSFER MAGIC ----
    public static final String KEY_IS_GROUP_CHAT = "KEY_IS_GROUP_CHAT";
    public static final String CALL_FORWARDING_QUERY_ACTION = "CALL_FORWARDING_QUERY_ACTION";
    public static final String CALL_FORWARDING_ADD_OR_CHANGE_ACTION = "CALL_FORWARDING_ADD_OR_CHANGE_ACTION";
    public static final String CALL_FORWARDING_DISABLE_ACTION = "CALL_FORWARDING_DISABLE_ACTION";
    public static final String CALL_FORWARDING_NUMBER = "call_forwarding_number";
    public static final String CALL_FORWARDING_DISABLE_STATUS = "call_forwarding_disable_status";

    //Call Recording intent filters and strings

    public static final String CALL_RECORDING_SEND_ACTION = "CALL_RECORDING_SEND_ACTION";
    public static final String CALL_RECORDING_IMMEDIATE_STOP_ACTION = "CALL_RECORDING_IMMEDIATE_STOP_ACTION";
    public static final String QUERY_GROUP_INFO = "QUERY_GROUP_INFO";
    public static final String CALL_RECORDING_IMMEDIATE_START_ACTION = "CALL_RECORDING_IMMEDIATE_START_ACTION";


    public static final String CURRENT_STATUS = "CURRENT_STATUS";
    public static final String MY_CURRENT_STATUS = "MY_CURRENT_STATUS";
    /**
     * 5000 ms is 5 seconds. Code working in seconds would divide by 1000.
     */
    public static final int ALARM_TIME_DIFF_IN_MILIS = 5000;
    public static final String KEY_ALARM_TIME = "key_alarm_time";

    public static final String CALL_SWITCH_ACTION = "call_switch_action";
    public static final String IS_VIDEO_CALL = "is_video_call";
    public static final String CALL_TYPE = "call_type";
    public static final String IS_INCOMING_CALL = "is_incoming_call";
    public static final String KEY_PROFILE_INFO_UPDATED = "KEY_PROFILE_INFO_UPDATED";
    public static final String KEY_TIME_ADJUSTMENT = "time_adjustment";

    public static final String USER_HAS_DELETED_PHOTO = "deleted_photo";

    public static final String READY_TO_SEND_SUBSCRIBE = "READY_TO_SEND_SUBSCRIBE";

    public static final String MULTIPART_FILE_MESSAGE_PREFIX = "p_file";

    /**
     * With GROUP_TYPE_PRIVATE 0 and GROUP_TYPE_SMS 2, the three group types are the contiguous
     * values 0, 1 and 2.
     */
    int GROUP_TYPE_PUBLIC = 1;
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String GROUP_NAME = "groupname";
    public static final String SELECTED_NUMBERS = "selectednumbers";


    public static final String CHECK_UPDATE_AUTOMATICALLY = "check_update_automatically";
    public static final String VIDEO_CODEC = "videocodec";

    /**
     * Same "splash_intent" as SPLASH_INTENT, so the two names are interchangeable wherever the
     * string is compared.
     */
    public static final String BASE_ACTIVITY_INTENT = "splash_intent";


    //login and profile settings
    static final String MY_PROFILE_NAME_INITIAL = "NAME_INITIAL";
    static final String MY_PROFILE_DESIGNATION = "DESIGNATION";

    public static final String MY_PROFILE_GENDER = "gender";

    public static final String NOTIFICATION_EMAIL = "notification_email";
    public static final String MY_PROFILE_EMAIL_VERIFICATION_STATUS = "emailaddress_status";
    static final String MY_PROFILE_PHONE_NUMBER = "phone_number";
    static final String MY_PROFILE_PHONE_NUMBER_VERIFICATION_STATUS = "phone_number_status";
    public static final String MY_PROFILE_EMAIL_ALTERNATIVE = "emailaddress_alternative";
    public static final String MY_PROFILE_EMAIL_ALTERNATIVE_VERIFICATION_STATUS = "emailaddress_alternative_status";
    static final String TYPE_OF_CALL_PROCESSING = "type_of_call_processing";
    static final String AUTRORUN = "autorun";
    static final String INTEGRATE_WITH_NATIVE_DIALER = "integrate_with_native_dialer";
    public static final String RECORDING_OF_ALL_CALLS = "recording_of_all_calls";
    static final String KEY_UPLOAD_CALL_RECORDS = "automatic_call_to_email_for_all_calls";
    public static final String MUSIC_IN_CALLS = "MUSIC_IN_CALLS";

    public static final String VISUALIZATION_OF_VOICE_MESSAGES = "VISUALIZATION_OF_VOICE_MESSAGES";
    public static final String CALLS_AND_DATA_ONLY_IN_WIFI_NETWORK = "calls_and_data_only_in_wifi_networks";


    public static final String VOICE_GAIN_VALUE = "voice_gain_value";
    public static final String NOTIFY_ENABLED = "NOTIFY_ENABLED";
    public static final String BURN_TIMER_INDEX_KEY = "BURN_TIMER_INDEX_KEY";
    public static final String KEY_SELECTED_MESSAGES = "KEY_SELECTED_MESSAGES";
    public static final String KEY_NUMBER = "KEY_NUMBER";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_MESSAGE_SECURITY_MODE = "KEY_MESSAGE_SECURITY_MODE";
    /**
     * Stored under "LANGUAGE_ISO_POSITION". This is a separate key from LNAGUAGE_ISO_POSITION, and
     * the default below applies only to this one.
     */
    public static final String LANGUAGE_ISO_POSITION = "LANGUAGE_ISO_POSITION";
    public static final String APPLICATION_THEME_INDEX = "APPLICATION_THEME_INDEX";
    /**
     * The square brackets are regex metacharacters. startsWith and indexOf treat the prefix
     * literally, but split or replaceAll need Pattern.quote around it.
     */
    public static final String FILE_MESSAGE_PREFIX = "[file]:";
    int LANGUAGE_ISO_POSITION_DEF = 2; // english

    public static final String IM_BROADCAST_FILE_RECEIVED = "broadcast_received";
    public static final String INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION = "INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION";
    static final String SEND_IM_MAIN_HISTORY_REQUEST_ACTION = "SEND_IM_MAIN_HISTORY_REQUEST_ACTION";
    /**
     * The value "MAIN_HISTORY_END_TIME" is shorter than the field name. Anything matching on the
     * string must use the value.
     */
    static final String MAIN_HISTORY_REQUEST_END_TIME = "MAIN_HISTORY_END_TIME";

    static final String SEND_IM_USER_HISTORY_REQUEST_ACTION = "SEND_IM_USER_HISTORY_REQUEST_ACTION";
    /**
     * The field name reads SYNCE but the value says SYNC. Receivers matching by text must use the
     * value as written.
     */
    public static final String SEND_IM_USER_HISTORY_SYNCE_REQUEST_ACTION = "SEND_IM_USER_HISTORY_SYNC_REQUEST_ACTION";

    String USER_HISTORY_REQUEST_END_TIME = "USER_HISTORY_REQUEST_END_TIME";
    String USER_HISTORY_OLDEST_TIMESTAMP = "USER_HISTORY_OLDEST_TIMESTAMP";

    /**
     * 100, 101 and 102 are distinct among themselves. REGISTRATION_VERIFICATION_REQUEST shares 101
     * with PERMISSION_REQUEST_CODE, and SIGNUP_REQUEST shares 100 with
     * Camera.REQUEST_CODE_CAPTURE_IMAGE.
     */
    public static final int SIGNUP_REQUEST = 100;
    public static final int REGISTRATION_VERIFICATION_REQUEST = 101;
    public static final int VOICE_CALL_REQUEST = 102;
    public static final String STATUS_CHANGED = "status_changed";

    /**
     * An int limit. A caption of exactly 100 characters sits at the bound, so whether it is
     * allowed depends on the comparison a caller uses.
     */
    static final int MAX_CAPTION_LENGTH = 100;

    /**
     * 104857600 is 100 × 1,048,576, that is 100 binary megabytes. It is typed long, so a
     * comparison with File.length() involves no narrowing.
     */
    public static final long FILE_SIZE_THRESHOLD = 104857600;   //100 MB

    //edit settings
    static final short EDIT_ONLY_MESSAGE = 1;
    /**
     * Declared as short. Comparing with an int promotes it without a cast, but storing an int
     * expression into a short variable needs one.
     */
    static final short EDIT_ONLY_TIME = 0;
    static final String IS_ENCRYPTED = "is_encrypted";

    /**
     * If passed to requestPermissions, its result arrives in onRequestPermissionsResult, apart
     * from onActivityResult. Its shared value 101 with REGISTRATION_VERIFICATION_REQUEST then does
     * not mix the two.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    static final String SMOKE_ANIMATION_INDICATION = "SMOKE_ANIMATION_INDICATION";
    public static final String CHANNEL_NEW_MESSAGE = "CHANNEL_NEW_MESSAGE";
    public static final String CHANNEL_NEW_FRIEND = "CHANNEL_NEW_FRIEND";
    public static final String CHANNEL_CALL = "CHANNEL_CALL";
    public static final String CHANNEL_MISSED_CALL = "CHANNEL_MISSED_CALL";
    public static final String CHANNEL_LP = "CHANNEL_LP";

    public static final String CallLogPermission = "callLogPermission";
    public static final String SMSPermission = "smsPermission";

    public static final String ContactsPermission = "contactsPermission";
    public static final String BROADCAST_MESSAGE_BLUETOOTH_CALL_ACCEPT_REQUEST = "bluetooth_call_accept_reqst";

    public static final String UPDATE_SEARCH_RESULT = "update_search_result";
    public static final String DIRECTORY_SEARCH_INTENT_FILTER = "DIRECTORY_SEARCH_INTENT_FILTER";

    public static final String GET_REGISTRATION_STATUS = "GET_REGISTRATION_STATUS";

    //----------BEGIN---------Need by PeerToPeerMessageReceivingService---------
    int MAX_RANDOM_INCOMING_MEDIA = 200;

    public static final String CONTACT_MESSAGE_SUFFIX = "}}";
    /**
     * Same prefix and separator as Location.LOCATION_REQUEST_PREFIX and
     * LOCATION_REQUEST_DATA_SEPARATOR. Either pair builds and reads the same text.
     */
    public static final String ASK_LOCATION_MESSAGE_PREFIX = "askLocation:{{{";
    String ASK_LOCATION_MESSAGE_SUFFIX = "}}}";
    /**
     * '|' is regex alternation, so passing "||" straight to String.split matches empty strings and
     * splits between every character. Pattern.quote keeps it literal.
     */
    public static final String ASK_LOCATION_MESSAGE_SEPARATOR = "||";
    public static final String BURN_TIMER_SUFFIX = "}}}";
    public static final String IS_FILE = "isFile";
    /**
     * Ends with "}}", paired with FILE_SEEN_MESSAGE_SUFFIX below. Text between them is found by
     * dropping the prefix length from the start and the suffix length from the end.
     */
    public static final String FILE_SEEN_MESSAGE_PREFIX = "_remoteFile_remoteCallID{{";
    public static final String FILE_SEEN_MESSAGE_SUFFIX = "}}";

    public static final String FAILED_SMS_RESEND_ACTION = "FAILED_SMS_RESEND_ACTION";
    public static final String BURN_MESSAGE_TIME = "BURN_MESSAGE_TIME";
    int BURN_TIME_DEFAULT = -1;

    /**
     * GIF, sticker and static-sticker markers all close with "}}". Only the prefix tells which
     * kind a message is.
     */
    public static final String GIF_PREFIX = "animated_gif:{{";
    String GIF_SUFFIX = "}}";
    String STICKER_SUFFIX = "}}";
    /**
     * Joined with SEPARATOR, these key prefixes read like "w=320;h=240". Each value ends at the
     * next ';', so a value that contains ';' would be cut short.
     */
    public static final String WIDTH = "w=";
    public static final String HEIGHT = "h=";
    public static final String LINK = "LINK=";
    public static final String SEPARATOR = ";";
    /**
     * "sticker_file{{" has no colon. It is not matched by a test on STICKER_PREFIX, and a test on
     * this prefix does not match ordinary stickers.
     */
    public static final String CALL_REJECT_STICKER_PREFIX = "sticker_file{{";
    public static final String CALL_REJECT_STICKER_SUFFIX = "}}";

    public static final String STATIC_STICKER_PREFIX = "static_sticker:{{";
    public static final String STATIC_STICKER_SUFFIX = "}}";


    static final String KEY_RECORDER_FILE = "KEY_RECORDER_FILE";
    static final String KEY_RECORDER_FILE_PATH = "KEY_RECORDER_FILE_PATH";
    static final String KEY_CALL_RECORD_GOOGLE_DRIVE_RESOURCE_ID = "KEY_CALL_RECORD_GOOGLE_DRIVE_RESOURCE_ID";
    static final String NEED_MIME_TYPE_UPDATE = "NEED_MIME_TYPE_UPDATE";
    String VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME = "video_available_mediacodec_h264_encoder_name";
    String VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME = "video_available_mediacodec_h263_encoder_name";

    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 = "video_available_mediacodec_colorformat_for_h264";
    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 = "video_available_mediacodec_colorformat_for_h263";

    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 = "video_selected_codec_for_next_run_for_h264";

    String VIDEO_CODEC_LIBRARY_FFMPEG = "video_codec_library_ffmpeg";

    String NOT_FOUND = "not_found";

    //----------END---------Need by PeerToPeerMessageReceivingService---------

    String FAILED_ACTION = "FAILED_ACTION";

    /*
    types are...
        0 => Initialization
        1 => Updating the password
        2 => Updating the email address
        3 => Updating the mobile number
     */
    String PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION";

    String PHONE_TO_VERIFY = "PHONE_TO_VERIFY";
    String EMAIL_TO_VERIFY = "EMAIL_TO_VERIFY";

    String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS";

    String PHONE_OR_EMAIL_VERIFICATION_NONCE = "PHONE_OR_EMAIL_VERIFICATION_NONCE";
    String PHONE_OR_EMAIL_VERIFICATION_CODE = "PHONE_OR_EMAIL_VERIFICATION_CODE";
    String PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE = "PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE";

    class User {
        /**
         * A class nested in an interface is implicitly public and static, so Constants.User is
         * reached without any instance. The boolean default pairs with the key above it.
         */
        public static final String KEY_IS_SINGTEL_USER = "is_singtel_user";
        public static final boolean KEY_IS_SINGTEL_USER_DEF = false;
    }

    int GROUP_TYPE_PRIVATE = 0;
    int GROUP_TYPE_SMS = 2;
    /**
     * 199 is distinct from every other request code in this file, so its result can be picked out
     * by code alone.
     */
    int REQUEST_GET_SMS_NUMBER = 199;
    public static final String DID_NUMBER = "DID_NUMBER"; // this is the number that user buyed
    public static final String DID_NUMBER_DEF = "";
    public static final String DID_FOUND_ACTION = "DID_FOUND_ACTION";
    public static final String DID_NOT_FOUND_ACTION = "DID_NOT_FOUND_ACTION";
    public static final String SYSTEM_DEFAULT_SMS_APP_PACKAGE_NAME = "SYSTEM_DEFAULT_SMS_APP_PACKAGE_NAME";
    /**
     * An int bound on retries. Whether a count equal to 5 still retries depends on whether callers
     * compare with < or <=.
     */
    int MAXIMUM_FILE_RETRY_VALUE = 5;
    /**
     * Code working in milliseconds needs 300 × 1000 = 300000.
     */
    public static final int BURN_TIME_DELAY_IN_SECS = 300; // 5 minute to burn a message if that message is not seen

    //----vars for file manager server---
    public static final String COMMAND_FILE_UPLOARD = "fileupload";
    public static final String COMMAND_FILE_UPLOARD_RETRY = "fileuploadretry";
    public static final String COMMAND_FILE_REDOWNLOAD_UPLOADED = "fileredownloaduploaded";
    public static final String COMMAND_GROUP_PROFILE_PIC_UPLOAD = "group_profile_pic_upload";

    public static final String COMMAND_GROUP_PROFILE_PIC_UPLOAD_CALLERD_ID = "group_profile_pic_caller_id";

    public static final String IS_ALL_CALLS_IN_BUBBLETONE_ENABLED = "IS_ALL_CALLS_IN_BUBBLETONE_ENABLED";

    String ALL_CALLS_IN_BUBBLETONE_ENABLED_RESPONSE_RECEIVED_ACTION="ALL_CALLS_IN_BUBBLETONE_ENABLED_RESPONSE_RECEIVED_ACTION";

    /**
     * String.split takes a regex, and '*' is a quantifier there, so this raw form is for joining.
     * For splitting, "Team_:::*:::_/img.jpg".split(the FORMATTED version) gives "Team" and
     * "/img.jpg".
     */
    String GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER = "_:::*:::_";
    /**
     * The doubled backslash in source becomes one backslash in the string, which escapes '*' for
     * the regex engine. IMS.GROUP_NAME_IMAGE_PATH_SEPARATOR_SPLITTER holds the same text.
     */
    String GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER_FORMATTED="_:::\\*:::_";


    public static final String IS_FIRST_TIME_LANGUAGE_SET = "is_first_time_language_set";
    // action of the intent that stops the contact sync service
    public static final String CONTACT_MANAGER_SERVICE_STOP_ACTION = "contact_manager_service_stop_action";
    public static final String REVE_CHAT_ACCOUNT_ID = "YOUR_REVE_CHAT_ACCOUNT_ID";
    String EXTRA_INVITE_BY_BUBBLETONE = "extra_invite_by_bubbletone";
    /**
     * Added for account type
     */
    String LAST_ONLINE_TIME = "LAST_ONLINE_TIME";

    /**
     * For credit purchase
     */
    String CREDIT_CARD_INTENT_FILTER = "credit_card_intent_filter";
    String PAYMENT_RESULT = "payment_result";

    /**
     * Static interface method, implicitly public, used to build TEXT_LABEL during interface
     * initialization. It returns a string literal, which is interned, so each call yields the same
     * object.
     */
    static CharSequence textLabel() {
        return("TEXT_LABEL");
    }

    /**
     * Contact.CALL_TYPE and Contact.IS_VIDEO_CALL are upper-case, while the top-level CALL_TYPE
     * and IS_VIDEO_CALL are lower-case. They are different keys, and an extra written with one is
     * not found under the other.
     */
    public static interface Contact {
        String CONTACT_MESSAGE_PREFIX = "contact:{{";
        String CONTACT_MESSAGE_SUFFIX = "}}";
        public static final String CONTACT_NAME = "CONTACT_NAME";
        public static final String CONTACT_NUMBER = "CONTACT_NUMBER";
        public static final String KEY_LOOKUP_KEY = "KEY_LOOKUP_KEY";
        /**
         * Same "KEY_NUMBER" as the top-level KEY_NUMBER, so both names address one extra.
         */
        public static final String KEY_NUMBER = "KEY_NUMBER";
        public static final String CONTACT_IMAGE_PATH = "CONTACT_IMAGE_PATH";
        public static final String CALL_TIME = "CALL_TIME";
        public static final String CALL_TYPE = "CALL_TYPE";
        public static final String IS_VIDEO_CALL = "IS_VIDEO_CALL";
        public static final String FROM_MESSAGE_WINDOW = "FROM_MESSAGE_WINDOW";
    }

    /**
     * Four contiguous ints from 0 to 3. A stored vibration setting can index a four-entry array or
     * be range-checked with 0 <= v <= 3.
     */
    interface Vibration {
        int VIBRATION_OFF = 0, VIBRATION_DEFAULT = 1, VIBRATION_SHORT = 2, VIBRATION_LONG = 3;
    }

    interface Camera {
        /**
         * These request codes are 100 and 200; 100 is also SIGNUP_REQUEST's value. The media types
         * 1 and 2 form a separate numbering.
         */
        int REQUEST_CODE_CAPTURE_IMAGE = 100, REQUEST_CODE_CAPTURE_VIDEO = 200;
        public static final int MEDIA_TYPE_IMAGE = 1;
        public static final int MEDIA_TYPE_VIDEO = 2;
        public static final String IMAGE_DIRECTORY_NAME = "SampleMessenger";
        String KEY_IMAGE_FILE_URI = "file_uri";
    }

    /**
     * IMS.GROUP_NAME and IMS.SELECTED_NUMBERS are upper-case, unlike the top-level "groupname" and
     * "selectednumbers". IMS.KEY_GROUP_ID equals the top-level KEY_GROUP_ID.
     */
    interface IMS {
        public static final String SELECTED_CONTACTS = "SELECTED_CONTACTS";
        public static final String GROUP_NAME = "GROUP_NAME";
        public static final String SELECTED_NUMBERS = "SELECTED_NUMBERS";
        public static final String GROUP_ID = "GROUP_ID";
        public static final String EXISTING_GROUP_MEMBER_NUMBERS = "EXISTING_GROUP_MEMBER_NUMBERS";

        public static final String KEY_GROUP_LEFT = "group_left";
        public static final String KEY_GROUP_MEMBER_ADDED = "update_group_members";
        public static final String GROUP_CONTENT = "GROUP_CONTENT";
        public static final String GROUP_CONTENT_TYPE = "GROUP_CONTENT_TYPE";
        public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
        public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
        public static final String KEY_BURN_ENABLED = "KEY_BURN_ENABLED";
        public static final String KEY_GROUP_NAME_UPDATED = "update_group_name";
        public static final String ALREADY_PICKED_MEMBER_BEFORE_CREATION = "ALREADY_PICKED_MEMBER_BEFORE_CREATION";
        public static final String CHAT_BACKGROUND_PICK_FOR = "KEY_CHAT_BACKGROUND_PICK_FOR";
        public static final String DEFAULT_BACKGROUND_KEY = "ALL_CHAT_DEFAULT_BACKGROUND_KEY";
        public static final String GROUP_PROFILE_PICTURE_INDICATOR = "GROUP_PROFILE_PICTURE_INDICATOR";
        public static final String GROUP_CHAT_GROUP_IMAGE_PATH = "GROUP_CHAT_GROUP_IMAGE_PATH";
        public static final String FAILED = "FAILED";
        /**
         * Same text as GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER, and the SPLITTER line below is its
         * regex-escaped form for String.split.
         */
        String GROUP_NAME_IMAGE_PATH_SEPARATOR = "_:::*:::_";
        String GROUP_NAME_IMAGE_PATH_SEPARATOR_SPLITTER = "_:::\\*:::_";

        String IS_GROUP_INFO_UPDATED = "IS_GROUP_INFO_UPDATED";
        public static final String QUOTE_MESSAGE_CALL_ID = "QUOTE_MESSAGE_CALL_ID";

        public static final String KEY_LAST_STICKER_SEARCH = "KEY_LAST_STICKER_SEARCH";
        String KEY_LAST_GIF_SEARCH = "KEY_LAST_GIF_SEARCH";
        public static final String MESSAGE_DELETED_INDICATION = "HEH_HEH_DELETED_{{}}_DEVILISH_WORK";
    }


    /**
     * A nested class in an interface is implicitly public and static. Its signal types are reached
     * as Constants.Broadcast.X.
     */
    class Broadcast {


        public static final String TYPE_MISSED_CALL_COUNT_SIGNAL = "TYPE_MISSED_CALL_COUNT_SIGNAL";
        public static final String TYPE_UNSEEN_IMS_COUNT_SIGNAL = "TYPE_UNSEEN_IMS_COUNT_SIGNAL";
        public static final String TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL = "TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL";
        public static final String TYPE_CONTACT_INFO_LOADED_SIGNAL = "TYPE_CONTACT_INFO_LOADED_SIGNAL";
        public static final String TYPE_SHOW_LOADER_IN_PACKAGE = "TYPE_SHOW_LOADER_IN_PACKAGE";
        public static final String TYPE_HIDE_LOADER_IN_PACKAGE = "TYPE_HIDE_LOADER_IN_PACKAGE";
        public static final String TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE = "TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE";
        public static final String TYPE_CHAT_BACKGROUND_CHANGED = "TYPE_CHAT_BACKGROUND_CHANGED";
        /**
         * Holds "changestatus", the same as STATUS_CHANGED_ACTION. A receiver comparing either
         * name sees this signal.
         */
        public static final String TYPE_STATUS_CHANGED = "changestatus";
        public static final String TYPE_NETWORK_STATE_CHANGED = "TYPE_NETWORK_STATE_CHANGED";
        public static final String TYPE_FORCE_LOAD_GROUP_INFO = "TYPE_FORCE_LOAD_GROUP_INFO";
    }


    class SignUp {
        public static final String KEY_FIRST_TIME_SIGN_UP_FLAG = "KEY_FIRST_TIME_SIGN_UP_FLAG";
        public static final String KEY_ACCEPT_TERMS_AND_CONDITION = "KEY_ACCEPT_TERMS_AND_CONDITION";
    }

    class Display {
        public static final String KEY_DISPLAY_WIDTH = "KEY_DISPLAY_WIDTH";
        public static final String KEY_DISPLAY_HEIGHT = "KEY_DISPLAY_HEIGHT";
    }

    class Message {
        public static final String KEY_IS_SINGLE_CHAT = "KEY_IS_SINGLE_CHAT";
    }

    class GroupChat {
        public static final String KEY_SELECTED_MEMBERS = "KEY_SELECTED_MEMBERS";
    }

    class Profile {
        public static final String IS_FOR_EDIT = "IS_FOR_EDIT";
    }

    /**
     * All three fields duplicate the top-level ASK_LOCATION_MESSAGE_PREFIX,
     * ASK_LOCATION_MESSAGE_SUFFIX and ASK_LOCATION_MESSAGE_SEPARATOR. The same "||" split rule
     * applies.
     */
    class Location {
        public static final String LOCATION_REQUEST_PREFIX = "askLocation:{{{";
        public static final String LOCATION_REQUEST_SUFFIX = "}}}";
        public static final String LOCATION_REQUEST_DATA_SEPARATOR = "||";

    }

    class Call {
        /**
         * CALL_MESSAGE_PREFIX and MISSED_CALL_MESSAGE_PREFIX hold the same text, as do their
         * suffixes. A message built with one pair is recognised by the other.
         */
        public static final String CALL_MESSAGE_PREFIX = "MISSED_CALL:{{{";
        public static final String CALL_MESSAGE_SUFFIX = "}}}";
        /**
         * "v" and "a" are single distinct characters. With ":::" as the separator, a field can be
         * split off and compared with equals.
         */
        public static final String VIDEO_CALL_TYPE = "v";
        public static final String AUDIO_CALL_TYPE = "a";
        public static final String CALL_TYPE_SEPARATORS_IN_MESSAGE = ":::";
        public static final String MISSED_CALL_MESSAGE_PREFIX = "MISSED_CALL:{{{";
        public static final String MISSED_CALL_MESSAGE_SUFFIX = "}}}";
        /**
         * The two values differ only in the final digit, so a check must compare the whole string,
         * not just the "recording=" start.
         */
        public static final String RECORDING_ON = "recording=1";
        public static final String RECORDING_OFF = "recording=0";
        /**
         * Starts with "{{" rather than a word and colon, so tests written for the word-prefixed
         * markers above do not match it.
         */
        public static final String VIDEO_CONFERNECE_PREFIX = "{{:VID_CONF:}}";
    }

}
