/*
 * Copies the voice and video switches from widget attributes into ClientInfo. Each feature is
 * enabled only when its value is exactly "on". A null message leaves both settings as they were.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.message.WidgetAttributeMessage;

import org.json.JSONException;

public enum WidgetInformationProcessor {
	INSTANCE;
	public void processResponse(WidgetAttributeMessage widgetResponse) throws JSONException {
		if (widgetResponse != null) {
			// A null attribute value throws here, and ResponseProcessor's WIDGET catch logs that
			// exception.
			boolean isVoiceEnabled = widgetResponse.getIs_voice_enabled().equals("on");
			boolean isVideoEnabled = widgetResponse.getIs_video_enabled().equals("on");

			ClientInfo.INSTANCE.setVoiceEnabled(isVoiceEnabled);
			ClientInfo.INSTANCE.setVideoEnabled(isVideoEnabled);
		}
	}
}
