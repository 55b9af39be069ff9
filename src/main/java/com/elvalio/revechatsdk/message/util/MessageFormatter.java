package com.elvalio.revechatsdk.message.util;

import com.google.gson.Gson;

/**
 * Turns packets into JSON text for the socket and JSON text from the socket into message objects.
 */
public enum MessageFormatter {
	INSTANCE;

	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String toJson(Object message) {
		return gson.toJson(message);
	}
}
