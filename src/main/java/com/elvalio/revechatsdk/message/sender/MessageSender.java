package com.elvalio.revechatsdk.message.sender;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.KoushWebSocketClient;
import com.elvalio.revechatsdk.message.util.MessageFormatter;

/**
 * Writes packets to the chat socket as JSON text. With no socket yet the packet is dropped, as
 * KoushWebSocketClient drops anything sent before it is open.
 */
public enum MessageSender {
	INSTANCE;

	private static final String TAG = "MessageSender";

	public void send(Object message) {
		String json = MessageFormatter.INSTANCE.toJson(message);
		KoushWebSocketClient webSocket = ConnectionManager.INSTANCE.getWebSocketConnection();
		if (webSocket == null) {
			Logger.logDebug(TAG, "no socket, dropped: " + json);
			return;
		}
		webSocket.send(json);
	}
}
