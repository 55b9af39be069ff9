package com.elvalio.revechatsdk.chat;

import com.elvalio.revechatsdk.state.AgentState;

/**
 * The agent the visitor talks to. The processors fill it from the server's session, transfer and
 * status messages; until then the id and name are null and the agent counts as unavailable.
 */
public enum ChatAgent {
    INSTANCE;

    private String agentId;
    private String agentName;
    private String agentProfilePictureUrl;
    private AgentState agentState = AgentState.NO;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentProfilePictureUrl() {
        return agentProfilePictureUrl;
    }

    public void setAgentProfilePictureUrl(String agentProfilePictureUrl) {
        this.agentProfilePictureUrl = agentProfilePictureUrl;
    }

    public AgentState getAgentState() {
        return agentState;
    }

    public void setAgentState(AgentState agentState) {
        this.agentState = agentState;
    }
}
