/*
 * Dispatches a chat-session status message by its chatSession string to one handler. Each handler
 * sets ChatSession's chat state and asks UIManager for the matching screen. An acceptance also
 * records the agent's id, name and picture URL on ChatAgent. "feedback" and "end" end up in the
 * same handler, which moves the chat to FEEDBACK.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.ChatSessionStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.UIManager;

public enum ChatSessionResponseProcessor {
	INSTANCE;
	
	//Chat session response
	
	public void processChatSessionResponse( ChatSessionStatusMessage chatSessionResponse){
		System.out.println("received chat session response message");
		
		//do stuffs according to chat session.
		String responseStr = chatSessionResponse.getChatSession();	
		
		// Strings other than these five are ignored and nothing changes. A null string throws from
		// the switch.
		switch(responseStr){
		case "accepted":
			onAcceptedChatRequest(chatSessionResponse);
			break;
		case "feedback":
			onChatInFeedbackState(chatSessionResponse);
			break;
		case "busy":
			onAgentsBusy(chatSessionResponse);
			break;
		case "decline":
			onChatRequestDeclined(chatSessionResponse);
			break;
		case "end":
			onChatFinished(chatSessionResponse);
			break;
		}
		
	}

	

	/**
	 * The chat state and all agent details are set before UIManager is notified of the acceptance.
	 */
	private void onAcceptedChatRequest(ChatSessionStatusMessage chatSessionResponse) {
		ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
		
		ChatAgent.INSTANCE.setAgentId(chatSessionResponse.getFrom());
		ChatAgent.INSTANCE.setAgentName(chatSessionResponse.getName());
		ChatAgent.INSTANCE.setAgentProfilePictureUrl(chatSessionResponse.getProfilePictureUrl());
		
		UIManager.INSTANCE.chatRequestAccepted();
	}
	
	private void onChatInFeedbackState(ChatSessionStatusMessage chatSessionResponse) {
		onChatFinished(chatSessionResponse);		
	}

	private void onAgentsBusy(ChatSessionStatusMessage chatSessionResponse) {
		int queueNo = chatSessionResponse.getQueueNo();
		// Same queue rule as for agent status: -1 gives IDLE and any other number gives BUSY. The
		// number is stored and shown in both cases.
		if(queueNo == -1){
			ChatSession.INSTANCE.setChatState(ChatState.IDLE);
		}
		else ChatSession.INSTANCE.setChatState(ChatState.BUSY);
		ChatSession.INSTANCE.setQueueNo(queueNo);
		UIManager.INSTANCE.showQueueInterface(queueNo);
	}

	private void onChatRequestDeclined(ChatSessionStatusMessage chatSessionResponse) {
		ChatSession.INSTANCE.setChatState(ChatState.IDLE);
		UIManager.INSTANCE.showChatRequestDeclinedInterface();
	}

	private void onChatFinished(ChatSessionStatusMessage chatSessionResponse) {
		ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);
		UIManager.INSTANCE.showFeedBackForm();	
	}	
}
