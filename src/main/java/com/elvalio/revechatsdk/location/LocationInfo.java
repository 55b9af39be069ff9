package com.elvalio.revechatsdk.location;

import com.elvalio.revechatsdk.message.LocationInformationMessage;

/**
 * Holds the last location the server reported for the visitor.
 */
public enum LocationInfo {
	INSTANCE;

	private LocationInformationMessage location;

	public LocationInformationMessage getLocation() {
		return location;
	}

	public void setLocation(LocationInformationMessage location) {
		this.location = location;
	}
}
