/*
 * Converts between WebRTC SessionDescription objects and the JSON form used in signalling, an
 * object with "type" and "sdp" keys. The two methods invert each other for offer, answer and
 * pranswer.
 */
package com.elvalio.itelmobiledialer.apprtc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.SessionDescription;

/**
 * Utility methods to convert JSON to SDP and vice versa
 */

public class SDPUtil {

    /**
     * Only the three known types write a "type" key; any other type yields an object holding just
     * "sdp".
     */
    public static JSONObject getJSONFromSDP(SessionDescription sdp) {
        final Map json = new HashMap();
        if (sdp.type == SessionDescription.Type.OFFER) {
            json.put("type", "offer");

        } else if (sdp.type == SessionDescription.Type.ANSWER) {
            json.put("type", "answer");

        } else if (sdp.type == SessionDescription.Type.PRANSWER) {
            json.put("type", "pranswer");
        }

        json.put("sdp", sdp.description);
        final JSONObject jsonCandidate = new JSONObject(json);
        return jsonCandidate;
    }

    /**
     * Throws if the text is not JSON or lacks "type" or "sdp"; an unrecognised type falls back to
     * OFFER, e.g. {"type":"x","sdp":"v=0"} becomes an offer.
     */
    public static SessionDescription getSDPFromJSON(String jsonString) throws Exception {
        final JSONObject jsonSDP = new JSONObject(jsonString);
        SessionDescription.Type sdpType = SessionDescription.Type.OFFER;
        if (jsonSDP.getString("type").equals("offer")) {
            sdpType = SessionDescription.Type.OFFER;
        } else if (jsonSDP.getString("type").equals("answer")) {
            sdpType = SessionDescription.Type.ANSWER;
        } else if (jsonSDP.getString("type").equals("pranswer")) {
            sdpType = SessionDescription.Type.PRANSWER;
        }

        String desc = jsonSDP.getString("sdp");
        return new SessionDescription(sdpType, desc);
    }

}
