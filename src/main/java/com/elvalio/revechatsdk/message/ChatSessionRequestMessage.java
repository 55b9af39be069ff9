package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Outer wrapper, type 22, of a chat session request; the request itself is the nested stanza.
 */
public class ChatSessionRequestMessage {

	@SerializedName("type")
	private int type;

	@SerializedName("stanza")
	private Stanza stanza;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Stanza getStanza() {
		return stanza;
	}

	public void setStanza(Stanza stanza) {
		this.stanza = stanza;
	}
}
