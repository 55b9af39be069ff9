package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * Login packet, type 16, the first packet on every new socket.
 */
public class LoginRequestMessage extends Message {

	@SerializedName("tab_id")
	private String tab_id;

	@SerializedName("vsid")
	private String vsid;

	@SerializedName("name")
	private String name;

	@SerializedName("hostname")
	private String hostname;

	@SerializedName("os")
	private String os;

	@SerializedName("userAgent")
	private String userAgent;

	@SerializedName("url")
	private String url;

	@SerializedName("referral")
	private String referral;

	@SerializedName("deviceId")
	private String deviceId;

	public String getTab_id() {
		return tab_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public String getVsid() {
		return vsid;
	}

	public void setVsid(String vsid) {
		this.vsid = vsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
