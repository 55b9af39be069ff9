/*
 * Holds a WebRTC signalling message that names its sender, with an optional group and a payload of
 * any JSON type. It converts to and from org.json form and leaves out null fields on output.
 */
package com.elvalio.itelmobiledialer.apprtc.websocket.dao;

import org.json.JSONObject;

public class WebRTCResponse {

    public String wbRtcMsgType;
    public String sendFromUserID;
    public String groupid;
    public Object wbRtcMsg;

    public WebRTCResponse() {
        wbRtcMsgType = null;
        sendFromUserID = null;
        groupid = null;
        wbRtcMsg = null;
    }

    public JSONObject toJSON() {
        JSONObject jObj = new JSONObject();

        try {
            if (wbRtcMsgType != null)
                jObj.put("wbRtcMsgType", wbRtcMsgType);
            if (sendFromUserID != null)
                jObj.put("sendFromUserID", sendFromUserID);
            if (groupid != null)
                jObj.put("groupid", groupid);
            // The payload is stored as it is, so a JSONObject read by toObject is written back out
            // as a nested object.
            if (wbRtcMsg != null)
                jObj.put("wbRtcMsg", wbRtcMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * An exception on any key stops parsing. Keys read before it keep their values, and the rest
     * stay null.
     */
    public static WebRTCResponse toObject(JSONObject jObj) {
        WebRTCResponse msg = new WebRTCResponse();

        try {
            if (jObj.has("wbRtcMsgType"))
                msg.wbRtcMsgType = jObj.getString("wbRtcMsgType");
            if (jObj.has("sendFromUserID"))
                msg.sendFromUserID = jObj.getString("sendFromUserID");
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
