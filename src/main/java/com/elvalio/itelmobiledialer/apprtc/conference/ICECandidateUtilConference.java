package com.elvalio.itelmobiledialer.apprtc.conference;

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
public class ICECandidateUtilConference {

	/**
	 * This function converts an ICE candidate into JSON Object
	 * 
	 * @param iceCandidate
	 * @return
	 */
	public static JSONObject getJSONFromICECandidate(IceCandidate iceCandidate) {
		// The keys id, label and candidate are exactly the ones getICECandidateFromJSON reads
		// back, so renaming any of them breaks the round trip. The type value matches
		// WB_MESSAGE_TYPE_CANDIDATE.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", iceCandidate.sdpMid);
		map.put("label", iceCandidate.sdpMLineIndex);
		map.put("candidate", iceCandidate.sdp);
		map.put("type", "candidate");
		JSONObject json = new JSONObject(map);
		return json;
	}

	/**
	 * This funtion converts an array of ICE candidates into JSON array format
	 * 
	 * @param iceCandidates
	 * @return
	 */
	public static JSONArray getJSONArrayFromICECandidates(
			IceCandidate[] iceCandidates) {
		// Each element gets the same four keys as getJSONFromICECandidate, and an empty input
		// gives an empty JSON array.
		ArrayList<JSONObject> json = new ArrayList<JSONObject>();
		for (IceCandidate iceCandidate : iceCandidates) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", iceCandidate.sdpMid);
			map.put("label", iceCandidate.sdpMLineIndex);
			map.put("candidate", iceCandidate.sdp);
			map.put("type", "candidate");
			JSONObject jsonObject = new JSONObject(map);
			json.add(jsonObject);
		}
		return new JSONArray(json);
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
		// getString and getInt throw if id, label or candidate is missing, so an incomplete
		// message fails instead of giving a half-filled candidate.
		JSONObject jsonObject = new JSONObject(jsonString);
		return new IceCandidate(jsonObject.getString("id"),
				jsonObject.getInt("label"), jsonObject.getString("candidate"));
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
		JSONArray jsonArray = new JSONArray(jsonString);
		// Order is kept: element i of the JSON array becomes element i of the result.
		IceCandidate[] iceCandidates = new IceCandidate[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			iceCandidates[i] = getICECandidateFromJSON(jsonArray
					.getJSONObject(i).toString());
		}
		return iceCandidates;
	}
}
