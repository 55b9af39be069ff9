package com.elvalio.itelmobiledialer.chat.stickeroid;

/**
 * Settings of the sticker service: API key and the search used before the user types one.
 */
public class Stickeroid {
    private static String apiKey;
    private static String defaultSearchKey;

    public static Builder getBuilder() {
        return new Builder();
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getDefaultSearchKey() {
        return defaultSearchKey;
    }

    public static class Builder {
        private String key, search;

        public Builder setApiKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setDefaultSearchKey(String search) {
            this.search = search;
            return this;
        }

        public void build() {
            apiKey = key;
            defaultSearchKey = search;
        }
    }
}
