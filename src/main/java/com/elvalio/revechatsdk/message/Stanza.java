/*
 * Inner payload of a chat-session request. MessageFactory.createChatSessionRequestPacket stamps it
 * with the Message header, sets chatType to 1, and fills in the session text, tab id, visitor name
 * and agent as recipient. It then nests the stanza inside a ChatSessionRequestMessage.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class Stanza extends Message{
	
	/**
	 * An int here, while ChatSessionStatusMessage keeps its chatType as a String.
	 */
	@SerializedName("chatType")
	private int chatType;
	
	@SerializedName("tab_id")
	private String tab_id;
	
	@SerializedName("name")
	private String name;
	
	@SerializedName("chatSession")
	private String chatSession;
	
	/**
	 * The factory sets neither this nor queue, so on outgoing stanzas they keep null and 0.
	 */
	@SerializedName("profilePictureUrl")
	private String profilePictureUrl;
	
	@SerializedName("queue")
	private int queue;


	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getTab_id() {
		return tab_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChatSession() {
		return chatSession;
	}

	public void setChatSession(String chatSession) {
		this.chatSession = chatSession;
	}

	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}

	public void setProfilePictureUrl(String profilePictureUrl) {
		this.profilePictureUrl = profilePictureUrl;
	}

	public int getQueue() {
		return queue;
	}

	public void setQueue(int queue) {
		this.queue = queue;
	}

}
