package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

/*
* Picks image urls for a link preview from a fetched page
* */
public interface ImagePickingStrategy {
    void setImageQuantity(int quantity);

    int getImageQuantity();

    /**
     * Returns image urls taken from the parsed page and its collected meta properties.
     */
    List<String> getImages(AsyncTask asyncTask
            , Document document, HashMap<String, String> metaProperties);
}
