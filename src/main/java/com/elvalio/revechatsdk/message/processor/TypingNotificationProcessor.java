/*
 * Shows the agent-typing indicator when a typing message's status is exactly "true" and hides it
 * when it is exactly "false". Any other status is ignored, and a null status throws from the
 * string switch.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.ui.UIManager;

public enum TypingNotificationProcessor {
	INSTANCE;
	
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public void processTypingNotification(TypingMessage typingMessage){
		switch (typingMessage.getStatus()){
		case TRUE:
			UIManager.INSTANCE.showAgentTypingNotification();
			break;
		case FALSE:
			UIManager.INSTANCE.hideAgentTypingNotification();
			break;
		}
	}
}
