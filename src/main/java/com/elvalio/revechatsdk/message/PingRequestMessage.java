/*
 * A Message with a tab id and an ack flag; MessageFactory.createPingMessage addresses it to the
 * visitor's own id and sets ack to true.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class PingRequestMessage extends Message {

	@SerializedName("tab_id")
    private String tab_id;
	
    @SerializedName("ack")
    private boolean ack;


	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}
	public String getTab_id() {
		return tab_id;
	}
	public boolean isAck() {
		return ack;
	}

	public void setAck(boolean ack) {
		this.ack = ack;
	}
	
}
