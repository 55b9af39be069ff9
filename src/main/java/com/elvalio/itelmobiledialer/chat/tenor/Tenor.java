package com.elvalio.itelmobiledialer.chat.tenor;

public class Tenor {

    /**
     * Initializes Tenor module.
     * @param apiKey A Tenor API key.
     */
    public static void initialize(String apiKey)
    {
        // Hands the key to the loader returned by TenorDataLoader.getAccess().
        TenorDataLoader.getAccess().setApiKey(apiKey);
    }
}
