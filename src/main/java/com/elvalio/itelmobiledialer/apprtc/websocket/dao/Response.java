/*
 * Holds a reply made of a type, a success or failure status and an optional JSON payload, and
 * converts it to and from org.json form.
 */
package com.elvalio.itelmobiledialer.apprtc.websocket.dao;

import org.json.JSONObject;

public class Response {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    public int type;
    public int status;
    public JSONObject response;

    public Response() {
        type = 2;
        // The default is failed, so a reply parsed without a status key counts as a failure.
        status = STATUS_FAILED;
        response = null;
    }

    public JSONObject toJSON() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("type", type);
            jObj.put("status", status);
            if (response != null)
                jObj.put("response", response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Absent keys keep the constructor defaults. If a key holds the wrong JSON kind, the read
     * throws and every later key also keeps its default.
     */
    public static Response toObject(JSONObject jObj) {
        Response msg = new Response();

        try {
            if (jObj.has("type"))
                msg.type = jObj.getInt("type");
            if (jObj.has("status"))
                msg.status = jObj.getInt("status");
            if (jObj.has("response"))
                msg.response = jObj.getJSONObject("response");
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
