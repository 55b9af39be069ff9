package com.elvalio.revechatsdk.httptask;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends one multipart/form-data POST. Parts are written in call order; finishMultipart closes the
 * body and getResponse reads the server's answer.
 */
public class MultipartUtility {
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private final String boundary = "*****" + System.currentTimeMillis() + "*****";
    private final HttpURLConnection connection;
    private final DataOutputStream request;

    public MultipartUtility(Context context, String requestUrl) throws Exception {
        URLConnection urlConnection = new URL(requestUrl).openConnection();
        if (requestUrl.startsWith("https")) {
            urlConnection = HttpUtils.getSSLConnection(context, urlConnection);
        }
        connection = (HttpURLConnection) urlConnection;
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        request = new DataOutputStream(connection.getOutputStream());
    }

    public void addFormPart(String name, String value) throws IOException {
        request.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        request.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        request.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
        request.write(value.getBytes("UTF-8"));
        request.writeBytes(LINE_END);
    }

    public void addFilePart(String fieldName, String fileName, byte[] bytes) throws IOException {
        request.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_END);
        request.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
        request.write(bytes);
        request.writeBytes(LINE_END);
    }

    public void finishMultipart() throws IOException {
        request.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        request.flush();
        request.close();
    }

    /**
     * The body of a 200 answer. Any other status throws IOException.
     */
    public String getResponse() throws IOException {
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            try {
                in.close();
            } finally {
                connection.disconnect();
            }
        }
        return out.toString("UTF-8");
    }
}
