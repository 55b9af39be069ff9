package com.elvalio.itelmobiledialer.linkPreview;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.linkPreview.url.UrlExtractionStrategy;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A link's preview: the page of the first url in a text is read (jsoup) and its title,
 * description and images are handed to the callback as a SourceContent; a page that cannot be
 * fetched still gives its url. forMessage stores the result as the message's link_preview_info,
 * the JSON (title, description, url, image) that LinksFragment and the chat bubble read.
 */
public class LinkPreview {
    private final UrlExtractionStrategy urlExtraction;
    private final ImagePickingStrategy imagePicking;

    public LinkPreview(UrlExtractionStrategy urlExtraction, ImagePickingStrategy imagePicking) {
        this.urlExtraction = urlExtraction;
        this.imagePicking = imagePicking;
    }

    /** Urls as Android finds them in text; the page's og:image first, then its pictures. */
    public LinkPreview() {
        this(content -> {
            List<String> urls = new ArrayList<>();
            Matcher m = Patterns.WEB_URL.matcher(content == null ? "" : content);
            while (m.find()) urls.add(m.group());
            return urls;
        }, new ImagePickingStrategy() {
            private int quantity = 1;

            @Override
            public void setImageQuantity(int quantity) {
                this.quantity = quantity;
            }

            @Override
            public int getImageQuantity() {
                return quantity;
            }

            @Override
            public List<String> getImages(AsyncTask asyncTask, Document document, HashMap<String, String> metaProperties) {
                List<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(metaProperties.get("og:image"))) images.add(metaProperties.get("og:image"));
                for (Element img : document.select("img[src]")) {
                    if (images.size() >= quantity || asyncTask.isCancelled()) break;
                    images.add(img.absUrl("src"));
                }
                return images;
            }
        });
    }

    public void makePreview(LinkPreviewCallback callback, String text) {
        new AsyncTask<Void, Void, SourceContent>() {
            @Override
            protected void onPreExecute() {
                callback.onPre();
            }

            @Override
            protected SourceContent doInBackground(Void... nothing) {
                return read(this, text);
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                callback.onPos(content, content == null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private SourceContent read(AsyncTask task, String text) {
        List<String> urls = urlExtraction.extractUrls(text);
        if (urls.isEmpty()) return null;
        SourceContent content = new SourceContent();
        content.url = urls.get(0).contains("://") ? urls.get(0) : "http://" + urls.get(0);
        content.finalUrl = content.url;
        try {
            Connection.Response response = Jsoup.connect(content.url).timeout(15000).followRedirects(true).execute();
            Document page = response.parse();
            content.finalUrl = response.url().toString();
            HashMap<String, String> meta = new HashMap<>();
            for (Element e : page.select("meta[content]")) meta.put(e.hasAttr("property") ? e.attr("property") : e.attr("name"), e.attr("content"));
            content.title = TextUtils.isEmpty(meta.get("og:title")) ? page.title() : meta.get("og:title");
            content.description = TextUtils.isEmpty(meta.get("og:description")) ? String.valueOf(meta.getOrDefault("description", "")) : meta.get("og:description");
            content.images = imagePicking.getImages(task, page, meta);
            content.success = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return content;
    }

    /** Previews the link of a stored message into its link_preview_info. */
    public static void forMessage(String callerId, String text) {
        new LinkPreview().makePreview(new LinkPreviewCallback() {
            @Override
            public void onPre() {
            }

            @Override
            public void onPos(SourceContent content, boolean isNull) {
                if (isNull) return;
                try {
                    String info = new JSONObject().put("title", content.title).put("description", content.description)
                            .put("url", content.finalUrl).put("image", content.images.isEmpty() ? "null" : content.images.get(0)).toString();
                    Executor.ex(() -> MessageRepo.get().updateLinkPreviewInfo(callerId, info));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, text);
    }

    /** The stored preview's title, "" without one. */
    public static String titleOf(String linkPreviewInfo) {
        if (TextUtils.isEmpty(linkPreviewInfo)) return "";
        try {
            return new JSONObject(linkPreviewInfo).optString("title");
        } catch (JSONException e) {
            return "";
        }
    }
}
