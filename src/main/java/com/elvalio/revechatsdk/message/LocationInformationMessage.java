package com.elvalio.revechatsdk.message;

import com.google.gson.annotations.SerializedName;

/**
 * The visitor's location as the server resolved it, type 512.
 */
public class LocationInformationMessage extends Message {

	@SerializedName("country")
	private String country;

	@SerializedName("city")
	private String city;

	@SerializedName("lat")
	private String lat;

	@SerializedName("lon")
	private String lon;

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
