package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Common header of the packets exchanged with the chat server: message type, sender, recipient,
 * account and user type (1 for a visitor).
 */
public class Message {

	@SerializedName("type")
	private int type;

	@SerializedName("from")
	private String from;

	@SerializedName("to")
	private String to;

	@SerializedName("account")
	private String account;

	@SerializedName("userType")
	private int userType;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
