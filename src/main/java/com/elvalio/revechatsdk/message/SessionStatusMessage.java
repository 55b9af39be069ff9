package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * IQ with the state of a running session ("resume", "idle" or "end") and the agent's name.
 */
public class SessionStatusMessage extends Message {

	@SerializedName("session")
	private String session;

	@SerializedName("name")
	private String name;

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
