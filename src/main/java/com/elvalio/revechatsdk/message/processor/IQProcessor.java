/*
 * Routes an IQ JSON object to a processor by checking which marker key it contains. The whole
 * object is first converted with Gson into the matching message class, and that typed message is
 * handed to the processor.
 */
package com.elvalio.revechatsdk.message.processor;

import com.google.gson.Gson;
import com.elvalio.revechatsdk.message.AgentStatusMessage;
import com.elvalio.revechatsdk.message.ChatSessionStatusMessage;
import com.elvalio.revechatsdk.message.ChatTransferStatusMessage;
import com.elvalio.revechatsdk.message.SessionStatusMessage;

import org.json.JSONObject;

/*
 * IQ processor
 * Processes the iq message received from the server.
 * Check the type of message and call the appropriate processor for that message
 */

public enum IQProcessor {
	INSTANCE;
	
	public void processIQ(JSONObject iq){
		Gson gson = new Gson();
		
		// Keys are tested in this order and only the first match is handled. For example, an
		// object with both chatSession and agentStatus reaches only the chat-session processor. An
		// object with none of the four keys is dropped without any effect.
		if(iq.has("chatSession")){
			ChatSessionStatusMessage chatSessionResponse = gson.fromJson(iq.toString(), ChatSessionStatusMessage.class);
			ChatSessionResponseProcessor.INSTANCE.processChatSessionResponse(chatSessionResponse);
		}
		else if(iq.has("session")){
			SessionStatusMessage sessionResponse = gson.fromJson(iq.toString(), SessionStatusMessage.class);
			SessionMessageProcessor.INSTANCE.processSessionMessage(sessionResponse);
		}
		else if(iq.has("agentStatus")){
			AgentStatusMessage agentStatusResponse = gson.fromJson(iq.toString(), AgentStatusMessage.class);
			AgentStatusMessageProcessor.INSTANCE.processAgentStatusMessage(agentStatusResponse);
		}
		else if(iq.has("chatTransfer")){
			ChatTransferStatusMessage chatTransferMessage = gson.fromJson(iq.toString(), ChatTransferStatusMessage.class);
			ChatTransferMessageProcessor.INSTANCE.processChatTransferMessage(chatTransferMessage);
		}
	}
}
