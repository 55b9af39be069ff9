package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * IQ telling whether an agent is available ("yes"/"no"), the visitor's state ("idle",
 * "initiate", "chatting", "queue") and, when queued, the queue position.
 */
public class AgentStatusMessage extends Message {

	@SerializedName("agentStatus")
	private String agentStatus;

	@SerializedName("status")
	private String status;

	@SerializedName("queue")
	private int queueNo;

	public String getAgentStatus() {
		return agentStatus;
	}

	public void setAgentStatus(String agentStatus) {
		this.agentStatus = agentStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getQueueNo() {
		return queueNo;
	}

	public void setQueueNo(int queueNo) {
		this.queueNo = queueNo;
	}
}
