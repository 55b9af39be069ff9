/*
 * Shared names for the app's local database: content URIs re-exported from DatabaseUris, the
 * database file name and schema version, table names, and column keys. The values are the literal
 * table and column identifiers, so changing a string changes which table or column every user of
 * the constant reads or writes. Some constants share one string and therefore address the same
 * table or column.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import android.net.Uri;

import com.elvalio.itelmobiledialer.xdatabase.DatabaseUris;

public interface DatabaseConstants {
    /**
     * Each URI here is an alias of the matching DatabaseUris field, so both names refer to the
     * same Uri object.
     */
    Uri CALL_LOG_URI = DatabaseUris.CALL_LOG_URI;
    Uri SUBSCRIBER_URI = DatabaseUris.SUBSCRIBER_URI;
    Uri MESSAGE_URI = DatabaseUris.MESSAGE_URI;
    String KEY_THREAD_ID = "key_thread_id";

    Uri MESSAGE_HISTORY_URI = DatabaseUris.MESSAGE_HISTORY_URI;
    Uri TOP_UP_LOG_URI = DatabaseUris.TOP_UP_LOG_URI;
    Uri RECHARGE_URI = DatabaseUris.RECHARGE_URI;
    Uri CONTACTS_URI = DatabaseUris.CONTACTS_URI;
    Uri BLOCK_URI = DatabaseUris.BLOCK_URI;
    Uri RATE_URI = DatabaseUris.RATE_TABLE_URI;
    Uri DID_TABLE_URI = DatabaseUris.DID_TABLE_URI;
    Uri BURN_MESSAGE_INFO_URI = DatabaseUris.BURN_MESSAGE_INFO_URI;
    String KEY_SERVER_FILE_PATH = "server_file_path";
    /**
     * Starts with " AND " and ends with a space, so it only works appended after an existing WHERE
     * condition; on its own it is not a valid clause. It limits rows to those whose
     * is_im_ready_for_view column (KEY_IS_IM_READY_FOR_VIEW) equals 1.
     */
    String READY_CONDITION = " AND is_im_ready_for_view=1 ";

    String CONTACTS_TABLE_TEMP = "contacts_temp";
    String KEY_ENTRY_TYPE = "entry_type";


    String DATABASE_NAME = "elvaLioApp.db";
    int DATABASE_VERSION = 1;


    //Table Names
    String SUBSCRIBER_TABLE = "subscriber";
    String MESSAGE_TABLE = "messages";
    String MULTIPART_MESSAGE_TABLE = "multipartmessages";
    /**
     * Same string as MESSAGE_TABLE, so group and one-to-one messages are stored in and queried
     * from the single "messages" table.
     */
    String GROUP_MESSAGE_TABLE = "messages";
    String GROUP_TABLE = "group_table";
    String TOP_UP_LOG_TABLE = "topuplog";
    String RECHARGE_TABLE = "recharge_table";
    String CONTACTS_TABLE = "contacts";
    String SUBSCRIBED_PACKAGES_TABLE = "subscribed_packages";
    String KEY_LINK_PREVIEW_INFO = "link_preview_info";

    String LOCATION_REQUEST_TABLE = "location_request_table";

    String MESSAGE_HISTORY_TIME_TABLE = "message_history_time_table";
    String MESSAGE_STATUS_TABLE = "message_status_table";
    String GROUP_MESSAGE_ELIGIBLE_TABLE = "group_message_eligible_table";
    String CALL_RATE_TABLE = "rate_table";
    String DID_TABLE = "did_table";


    //Common Keys
    String KEY_ID = "_id";
    String KEY_NAME = "name";
    String KEY_NUMBER = "number";
    String KEY_TYPE = "type";
    String KEY_TIME = "date";
    String KEY_RECV_TIME = "received";
    String KEY_NOTIFICATION = "notification";
    String KEY_DURATION = "duration";
    String KEY_CONTENT = "content";
    String KEY_SUBSCRIPTION_STATE = "subscriptionstate";
    String KEY_PRESENCE_STATE = "presencestate";
    String KEY_PRESENCE_NOTE = "presencenote";
    String KEY_PHONE_LOOKUP = "lookup_key";
    String KEY_MESSAGE_TYPE = "messagetype";
    String KEY_MESSAGE_CALL_ID = "callerid";
    String KEY_MESSAGE_CONTENT = "messagecontent";
    String KEY_MESSAGE_DELIVERY_STATUS = "deliverystatus";
    String KEY_TOP_UP_ID = "topupid";
    String KEY_STATUS = "status";
    String KEY_AMOUNT = "amount";
    /**
     * Same column name as KEY_MESSAGE_CALL_ID; both resolve to "callerid".
     */
    String KEY_CALLER_ID = "callerid";
    String KEY_SUBSCRIBER_IMAGE = "subscriberimagehash";
    String KEY_GROUP_ID = "groupid";
    String KEY_GROUP_NAME = "groupname";
    String KEY_IS_CREATOR = "creator";
    String KEY_IS_MEMBER = "member";
    String KEY_CURRENCY_CODE = "currency_code";
    String KEY_TRANSACTION_ID = "transaction_id";
    String KEY_PAYMENT_METHOD = "payment_method";
    String KEY_REFUND_TEXT = "refund_text";
    String KEY_FILE_PATH = "filepath";
    String KEY_IS_EMO_ONLY = "is_emo_only";
    String KEY_LONG_MESSAGE = "long_message";
    String KEY_IS_IM_READY_FOR_VIEW = "is_im_ready_for_view";
    String FILE_RETRY_DELAY = "retry_time_gap";
    String FILE_RETRY_EXACT_TIME = "retry_time";
    String FILE_RETRY_ATTEMPT_COUNT = "retry_count";
    /**
     * Stored as "message_type", which is a different column from KEY_MESSAGE_TYPE ("messagetype").
     */
    String FILE__RETRY_MESSAGE_TYPE = "message_type";
    String KEY_EDIT_COUNT = "editcount";
    String KEY_FUTURE_SEND_TIME = "futuresendtime";
    String KEY_SEEN_TIME = "seentime";
    String KEY_CREATOR = "creatorNumber";
    String KEY_GROUP_TYPE = "group_type";
    String KEY_LAST_ONLINE_TIME = "last_online_time";
    String KEY_IS_VIDEO_CALL = "is_video_call";
    String KEY_CALL_TYPE = "call_type";
    String KEY_CALL_RATE = "call_rate";
    String KEY_PHOTO_URI = "photo_uri";
    String KEY_IS_FAVOURITE = "is_favourite";
    String KEY_CONTACT_ID = "contact_id";
    String KEY_PROCESSED_NUMBER = "processed_number";
    String KEY_SUBSCRIBED_NUMBER = "subscribed_number";
    String KEY_QUERY_ID = "query_id";
    String KEY_RECORDED_FILE_PATH = "record_file_path";
    String KEY_MIME_TYPE = "mime_type";
    String KEY_IS_ENCRYPTED = "is_encrypted";
    String KEY_IS_DECRYPTED = "is_decrypted";
    String KEY_BUDDY_PUBLIC_KEY = "buddy_public_key";
    String KEY_BUDDY_SEED = "buddy_seed";
    String KEY_GROUP_PRIVATE_KEY = "group_private_key";
    String KEY_IS_ENCRYPTED_GROUP = "is_encrypted_group";
    String KEY_OCID = "ocid";
    String KEY_QUOTE_DATA = "quote_preview_content";
    String KEY_QUOTE_FROM_USER = "quote_from_user";
    String KEY_QCID = "qcid";
    String KEY_QUOTE_FILE_PATH = "quote_file_path";
    String KEY_MESSAGE_DISPLAY_TIME = "display_time";
    String KEY_COUNTRY="country";
    String KEY_OPERATOR="operator";
    String KEY_ORIGINAL_FILE_PATH = "original_file_path";
    String KEY_BURN_TIME = "burn_time";
    String KEY_TRUE_TIMESTAMP = "true_timestamp";
    String KEY_SEND_ORIGINAL_TIMESTAMP_FLAG = "send_original_timestamp_flag";
    String KEY_IS_CONFIDE = "is_confide";
    String KEY_QUOTE_MIME_TYPE = "quote_mime_type";
    String KEY_BROADCAST_ID = "broadcast_id";
    String KEY_BURN_ENTRY_TIME = "burn_entry_time";
    String KEY_BURN_TIMER_INDEX = "burn_timer_index";
    /**
     * Equal to KEY_QUERY_ID, so both constants address the one "query_id" column.
     */
    String KEY_SMS_MESSAGE_ID ="query_id";

}
