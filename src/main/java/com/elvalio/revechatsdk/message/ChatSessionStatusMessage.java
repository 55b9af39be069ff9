/*
 * Carries a chat-session status notice, with each field bound by Gson to the JSON key in its
 * @SerializedName. Unlike ChatMessage it does not extend Message, so it declares its own from, to,
 * type and account fields, all as strings. The class only stores and returns values, and nothing
 * inside it reads the status words declared below.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatSessionStatusMessage {
	
	public static final String ACCEPTED ="accepted";
	public static final String FEEDBACK ="feedback";
	public static final String BUSY ="busy";
	public static final String END ="end";
	public static final String DECLINE ="decline";

	@SerializedName("chatSession")
	private String chatSession;
	
	@SerializedName("name")
	private String name;
	
	/**
	 * Kept as a String rather than a boolean, so callers have to compare its text.
	 */
	@SerializedName("isRTCSupported")
	private String isRTCSupported;
	
	@SerializedName("profilePictureUrl")
	private String profilePictureUrl;
	
	@SerializedName("from")
	private String from;
	
	@SerializedName("to")
	private String to;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("account")
	private String account;
	
	@SerializedName("chatType")
	private String chatType;
	
	/**
	 * The JSON key is "queue" while the Java name is queueNo; as an int it reads as 0 when the key
	 * is absent.
	 */
	@SerializedName("queue")
	private int queueNo;
	
	public String getChatSession() {
		return chatSession;
	}
	public void setChatSession(String chatSession) {
		this.chatSession = chatSession;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsRTCSupported() {
		return isRTCSupported;
	}
	public void setIsRTCSupported(String isRTCSupported) {
		this.isRTCSupported = isRTCSupported;
	}
	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}
	public void setProfilePictureUrl(String profilePictureUrl) {
		this.profilePictureUrl = profilePictureUrl;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getChatType() {
		return chatType;
	}
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	public int getQueueNo() {
		return queueNo;
	}
	public void setQueueNo(int queueNo) {
		this.queueNo = queueNo;
	}
	
	
}
