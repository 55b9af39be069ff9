/*
 * Shows a web page inside the app, loaded with GET or posted with URL-encoded form parameters.
 * start packs the URL, title, zoom flag and encoded body into the launching intent. onCreate
 * unpacks them through readData, builds the progress bar and toolbar, then configures and loads
 * the WebView. The URL is a static field, so every instance shares it.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.util.EncodingUtils;
import com.elvalio.material.R;

import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {
    private static final TaggedLogger logger = new TaggedLogger("WebViewActivity");
    private String title;

    /**
     * The postData extra is added only when params is non-null, so a null map makes the page load
     * with GET.
     */
    public static void start(Context context, String url,
                             HashMap<String, String> params, String title, boolean zoomEnable) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("zoomEnable", zoomEnable);
        byte[] postData = getPostData(params);
        if (postData != null)
            intent.putExtra("postData", postData);
        context.startActivity(intent);
    }
    /**
     * readData replaces this whenever the intent carries a url extra; otherwise the previous
     * value, or this initial one, is loaded.
     */
    public static String URL = "https://home.example/";
    ProgressBar progressBar;

    private boolean zoomEnable;
    private byte[] postData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: the toolbar and WebView setup read title, URL, zoomEnable and postData.
        readData();
        setContentView(R.layout.activity_web_view);
        // Done before handleWebView because the progress callback writes to progressBar.
        initProgress();
        ViewSetup.setUpToolbar(this,title, true);
        handleWebView();
    }

    private void readData() {
        if (getIntent().hasExtra("url"))
            URL = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        else
            title = getString(R.string.app_name);
        // start always sets this extra; without it the field stays false.
        if (getIntent().hasExtra("zoomEnable"))
            zoomEnable = getIntent().getBooleanExtra("zoomEnable", true);
        if (getIntent().hasExtra("postData"))
            postData = getIntent().getByteArrayExtra("postData");
        logger.log("url = " + URL);
        logger.log("post data size " + (postData != null ? postData.length : "post data is null"));
    }

    private void initProgress() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
    }
    private void handleWebView() {
        WebView webview = findViewById(R.id.webView);
        webview.getSettings().setBuiltInZoomControls(zoomEnable);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Once hidden, the bar is not shown again for later navigations on this screen.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
        // A non-null body means start received parameters, so the URL is requested with POST
        // carrying that body.
        if (postData == null)
            webview.loadUrl(URL);
        else
            webview.postUrl(URL, postData);
        //this will disable long click after page load
        webview.setOnLongClickListener(v -> true);
        webview.setLongClickable(false);
        webview.setHapticFeedbackEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null map gives null, which makes start omit the body; otherwise the joined pairs become
     * UTF-8 bytes, e.g. {q="1"} gives the three bytes of "q=1".
     */
    private static byte[] getPostData(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        String paramsAsString = getParamsAsString(params);
        return EncodingUtils.getBytes(paramsAsString, "UTF8");// we assume UTF8
    }

    private static String getParamsAsString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Keys and values are percent-encoded before joining; HashMap order is unspecified,
        // e.g. {a="x y"} gives "a=x%20y".
        for (String param : params.keySet()) {
            sb.append(Uri.encode(param)).append("=").append(Uri.encode(params.get(param))).append("&");
        }
        // Drops the '&' appended after the last pair; this relies on the map having at least one
        // entry.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString().replaceAll(" ", "%20");
    }
}
