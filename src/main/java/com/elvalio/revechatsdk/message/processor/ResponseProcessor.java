/*
 * Entry point for raw server text. processResponse parses the text in an AsyncTask's background
 * step and accepts either one JSON object or an array of them. Each object goes to process, which
 * switches on its integer "type" to deserialize it and call the matching processor. Exceptions are
 * caught and logged inside the task, so none reach the caller of processResponse. After each
 * object that process finishes without throwing, StateLogger logs the current states.
 */
package com.elvalio.revechatsdk.message.processor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.StateLogger;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.LocationInformationMessage;
import com.elvalio.revechatsdk.message.LoginResponseMessage;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.WidgetAttributeMessage;
import com.elvalio.revechatsdk.message.util.MessageFormatter;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;
import com.elvalio.revechatsdk.webrtc.constants.MessageType;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public enum ResponseProcessor {
	INSTANCE;

	private static final String TAG = "ContentValues";

	WebRTCHandler conversationInfo = WebRTCHandler.INSTANCE;

	public void processResponse(final Context context, final String responseStr) throws JSONException {

		// The task captures context and responseStr, and processResponse returns once the task is
		// started. Results appear only as side effects in the processors.
		AsyncTask<Object, Object, Object> responseTask = new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object[] params) {
				try {
					// nextValue reads the first value only to decide between object and array.
					// Text that is neither, such as a bare number or string, matches no branch and
					// is ignored.
					Object jsonObject = new JSONTokener(responseStr).nextValue();
					if (jsonObject instanceof JSONObject) { // single message
						JSONObject responseObject = new JSONObject(responseStr);
						process(context, responseObject);
					} else if (jsonObject instanceof JSONArray) { // multiple messages in a single response set
						JSONArray responseArray = new JSONArray(responseStr);
						// Array entries are processed in order. An exception in one entry is logged
						// and the remaining entries are still processed.
						for (int i = 0; i < responseArray.length(); i++) {
							try {
								JSONObject responseObject = responseArray.getJSONObject(i);
								process(context, responseObject);
							} catch (Exception e) {
								Log.d(TAG, "Error to process message socket connection: " + e.toString());
							}
						}
					}
				} catch (Exception e) {
					// Catches failures on the single-object path and malformed text. Within an
					// array, each entry's failures are already handled inside the loop.
					Log.d(TAG, "Error to process message socket connection: " + e.toString());
				}
				return null;
			}
		};

		// No parameters are passed, and doInBackground does not use them.
		responseTask.execute();
	}

	/**
	 * Returns the text unchanged, so chat bodies reach the UI exactly as received.
	 */
	public String decodeChatMessage(String responseStr) {
		return responseStr;
	}

	private void process(Context context, JSONObject responseObject) throws JsonSyntaxException, JSONException {
		String responseStr = responseObject.toString();

		// getInt throws when "type" is missing or not numeric, and the caller's catch logs it.
		// Unknown types hit the default case and still reach the state log.
		switch (responseObject.getInt("type")) {
		case MessageType.LOGIN:
			LoginResponseMessage loginResponse = MessageFormatter.INSTANCE.fromJson(responseStr, LoginResponseMessage.class);
			LoginResponseProcessor.INSTANCE.processLoginResponse(loginResponse);
			Logger.logDebug(TAG, "LoginResponseMessage:" + loginResponse.toString());
			break;
		case MessageType.CHAT: {
			ChatMessage chatMessage = MessageFormatter.INSTANCE.fromJson(responseStr, ChatMessage.class);
			// The body is turned into a string with toString before the pass-through, so a null
			// body throws here.
			chatMessage.setBody(decodeChatMessage(chatMessage.getBody().toString()));
			ChatMessageProcessor.INSTANCE.processChatMessage(context, chatMessage);
			break;
		}
		case MessageType.FILE:
		// FILE messages and type 1919 are parsed as ChatMessage like CHAT messages but skip the
		// body pass-through.
		case 1919: {
			ChatMessage chatMessage = MessageFormatter.INSTANCE.fromJson(responseStr, ChatMessage.class);
			ChatMessageProcessor.INSTANCE.processChatMessage(context, chatMessage);
			break;
		}
		case MessageType.IQ:
			IQProcessor.INSTANCE.processIQ(responseObject);
			break;
		case MessageType.LOCATION:
			LocationInformationMessage locationResponse = MessageFormatter.INSTANCE.fromJson(responseStr, LocationInformationMessage.class);
			LocationResponseProcessor.INSTANCE.processLocationResponse(locationResponse);
			break;
		case MessageType.TYPING:
			TypingMessage typingMessage = MessageFormatter.INSTANCE.fromJson(responseStr, TypingMessage.class);
			TypingNotificationProcessor.INSTANCE.processTypingNotification(typingMessage);
			break;
		case MessageType.PING_ACK:
			Logger.logDebug(TAG, "Ping Ack:" + responseStr);
			// Records the current wall-clock time on ConnectionManager as the moment of the last
			// ping acknowledgement.
			ConnectionManager.INSTANCE.setLastPingAckTime(System.currentTimeMillis());
			break;
		case MessageType.CONVERSATION:
			// A local catch logs a bad conversation message and still lets the state log below
			// run.
			try {
				Log.d(TAG, "CONVERSATION: " + responseStr);
				ConversationMessage conversationMessage = MessageFormatter.INSTANCE.fromJson(responseStr, ConversationMessage.class);
				WebRTCHandler.INSTANCE.processConversationMessage(conversationMessage);
			} catch (Exception e) {
				Log.d(TAG, "Error to parse conversation message: " + responseStr);
				Log.d(TAG, "Error to parse conversation message: " + e.toString());
			}
			break;
		case MessageType.WIDGET:
			Log.d(TAG, "WIDGET: " + responseStr);

			try {
				// attr_chat_window holds JSON as a string inside the message, so it is parsed a
				// second time before Gson maps it onto WidgetAttributeMessage. A missing key or
				// bad JSON is caught and logged here.
				JSONObject response = new JSONObject(responseStr);
				String chatWindowAttrStr = response.getString("attr_chat_window");
				JSONObject chatWindowAttrJson = new JSONObject(chatWindowAttrStr);
				WidgetAttributeMessage message = MessageFormatter.INSTANCE.fromJson(chatWindowAttrJson.toString(), WidgetAttributeMessage.class);
				WidgetInformationProcessor.INSTANCE.processResponse(message);
				Log.d(TAG, "WidgetAttributeMessage: " + message.toString());
			} catch (Exception e) {
				Log.d(TAG, "WIDGET: " + e);
			}
			break;
		default:
			break;
		}

		// Runs for every type, unknown ones included, but not when an earlier step in this method
		// has thrown.
		StateLogger.INSTANCE.logCurrentStates();

	}

}
