/*
 * Decodes the JSON envelope that JsonMessageBuilder writes. parse chooses a payload class from
 * message-type and fills it from message-data with Gson. getMessageMimeType maps the same
 * message-type to a MimeType without reading the payload.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageParser {

    public static JsonMessageData parse(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        // getString and getJSONObject throw JSONException when their key is absent, so a message
        // lacking either key fails here and does not return null. Invalid JSON already fails in
        // the constructor above.
        String messageType = jsonObject.getString(JsonMessageKeyword.MESSAGE_TYPE);
        JSONObject messageData = jsonObject.getJSONObject(JsonMessageKeyword.MESSAGE_DATA);
        Gson gson = new Gson();
        if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_EVENT)) {
            return gson.fromJson(messageData.toString(), JsonEventMessage.class);
        } else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_POLL_MESSAGE)) {
            return gson.fromJson(messageData.toString(), JsonPollMessage.class);
        } else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_POLL_VOTE)) {
            return gson.fromJson(messageData.toString(), JsonPollVoteMessage.class);
        }
        else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_REACTION_MESSAGE)) {
            return gson.fromJson(messageData.toString(), JsonReactionMessage.class);
        }
        // A message-type matching none of the four values yields null, not an exception, so
        // callers must check the result.
        return null;
    }

    public static MimeType getMessageMimeType(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        String messageType = jsonObject.getString(JsonMessageKeyword.MESSAGE_TYPE);
        // Only message-type is read here, so a message whose message-data is missing still maps to
        // a MimeType.
        if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_EVENT)) {
            return MimeType.Event;
        } else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_POLL_MESSAGE)) {
            return MimeType.Poll;
        } else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_POLL_VOTE)) {
            return MimeType.PollVote;
        }
        else if (messageType.equals(JsonMessageKeyword.MESSAGE_TYPE_REACTION_MESSAGE)) {
            return MimeType.Reaction;
        }
        // As in parse, an unknown type gives null. Neither method consults content-type.
        return null;
    }
}
