/*
 * Logs the arrival of a location message, then stores it unchanged on the LocationInfo singleton.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.location.LocationInfo;
import com.elvalio.revechatsdk.message.LocationInformationMessage;

public enum LocationResponseProcessor {
	INSTANCE;
	public void processLocationResponse(LocationInformationMessage locationResponse){
		System.out.println("received location response");
		
		LocationInfo.INSTANCE.setLocation(locationResponse);
	}

}
