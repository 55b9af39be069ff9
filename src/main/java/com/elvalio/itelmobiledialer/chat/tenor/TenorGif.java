package com.elvalio.itelmobiledialer.chat.tenor;

/**
 * A GIF of the GIF service: id, preview and full image addresses.
 */
public class TenorGif {
    public String id;
    public String previewUrl;
    public String url;

    public TenorGif(String id, String previewUrl, String url) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.url = url;
    }
}
