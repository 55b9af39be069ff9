/*
 * Contract for pulling a list of URL strings out of text content.
 */
package com.elvalio.itelmobiledialer.linkPreview.url;

import java.util.List;

public interface UrlExtractionStrategy {
    List<String> extractUrls(String content);
}
