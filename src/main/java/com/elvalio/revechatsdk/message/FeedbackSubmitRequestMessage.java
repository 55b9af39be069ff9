package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Feedback after a chat, type 102.
 */
public class FeedbackSubmitRequestMessage extends Message {

	@SerializedName("method")
	private String method;

	@SerializedName("value")
	private String value;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
