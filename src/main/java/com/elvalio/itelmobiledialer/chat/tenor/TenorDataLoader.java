package com.elvalio.itelmobiledialer.chat.tenor;

/**
 * Holds the GIF service key for the loaders.
 */
public class TenorDataLoader {
    private static final TenorDataLoader instance = new TenorDataLoader();
    private String apiKey;

    public static TenorDataLoader getAccess() {
        return instance;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
