/*
 * Empty common supertype that JsonMessageParser.parse returns for every payload kind.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

public class JsonMessageData {

}
