/*
 * Sends commands from UI code to other app components through LocalBroadcastManager, so every
 * broadcast stays inside the app process. Most methods build an Intent with the "dialerguiintent"
 * action and put one extra whose key names the command. The extra's value carries the number, chat
 * id or an empty string. File, location and audio commands use the "messageintent" action, app
 * exit uses "exitintent", and the loader refresh uses its own action with no extras. The nested
 * Dialer class sends through a shared LocalBroadcastManager that register must set before any of
 * its send methods run, and IntentType constants become extra keys through a static map filled
 * when the class loads.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;

import java.util.HashMap;

public class IntentUtil {
	/**
	 * The number goes under "startcall", the same key Dialer.register maps to AUDIO_CALL, so both
	 * paths produce the same broadcast.
	 */
	public static void sendStartCallIntent(Context context, String numberText) {

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startcall", numberText);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendStartCallThroughAccessNumberIntent(Context context, String number) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startCallThroughAccessNumberCall", number);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * "startpaidcall" is also the key Dialer.register maps to PAID_CALL.
	 */
	public static void sendStartPaidCallIntent(Context context, String numberText) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startpaidcall", numberText);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * "startvideocall" is also the key Dialer.register maps to VIDEO_CALL.
	 */
	public static void sendStartVideoCallIntent(Context context, String numberText) {

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startvideocall", numberText);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendStartIMSIntent(Context context, String chat_id) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startims", chat_id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendStartSMSIntent(Context context, String chat_id) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("startsms", chat_id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}


	/**
	 * The key itself carries the command, so the value is just an empty string; the other
	 * argument-free commands below follow the same pattern.
	 */
	public static void sendManualSubscription(Context context) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("manual_subscription", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendCurrentStatus(Context context) {

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("changestatus", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * This broadcast has no extras; its distinct action string is the whole signal.
	 */
	public static void arrayLoaderDataChanged(Context context) {
		Intent intent = new Intent("async_task_loader_data_changed");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendRegistrationMessage(Context context) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("SEND_REGISTRATION", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendCallTransferRequest(Context context, String transferNumber) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("transfercall", transferNumber);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Uses the same "transfercall" key as the overload above and adds the call id under "callID".
	 */
	public static void sendCallTransferRequest(Context context, String transferNumber, String callID) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("transfercall", transferNumber);
		intent.putExtra("callID", callID);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Uses the same "exit" key as sendAppExitMessage, but on the dialer action, so it reaches only
	 * receivers registered for that action.
	 */
	public static void stopDialerService(Context context) {
		Intent stopServiceIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		stopServiceIntent.putExtra("exit", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(stopServiceIntent);
	}

	public static void stopSIPProvider(Context context) {
		Intent stopServiceIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		stopServiceIntent.putExtra("stop_sipprovider", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(stopServiceIntent);
	}

	/**
	 * Unlike the other dialer commands, here the command is the value "log_out_request" under a
	 * shared "requesttype" key.
	 */
	public static void sendLogOutRequest(Context context) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("requesttype", "log_out_request");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendAppExitMessage(Context context) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.exitintent");
		intent.putExtra("exit", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The file path and the caption travel together in one broadcast on the message action.
	 */
	public static void sendFileIntentMessage(Context context, String resultFilePath, String caption) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("resultFilePath", resultFilePath);
		intent.putExtra("caption", caption);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendLocationIntentMessage(Context context, String resultFilePath) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("location", resultFilePath);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendLocationRequestIntentMessage(Context context, String chat_id) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("LOCATION_REQUEST", chat_id);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendAudioPlayerStopIntentMessage(Context context, String play_key) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra("AUDIO_STOP_REQUEST", play_key);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendCallForwardingQueryRequest(Context context, String call_forwarding_query_request) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("call_forwarding_query_request", "");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Chat and group commands, each turned into an extra key through intentTypeEnumToStringMap.
	 */
	public enum IntentType {
		LEAVE_GROUP
				, ADD_MEMBER_TO_GROUP
				, REMOVE_MEMBER_FROM_GROUP
				, OUTGOING_MESSAGE
				, OUTGOING_FILE
				, CHANGE_GROUP_NAME
				, OUTGOING_GROUP_MESSAGE
				, OUTGOING_SMS_MESSAGE
	}

	/**
	 * The static block below fills this once, with a key for every IntentType constant.
	 * OUTGOING_SMS_MESSAGE maps to "sendsms", the same marker key that
	 * sendIntentMessageToDialerForOutgoingSMS puts.
	 */
	private static HashMap<IntentType, String> intentTypeEnumToStringMap = new HashMap<>();

	static {
		intentTypeEnumToStringMap.put(IntentType.LEAVE_GROUP, "leavegroup");
		intentTypeEnumToStringMap.put(IntentType.ADD_MEMBER_TO_GROUP, "addgroupmember");
		intentTypeEnumToStringMap.put(IntentType.OUTGOING_MESSAGE, "outgoingmessage");
		intentTypeEnumToStringMap.put(IntentType.OUTGOING_FILE, "outgoingfile");
		intentTypeEnumToStringMap.put(IntentType.CHANGE_GROUP_NAME, "changegroupname");
		intentTypeEnumToStringMap.put(IntentType.OUTGOING_GROUP_MESSAGE, "outgoinggroupmessage");
		intentTypeEnumToStringMap.put(IntentType.REMOVE_MEMBER_FROM_GROUP, "removegroupmember");
		intentTypeEnumToStringMap.put(IntentType.OUTGOING_SMS_MESSAGE, "sendsms");

	}

	public static void sendSubscribeMessage(Context context, String selectedNumber) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("KEY_SEND_SUBSCRIBE_FOR_NUMBER", selectedNumber);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * All state here is static, so register must run before any send method; until then
	 * localBroadcastManager and requestTypeStringHashMap are null.
	 */
	public static class Dialer {

		private static LocalBroadcastManager localBroadcastManager;

		/**
		 * Each call replaces both the manager and the request-type map. Only AUDIO_CALL,
		 * VIDEO_CALL and PAID_CALL get a key, and each matches the key of the corresponding
		 * sendStart...Intent method above.
		 */
		public static void register(Context context) {
			localBroadcastManager = LocalBroadcastManager.getInstance(context);
			requestTypeStringHashMap = new HashMap<Controllable.RequestType, String>(Controllable.RequestType.values().length);
			requestTypeStringHashMap.put(Controllable.RequestType.AUDIO_CALL, "startcall");
			requestTypeStringHashMap.put(Controllable.RequestType.VIDEO_CALL, "startvideocall");
			requestTypeStringHashMap.put(Controllable.RequestType.PAID_CALL, "startpaidcall");
		}

		/**
		 * Looks up the extra key for the IntentType and puts the number under it; every IntentType
		 * constant has an entry, so the key found here is never null.
		 */
		public static void sendIntentMessageToDialer(IntentType intentType, String callNumber) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra(intentTypeEnumToStringMap.get(intentType), callNumber);
			localBroadcastManager.sendBroadcast(intent);
		}

		/**
		 * Packs the number and the call id into one two-element String array under a single key,
		 * e.g. {"123", "c1"}, so a receiver reads both from the same extra.
		 */
		public static void sendIntentMessageToDialer(IntentType intentType, String callNumber, String callID) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra(intentTypeEnumToStringMap.get(intentType), new String[]{callNumber, callID});
			localBroadcastManager.sendBroadcast(intent);
		}

		/**
		 * Puts an empty "sendsms" marker, wraps the number in a one-element array under "to1", and
		 * puts the callID argument under "compose".
		 */
		public static void sendIntentMessageToDialerForOutgoingSMS(String callNumber, String callID) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("sendsms", "");
			intent.putExtra("to1", new String[]{callNumber});
			intent.putExtra("compose", callID);
			localBroadcastManager.sendBroadcast(intent);
		}

		/**
		 * Keyed the same way as sendIntentMessageToDialer, but the extra's value is the MessageBag
		 * object itself.
		 */
		public static void sendIntentBagToDialer(IntentType intentType, MessageBag bag) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra(intentTypeEnumToStringMap.get(intentType), bag);
			localBroadcastManager.sendBroadcast(intent);
		}


		private static HashMap<Controllable.RequestType, String> requestTypeStringHashMap;

		/**
		 * Finds the key for the request type and forwards it to the private overload; a request
		 * type missing from the map yields a null key.
		 */
		static void throughIntent(Controllable.RequestType requestType, String callNumber) {
			sendIntentMessageToDialer(requestTypeStringHashMap.get(requestType), callNumber);
		}

		private static void sendIntentMessageToDialer(String action, String callNumber) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra(action, callNumber);
			localBroadcastManager.sendBroadcast(intent);
		}

	}

	/**
	 * With fewer than 15 extra recipients, everything goes out in one broadcast. With 15 or more,
	 * the recipients are split into broadcasts of at most 15, and each broadcast repeats the
	 * wakeup number and the isGroup flag. A null array sends only the wakeup number and the flag,
	 * and an empty array still takes the single-broadcast branch.
	 */
	public static void sendWakeupMessage(Context context, String wakeupNumber
			, String[] additional_TO_numbers, boolean isGroup) {

		Intent intent;

		if (additional_TO_numbers == null) {
			intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("wakeup", wakeupNumber);
			intent.putExtra("isGroup", isGroup);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else if (additional_TO_numbers.length < 15) {
			intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("wakeup", wakeupNumber);
			intent.putExtra("additional_to_numbers", additional_TO_numbers);
			intent.putExtra("isGroup", isGroup);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			// recipients are sent in chunks of 15
			String[] to_numbers = new String[15];
			int x_count = 0;

			// Trace for 20 numbers: after the 15th, the full chunk is sent and 5 remain, so
			// to_numbers becomes a String[5]. Numbers 16 to 20 then fill indices 0 to 4 through
			// x_count % 15, and at x_count 20 the second check sends that array.
			for (String num : additional_TO_numbers) {
				to_numbers[x_count++ % 15] = num;

				if (x_count % 15 == 0) {
					intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
					intent.putExtra("wakeup", wakeupNumber);
					// A clone is sent because, when 15 or more numbers remain, the same array is
					// refilled in place; with 30 numbers, the second chunk overwrites the first
					// one's slots.
					intent.putExtra("additional_to_numbers", to_numbers.clone());
					intent.putExtra("isGroup", isGroup);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

					// Shrinks the buffer to the exact remainder so the final broadcast has no null
					// slots. With exactly 15 or 30 numbers the remainder is 0, and no further
					// broadcast follows.
					if ((additional_TO_numbers.length - x_count)
							< 15)
						to_numbers = new String[(additional_TO_numbers.length - x_count)];
				} //if
				// Fires only on the last element, and only when the final chunk is shorter than
				// 15; a full last chunk was already sent by the check above.
				if (to_numbers.length < 15 && x_count % 15 != 0 && x_count == additional_TO_numbers.length) {
					intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
					intent.putExtra("wakeup", wakeupNumber);
					intent.putExtra("additional_to_numbers", to_numbers);
					intent.putExtra("isGroup", isGroup);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				} //if
			} //for loop
		} //else
	}//method
}
