/*
 * Empty base type for payloads that accompany a DialerEvent.
 */
package com.elvalio.itelmobiledialer.eventlistener;

public abstract class EventData {
}
