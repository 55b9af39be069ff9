/*
 * Holds the server's reply to a login as Gson maps it from JSON. It does not extend Message; type,
 * response and pkgid are ints and read as 0 when their keys are missing.
 */
package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

public class LoginResponseMessage {

	@SerializedName("type")
	private int 		type;

	@SerializedName("from")
	private String 		from;

	@SerializedName("response")
	private int 		response;

	@SerializedName("pkgid")
	private int 		pkgid;


	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}
	
	public String getFrom(){
		return from;
	}
	
	public void setFrom(String from){
		this.from=from;
	}
	
	public int getType(){
		return type;
	}
	
	public void setType(int type){
		this.type=type;
	}

    public int getPkgid() {
        return pkgid;
    }

    public void setPkgid(int pkgid) {
        this.pkgid = pkgid;
    }

    @Override
	public String toString() {
		return "LoginResponse [response = "+response+", from = "+from
                +", type = "+type+", pkgid = "+pkgid+"]";
	}
}
