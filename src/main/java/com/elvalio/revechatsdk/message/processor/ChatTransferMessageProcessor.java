/*
 * Applies a chat-transfer message. When its chatTransfer field is "yes", the chat becomes
 * CHATTING, ChatAgent takes the new agent's id and name from the message, and the UI shows a
 * transfer notice with that name.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.ChatTransferStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatTransferMessageProcessor {
	INSTANCE;
	
	public static final String YES ="yes";

	public void processChatTransferMessage(ChatTransferStatusMessage chatTransferMessage) {
		System.out.println("processing chat transfer message");
		// Any other value, including "Yes" in different case, is ignored. A null field throws,
		// because equals is called on it.
		if(chatTransferMessage.getChatTransfer().equals(YES)){
			ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
			ChatAgent.INSTANCE.setAgentId(chatTransferMessage.getFrom());
			ChatAgent.INSTANCE.setAgentName(chatTransferMessage.getAgentName());
			UIManager.INSTANCE.showChatTransferredMessage(chatTransferMessage.getAgentName());
		}
		
	}
	
}
