package com.elvalio.revechatsdk.message.processor;

import android.content.Context;

import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.ui.UIManager;

/*
 * class that processes chat message sent to the visitor by the agent
 */

public enum ChatMessageProcessor {
	INSTANCE;
	
	/**
	 * The agent's message goes to the UI unchanged, and the context is passed through for the UI
	 * to use.
	 */
	public void processChatMessage(Context context, ChatMessage chatMessage){
		System.out.println("processing chat message from agent..");
		UIManager.INSTANCE.appendMessageFromAgentToChatArea(context, chatMessage);
	}
}
