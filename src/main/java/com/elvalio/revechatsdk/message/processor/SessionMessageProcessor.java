/*
 * Applies a session status message. "resume" sets the chat to CHATTING with the agent from the
 * message and shows the chat screen unless a call screen is visible. "idle" and "end" set IDLE or
 * END, record the agent from the message and show the offline screen. Any other value is ignored.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.SessionStatusMessage;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.CallReceiverFragment;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.VideoCallFragment;
import com.elvalio.revechatsdk.ui.VoiceCallFragment;

public enum SessionMessageProcessor {
	
	INSTANCE;
	
	private final static String RESUME = "resume";
	private final static String IDLE = "idle";
	private final static String END = "end";

	public void processSessionMessage(SessionStatusMessage sessionResponse) {
		
		switch(sessionResponse.getSession()){
		case RESUME:
			ChatSession.INSTANCE.setChatState(ChatState.CHATTING);	
			
			ChatAgent.INSTANCE.setAgentId(sessionResponse.getFrom());
			ChatAgent.INSTANCE.setAgentName(sessionResponse.getName());
			// A resumed session does not replace a visible voice, video or incoming-call fragment.
			// The chat state and agent are still updated behind it.
			if (!(ReveChatActivity.INSTANCE.getVisibleFragment() instanceof VoiceCallFragment)
					&& !(ReveChatActivity.INSTANCE.getVisibleFragment() instanceof VideoCallFragment)
					&& !(ReveChatActivity.INSTANCE.getVisibleFragment() instanceof CallReceiverFragment)) {
				UIManager.INSTANCE.showChattingInterface();
			}							
			
			break;
		case IDLE:
		case END:
			// The two shared cases differ only in the chat state they set; the agent update and
			// offline screen that follow are common to both.
			if(IDLE.equals(sessionResponse.getSession()))
				ChatSession.INSTANCE.setChatState(ChatState.IDLE);
			if(END.equals(sessionResponse.getSession()))
				ChatSession.INSTANCE.setChatState(ChatState.END);	
			
			ChatAgent.INSTANCE.setAgentId(sessionResponse.getFrom());
			ChatAgent.INSTANCE.setAgentName(sessionResponse.getName());
			UIManager.INSTANCE.showOfflineInterface();			
			break;
			
		}
		
	}

}
