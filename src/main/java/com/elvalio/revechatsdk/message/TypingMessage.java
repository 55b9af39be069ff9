package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Typing indicator, type 118. The status is the text "true" or "false".
 */
public class TypingMessage extends Message {

	@SerializedName("status")
	private String status;

	@SerializedName("tab_id")
	private String tabId;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
}
