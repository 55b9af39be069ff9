package com.elvalio.itelmobiledialer.apprtc.videocall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * This file contains JSON utils to convert the ICE candidates between
 * different string formats.
 */
public class ICECandidateUtilVideoCall {

	/**
	 * This function converts an ICE candidate into JSON Object
	 * 
	 * @param iceCandidate
	 * @return
	 */
	public static String getJSONFromICECandidate(IceCandidate iceCandidate) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is always written as "video", whatever sdpMid the candidate holds. Only label and
		// candidate carry data from the candidate itself.
		map.put("id", "video");
		map.put("label", iceCandidate.sdpMLineIndex);
		map.put("candidate", iceCandidate.sdp);
		map.put("type", "candidate");
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * This funtion converts an array of ICE candidates into JSON array format
	 * 
	 * @param iceCandidates
	 * @return
	 */
	public static String getJSONArrayFromICECandidates(
			IceCandidate[] iceCandidates) {
		ArrayList<JSONObject> json = new ArrayList<JSONObject>();
		for (IceCandidate iceCandidate : iceCandidates) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", "video");
			map.put("label", iceCandidate.sdpMLineIndex);
			map.put("candidate", iceCandidate.sdp);
			map.put("type", "candidate");
			JSONObject jsonObject = new JSONObject(map);
			json.add(jsonObject);
		}
		// This returns serialized text, while the conference helper returns the JSONArray object.
		return new JSONArray(json).toString();
	}

	/**
	 * This funtions extracts a single ICE candidate from a JSON String
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static IceCandidate getICECandidateFromJSON(String jsonString)
			throws Exception {
		JSONObject jsonObject = new JSONObject(jsonString);
		// The id field is never read back. Every parsed candidate gets sdpMid "0", and only label
		// and candidate come from the message.
		return new IceCandidate("0", jsonObject.getInt("label"),
				jsonObject.getString("candidate"));
	}

	/**
	 * This function extracts an array of ICE candidates from a JSON array format
	 * 
	 * @param jsonString
	 * @return
	 * @throws Exception
	 */
	public static IceCandidate[] getICECandidatesFromJSONArray(String jsonString)
			throws Exception {
		// An input of "[]" gives a zero-length array. Any element without label or candidate
		// aborts the whole parse with an exception.
		JSONArray jsonArray = new JSONArray(jsonString);
		IceCandidate[] iceCandidates = new IceCandidate[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			iceCandidates[i] = getICECandidateFromJSON(jsonArray
					.getJSONObject(i).toString());
		}
		return iceCandidates;
	}
}
