/*
 * Turns an agent-status message into shared state and one screen. processAgentStatusMessage first
 * stores the agent's availability on ChatAgent and the visitor's status on ReveChat's visitor
 * info. It then branches on the stored agent state to the available or unavailable handler. Each
 * handler reads the visitor state back from visitor info rather than from the message string, sets
 * ChatSession's chat state and calls a single UIManager screen. The two switches must run before
 * the branch, because the handlers read only what those switches stored.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.AgentStatusMessage;
import com.elvalio.revechatsdk.state.AgentState;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.state.VisitorState;
import com.elvalio.revechatsdk.ui.UIManager;

/*
 * processor which processes the status of the agent - availability,active session, 
 * offline etc
 * 
 */
public enum AgentStatusMessageProcessor {
	INSTANCE;
	
	public static final String AGENT_STATUS_YES = "yes";
	public static final String AGENT_STATUS_NO = "no";
	
	public static final String VISITOR_STATUS_IDLE = "idle";
	public static final String VISITOR_STATUS_INITIATE = "initiate";
	public static final String VISITOR_STATUS_CHATTING = "chatting";
	public static final String VISITOR_STATUS_QUEUE = "queue";
	
	public void processAgentStatusMessage(AgentStatusMessage agentStatusResponse){
		System.out.println("received agent status response");
		
		// Only "yes" makes the agent available; "no" and any unknown string both store NO. A null
		// status throws NullPointerException from the string switch.
		switch(agentStatusResponse.getAgentStatus()){
		case AGENT_STATUS_YES:
			ChatAgent.INSTANCE.setAgentState(AgentState.YES);
			
			break;
		case AGENT_STATUS_NO:
			ChatAgent.INSTANCE.setAgentState(AgentState.NO);
			break;
		default:
			ChatAgent.INSTANCE.setAgentState(AgentState.NO);
			
		}
		
		// An unrecognised visitor status falls back to IDLE, so if the agent is available, the
		// pre-chat form is shown.
		switch(agentStatusResponse.getStatus()){
		case VISITOR_STATUS_IDLE:
			ReveChat.getVisitorInfo().setVisitorState(VisitorState.IDLE);
			break;
		case VISITOR_STATUS_INITIATE:
			ReveChat.getVisitorInfo().setVisitorState(VisitorState.INITIATE);
			break;
		case VISITOR_STATUS_CHATTING:
			ReveChat.getVisitorInfo().setVisitorState(VisitorState.CHATTING);
			break;
		case VISITOR_STATUS_QUEUE:
			ReveChat.getVisitorInfo().setVisitorState(VisitorState.QUEUE);
			break;
		default:ReveChat.getVisitorInfo().setVisitorState(VisitorState.IDLE);
		}
		
		// Only YES or NO can have been stored above, so one of the two handlers runs.
		if(ChatAgent.INSTANCE.getAgentState()==AgentState.YES )
			processAgentAvailableStatus(agentStatusResponse);
		else if (ChatAgent.INSTANCE.getAgentState()==AgentState.NO )
			processAgentUnavailableStatus(agentStatusResponse);
	}

	private void processAgentAvailableStatus(AgentStatusMessage agentStatusResponse) {
		System.out.println("processing agent available status");
		
		System.out.println(ReveChat.getVisitorInfo().getVisitorState());
		
		// There is no default case, so a visitor state outside these five leaves the chat state
		// and the screen unchanged.
		switch(ReveChat.getVisitorInfo().getVisitorState()){
		case IDLE:
			ChatSession.INSTANCE.setChatState(ChatState.IDLE);
			UIManager.INSTANCE.showPreChatForm();
			break;
		case INITIATE:
			ChatSession.INSTANCE.setChatState(ChatState.INITIATE);
			UIManager.INSTANCE.showChatInitiateInterface();
			break;
		case CHATTING:
			ChatSession.INSTANCE.setChatState(ChatState.CHATTING);
			UIManager.INSTANCE.showChattingInterface();
			break;
		case QUEUE:
			// A queue number of -1 sets the chat to IDLE and any other value, such as 3, sets it
			// to BUSY. Either way the number is stored on ChatSession and passed to the queue
			// screen.
			int queueNo = agentStatusResponse.getQueueNo();
			if(queueNo == -1){
				ChatSession.INSTANCE.setChatState(ChatState.IDLE);
			}
			else ChatSession.INSTANCE.setChatState(ChatState.BUSY);
			ChatSession.INSTANCE.setQueueNo(queueNo);
			UIManager.INSTANCE.showQueueInterface(queueNo);
			break;
		case FEEDBACK:
			ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);
			UIManager.INSTANCE.showFeedBackForm();
		}
		
	}

	private void processAgentUnavailableStatus(AgentStatusMessage agentStatusResponse) {
		System.out.println("processing agent not available status");
		
		// With no agent available, only a visitor in FEEDBACK keeps the feedback form. CHATTING
		// and every other state drop to IDLE and show the offline screen.
		switch(ReveChat.getVisitorInfo().getVisitorState()){
		case CHATTING:
			ChatSession.INSTANCE.setChatState(ChatState.IDLE);
			UIManager.INSTANCE.showOfflineInterface();
			break;
		case FEEDBACK:
			ChatSession.INSTANCE.setChatState(ChatState.FEEDBACK);
			UIManager.INSTANCE.showFeedBackForm();
			break;
		default:ChatSession.INSTANCE.setChatState(ChatState.IDLE);
			UIManager.INSTANCE.showOfflineInterface();
		}
		
		
	}
}
