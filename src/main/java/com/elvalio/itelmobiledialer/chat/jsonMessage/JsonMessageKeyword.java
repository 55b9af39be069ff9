/*
 * Envelope keys and their allowed values, shared by JsonMessageBuilder and JsonMessageParser.
 * Changing any string stops the parser from recognising messages built with the old value.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

public class JsonMessageKeyword {
    public static final String CONTENT_TYPE = "content-type";
    public static final String MESSAGE_TYPE = "message-type";
    public static final String MESSAGE_DATA = "message-data";

    public static final String CONTENT_TYPE_APPLICATION_JSON = "json";

    public static final String MESSAGE_TYPE_EVENT = "event";
    public static final String MESSAGE_TYPE_POLL_MESSAGE = "poll-message";
    public static final String MESSAGE_TYPE_POLL_VOTE = "poll-vote";
    public static final String MESSAGE_TYPE_REACTION_MESSAGE = "reaction-message";
}
