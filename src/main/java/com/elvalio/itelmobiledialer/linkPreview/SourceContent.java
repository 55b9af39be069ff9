package com.elvalio.itelmobiledialer.linkPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a link preview found on a page: address, title, description and candidate images.
 */
public class SourceContent {
    public String url = "";
    public String finalUrl = "";
    public String title = "";
    public String description = "";
    public List<String> images = new ArrayList<>();
    public boolean success;
}
