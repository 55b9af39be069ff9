package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import com.elvalio.itelmobiledialer.util.Constants;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed contact cards of contact messages ("contact:{{name;number}}"), by message content.
 */
public class ContactMessageCache {
    private static final ConcurrentHashMap<String, String[]> cache = new ConcurrentHashMap<>();

    /**
     * {name, number}; a card without a separator gives the same text for both.
     */
    public static String[] get(String content) {
        if (content == null) return new String[]{"", ""};
        String[] v = cache.get(content);
        if (v == null) {
            String body = content;
            if (body.startsWith(Constants.CONTACT_MESSAGE_PREFIX)) body = body.substring(Constants.CONTACT_MESSAGE_PREFIX.length());
            if (body.endsWith(Constants.CONTACT_MESSAGE_SUFFIX)) body = body.substring(0, body.length() - Constants.CONTACT_MESSAGE_SUFFIX.length());
            int i = body.indexOf(Constants.SEPARATOR);
            v = i < 0 ? new String[]{body, body} : new String[]{body.substring(0, i), body.substring(i + 1)};
            cache.put(content, v);
        }
        return v;
    }

    public static void invalidate() {
        cache.clear();
    }
}
