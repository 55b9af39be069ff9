package com.elvalio.revechatsdk.state;

/**
 * Whether an agent is available, as reported by the agent status message.
 */
public enum AgentState {
    YES,
    NO
}
