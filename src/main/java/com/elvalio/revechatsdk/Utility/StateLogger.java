package com.elvalio.revechatsdk.Utility;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

/**
 * Logs the connection, login, visitor, chat and agent states after each processed message.
 */
public enum StateLogger {
	INSTANCE;

	private static final String TAG = "StateLogger";

	public void logCurrentStates() {
		VisitorInfo visitorInfo = ReveChat.getVisitorInfo();
		Logger.logDebug(TAG, "connection:" + ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState()
				+ " login:" + (visitorInfo == null ? null : visitorInfo.getLoginState())
				+ " visitor:" + (visitorInfo == null ? null : visitorInfo.getVisitorState())
				+ " chat:" + ChatSession.INSTANCE.getChatState()
				+ " agent:" + ChatAgent.INSTANCE.getAgentId() + "/" + ChatAgent.INSTANCE.getAgentState());
	}
}
