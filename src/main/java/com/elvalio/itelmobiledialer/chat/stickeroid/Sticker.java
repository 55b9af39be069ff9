package com.elvalio.itelmobiledialer.chat.stickeroid;

/**
 * A sticker of the sticker service: its id and image address.
 */
public class Sticker {
    public String id;
    public String url;

    public Sticker(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
