/*
 * Maps small integer event codes to display text. getSipString switches on the code and returns
 * the matching string resource through Supplier. The exception is opcode, which returns
 * Config.getOpCode() instead of a resource. Any code without a case yields an empty string rather
 * than null.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.material.R;

/**
 * The constants are plain ints numbered 1 to 36 with no gaps, and each one has a case in
 * getSipString. A new code needs both a unique value here and a case there; otherwise it returns
 * an empty string.
 */
public class StringProvider {
    public static final int call_disconnected = 1;
    public static final int registering = 2;
    public static final int unregistered = 3;
    public static final int registered = 4;
    public static final int connected = 5;
    public static final int invalid_code = 6;
    public static final int incoming_call = 7;
    public static final int call_disconnected_from_other_side = 8;
    public static final int call_cancelled = 9;
    public static final int invalid_login = 10;
    public static final int call_was_not_answered = 11;
    public static final int call_rejected_by_server = 12;
    public static final int dialed_no_could_not_be_found = 13;
    public static final int request_timed_out_by_server = 14;
    public static final int requested_no_is_not_available = 15;
    public static final int callee_unavailable = 16;
    public static final int dialed_number_busy = 17;
    public static final int server_unable_to_process_call = 18;
    public static final int call_progressing = 19;
    /**
     * Unlike the other codes, this one does not name a message resource; it yields the configured
     * operator code.
     */
    public static final int opcode = 20;

    /**
     * Sits between the call and registration codes (1 to 20) and the group event codes.
     */
    public static final int balance_colon = 21;

    /**
     * Codes 22 to 35 cover group chat events. The "you" and "someone" forms of each event are
     * separate codes with separate resources.
     */
    public static final int group_has_been_created = 22;
    public static final int someone_has_added_you_to_this_group = 23;
    public static final int you_have_left_the_group = 24;
    public static final int someone_has_added_someone_to_group = 25;
    public static final int you_have_changed_group_name = 26;
    public static final int someone_has_changed_group_name = 27;

    public static final int you_have_added_someone_to_this_group = 28;
    public static final int someone_has_removed_you_from_the_group = 29;
    public static final int you_left_the_group = 30;
    public static final int someone_left_group = 31;
    public static final int you_have_removed_someone_from_group = 32;
    public static final int someone_has_removed_someone_from_the_group = 33;
    public static final int you_have_changed_group_image = 34;
    public static final int someone_has_changed_group_image = 35;
    /**
     * Numbered after the group codes, although it describes a call state.
     */
    public static final int call_on_hold = 36;

    /**
     * The switch only recognises the constants above, so a raw number works only if it equals one
     * of them. Each call looks the resource up again; nothing is cached here.
     */
    public static String getSipString(int sipEventCode) {
        switch (sipEventCode) {

            case call_disconnected:
                // Each case returns the resource with the same name as its constant, so a rename
                // must be made on both sides to keep the pair linked.
                return Supplier.getString(R.string.call_disconnected);

            case registering:
                return Supplier.getString(R.string.registering);

            case unregistered:
                return Supplier.getString(R.string.unregistered);

            case registered:
                return Supplier.getString(R.string.registered);

            case connected:
                return Supplier.getString(R.string.connected);

            case invalid_code:
                return Supplier.getString(R.string.invalid_code);

            case incoming_call:
                return Supplier.getString(R.string.incoming_call);

            case call_disconnected_from_other_side:
                return Supplier.getString(R.string.call_disconnected_from_other_side);

            case call_cancelled:
                return Supplier.getString(R.string.call_cancelled);

            case invalid_login:
                return Supplier.getString(R.string.invalid_login);

            case call_was_not_answered:
                return Supplier.getString(R.string.call_was_not_answered);

            case call_rejected_by_server:
                return Supplier.getString(R.string.call_rejected_by_server);

            case dialed_no_could_not_be_found:
                return Supplier.getString(R.string.dialed_no_could_not_be_found);

            case request_timed_out_by_server:
                return Supplier.getString(R.string.request_timed_out_by_server);

            case requested_no_is_not_available:
                return Supplier.getString(R.string.requested_no_is_not_available);

            case callee_unavailable:
                return Supplier.getString(R.string.callee_unavailable);

            case dialed_number_busy:
                return Supplier.getString(R.string.dialed_number_busy);

            case server_unable_to_process_call:
                return Supplier.getString(R.string.server_unable_to_process_call);

            case call_progressing:
                return Supplier.getString(R.string.call_progressing);

            case opcode:
                // Returns whatever Config holds, unchanged, rather than a string from resources.
                return Config.getOpCode();

            case balance_colon:
                return Supplier.getString(R.string.balance_colon);

            case group_has_been_created:
                return Supplier.getString(R.string.group_has_been_created);
            case someone_has_added_you_to_this_group:
                return Supplier.getString(R.string.someone_has_added_you_to_this_group);
            case you_have_left_the_group:
                return Supplier.getString(R.string.you_have_left_the_group);
            case someone_has_added_someone_to_group:
                return Supplier.getString(R.string.someone_has_added_someone_to_group);
            case you_have_changed_group_name:
                return Supplier.getString(R.string.you_have_changed_group_name);
            case someone_has_changed_group_name:
                return Supplier.getString(R.string.someone_has_changed_group_name);

            case you_have_added_someone_to_this_group:
                return Supplier.getString(R.string.you_have_added_someone_to_this_group);
            case someone_has_removed_you_from_the_group:
                return Supplier.getString(R.string.someone_has_removed_you_from_the_group);

            case you_left_the_group:
                return Supplier.getString(R.string.you_left_the_group);
            case someone_left_group:
                return Supplier.getString(R.string.someone_left_group);

            case you_have_removed_someone_from_group:
                return Supplier.getString(R.string.you_have_removed_someone_from_group);
            case someone_has_removed_someone_from_the_group:
                return Supplier.getString(R.string.someone_has_removed_someone_from_the_group);

            case you_have_changed_group_image:
                return Supplier.getString(R.string.you_have_changed_group_image);
            case someone_has_changed_group_image:
                return Supplier.getString(R.string.someone_has_changed_group_image);

            case call_on_hold:
                return Supplier.getString(R.string.call_on_hold);

            default:
                // Returns an empty string, not null, for unknown codes such as 0 or 37, so callers
                // can use the result without a null check.
                return "";
        }
    }
}
