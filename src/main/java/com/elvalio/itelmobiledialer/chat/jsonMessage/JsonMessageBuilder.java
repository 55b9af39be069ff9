/*
 * Serializes chat payloads into a shared JSON envelope for sending. Each method marks the content
 * type as json and sets message-type to the value matching its payload. It stores the Gson form of
 * the payload under message-data. JsonMessageParser reads the same keys back to choose the payload
 * class.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageBuilder {
    public static String getJsonEventMessage(JsonEventMessage message) throws JSONException {
        JSONObject finalObj = new JSONObject();
        finalObj.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        finalObj.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_EVENT);
        Gson gson = new Gson();
        String json = gson.toJson(message);
        // Gson's output is parsed back into a JSONObject so that message-data nests as an object
        // and not as a quoted string. Any JSONException here or in put propagates to the caller.
        JSONObject messageJson = new JSONObject(json);
        finalObj.put(JsonMessageKeyword.MESSAGE_DATA, messageJson);
        return finalObj.toString();
    }

    /**
     * Same envelope as the event method, with message-type set to poll-message.
     */
    public static String getJsonPollMessage(JsonPollMessage jsonPollMessage) throws JSONException {
        JSONObject finalObj = new JSONObject();
        finalObj.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        finalObj.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_POLL_MESSAGE);
        Gson gson = new Gson();
        String json = gson.toJson(jsonPollMessage);
        JSONObject messageJson = new JSONObject(json);
        finalObj.put(JsonMessageKeyword.MESSAGE_DATA, messageJson);
        return finalObj.toString();
    }

    public static String getJsonPollVote(JsonPollVoteMessage jsonPollVoteMessage) throws JSONException {
        JSONObject finalObj = new JSONObject();
        finalObj.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        finalObj.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_POLL_VOTE);
        Gson gson = new Gson();
        // A vote with sender "a", voteIndex 1 and castingTime 5 gives message-data
        // {"sender":"a","voteIndex":1,"castingTime":5}, beside content-type "json" and
        // message-type "poll-vote".
        String json = gson.toJson(jsonPollVoteMessage);
        JSONObject messageJson = new JSONObject(json);
        finalObj.put(JsonMessageKeyword.MESSAGE_DATA, messageJson);
        return finalObj.toString();
    }

    /**
     * Same envelope again, with message-type set to reaction-message.
     */
    public static String getJsonReaction(JsonReactionMessage jsonReactionMessage) throws JSONException {
        JSONObject finalObj = new JSONObject();
        finalObj.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        finalObj.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_REACTION_MESSAGE);
        Gson gson = new Gson();
        String json = gson.toJson(jsonReactionMessage);
        JSONObject messageJson = new JSONObject(json);
        finalObj.put(JsonMessageKeyword.MESSAGE_DATA, messageJson);
        return finalObj.toString();
    }
}
