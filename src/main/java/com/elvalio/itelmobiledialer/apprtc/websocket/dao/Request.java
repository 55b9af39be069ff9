/*
 * Holds a message made of an integer type and an optional JSON info object, and converts it to and
 * from org.json form; toString returns the JSON text.
 */
package com.elvalio.itelmobiledialer.apprtc.websocket.dao;

import org.json.JSONObject;

public class Request {

    public int type;
    public JSONObject info;

    public Request() {
        type = 2;
        info = null;
    }

    public JSONObject toJSON() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("type", type);
            if (info != null)
                jObj.put("info", info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Parsing stops at the first bad key. For {"type":"x","info":{}}, getInt throws, so type stays
     * 2 and info stays null, and that object is still returned.
     */
    public static Request toObject(JSONObject jObj) {
        Request msg = new Request();

        try {
            if (jObj.has("type"))
                msg.type = jObj.getInt("type");
            if (jObj.has("info"))
                msg.info = jObj.getJSONObject("info");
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
