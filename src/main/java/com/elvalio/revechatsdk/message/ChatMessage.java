/*
 * Holds one chat message as Gson reads or writes it: each field is bound by @SerializedName to a
 * fixed JSON key, and the routing fields come from the Message superclass.
 * MessageFactory.createMessagePacket fills it for outgoing chat, taking both to and refer from the
 * current agent id.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class ChatMessage extends Message{

	
	/**
	 * Typed as Object, so the body can be any value Gson can write, not only a string.
	 */
	@SerializedName("body")
	private Object 	body;
	
	@SerializedName("timestamp")
	private String 	timestamp;
	
	@SerializedName("refer")
	private String 	refer;
	
	/**
	 * An int, so JSON without this key reads back as 0; ftype behaves the same way.
	 */
	@SerializedName("ttype")
	private int		ttype;
	
	@SerializedName("ftype")
	private int 	ftype;
	
	@SerializedName("aname")
	private String	aname;
	
	@SerializedName("tab_id")
	private String	tabId;
	
	@SerializedName("vsid")
	private String vsId;
	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public Object getBody() {
		return body;
	}
	public void setBody(Object object) {
		this.body = object;
	}
	public String getRefer() {
		return refer;
	}
	public void setRefer(String refer) {
		this.refer = refer;
	}
	public int getTtype() {
		return ttype;
	}
	public void setTtype(int ttype) {
		this.ttype = ttype;
	}
	public int getFtype() {
		return ftype;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public String getTabId() {
		return tabId;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	public String getVsId() {
		return vsId;
	}
	public void setVsId(String vsId) {
		this.vsId = vsId;
	}
	
	
	
}
