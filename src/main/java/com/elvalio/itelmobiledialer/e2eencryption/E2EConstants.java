/*
 * Numeric codes for the key-exchange packets: GET_PUBLIC_KEY fills the message-type bytes, and the
 * field codes tag each entry, which a two-byte length follows.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

/**
 * Constants for public key exchange
 */
public interface E2EConstants {

    String TAG = "E2EPublicKeyResponse";

    int GET_PUBLIC_KEY = 110;
    int GET_PUBLIC_KEY_STATUS = 111;

    int BUDDY_USER_NAME = 160;
    int BUDDY_PUBLIC_KEY = 161;
    int BUDDY_SEED = 162;

    int GROUP_PRIVATE_KEY = 164;

    int GROUP_ID = 63;

    String GET_PUBLIC_KEY_ACTION_FOR_BUDDY = "get_public_key_for_buddy";
    String GET_PUBLIC_KEY_ACTION_FOR_GROUP = "get_public_key_for_group";

    String KEY_USER_NAME_OF_BUDDY = "user_name_of_buddy";
    String KEY_GROUP_ID = "group_id";

    /**
     * Field tags sent alongside the buddy, group and key tags above.
     */
    int USERNAME = 1;
    int PASSWORD = 2;
    int STATUS = 3;
    int PASSWORD_NONCE = 5;

    //e2e retry
    int RETRY_DELAY = 5000;
    int MAX_RETRY_COUNT = 3;

}
