/*
 * Carries a WebRTC signalling message from one user to another user or to a group, and converts it
 * to and from org.json form. Every field is optional: null fields are left out of the JSON, and
 * keys missing from the input stay null.
 */
package com.elvalio.itelmobiledialer.apprtc.websocket.dao;

import org.json.JSONObject;

public class WebRTCRequest {

    public String wbRtcMsgType;
    public String userid;
    public String sendToUserID;
    public String groupid;
    /**
     * Typed as Object so that any JSON value, such as a nested object, an array, a string or a
     * number, passes through unchanged.
     */
    public Object wbRtcMsg;

    public WebRTCRequest() {
        wbRtcMsgType = null;
        userid = null;
        sendToUserID = null;
        groupid = null;
        wbRtcMsg = null;
    }

    public JSONObject toJSON() {
        JSONObject jObj = new JSONObject();

        try {
            if (wbRtcMsgType != null)
                jObj.put("wbRtcMsgType", wbRtcMsgType);
            if (userid != null)
                jObj.put("userid", userid);
            if (sendToUserID != null)
                jObj.put("sendToUserID", sendToUserID);
            if (groupid != null)
                jObj.put("groupid", groupid);
            if (wbRtcMsg != null)
                jObj.put("wbRtcMsg", wbRtcMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Keys are read in order inside one try. If one read throws, the rest are skipped and stay
     * null, and the partly filled object is still returned.
     */
    public static WebRTCRequest toObject(JSONObject jObj) {
        WebRTCRequest msg = new WebRTCRequest();

        try {
            if (jObj.has("wbRtcMsgType"))
                msg.wbRtcMsgType = jObj.getString("wbRtcMsgType");
            if (jObj.has("userid"))
                msg.userid = jObj.getString("userid");
            if (jObj.has("sendToUserID"))
                msg.sendToUserID = jObj.getString("sendToUserID");
            if (jObj.has("groupid"))
                msg.groupid = jObj.getString("groupid");
            if (jObj.has("wbRtcMsg"))
                msg.wbRtcMsg = jObj.get("wbRtcMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
