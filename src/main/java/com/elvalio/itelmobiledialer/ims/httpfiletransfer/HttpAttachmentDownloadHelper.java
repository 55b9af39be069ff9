package com.elvalio.itelmobiledialer.ims.httpfiletransfer;

import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fetches an attachment from the file server: a POST of file name, user, nonce and the MD5 of
 * nonce + user + password, whose answer body is the file.
 */
public class HttpAttachmentDownloadHelper {
    public static final int SUCCESS = 0, FAILED = -1;

    public int attachmentDownloadRequestHttpPost(String serverUri, String username, String password, String nonce,
                                                 String fileName, File destination, FileDownloadProgressListener listener, String callerId) {
        HttpURLConnection c = null;
        File tmp = null;
        try {
            String body = "fileName=" + URLEncoder.encode(fileName, "UTF-8") + "&user=" + URLEncoder.encode(username, "UTF-8")
                    + "&nonce=" + URLEncoder.encode(nonce, "UTF-8") + "&password=" + Util.createMD5Password(nonce, username, password);
            c = (HttpURLConnection) new URL(serverUri).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(60000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return FAILED;
            long total = c.getContentLength(), done = 0;
            int last = -1;
            tmp = new File(destination.getPath() + ".part");
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int p = total > 0 ? (int) (done * 100 / total) : -1;
                    if (listener != null && p != last && p >= 0) {
                        listener.onDownloadProgress(callerId, String.valueOf(p));
                        last = p;
                    }
                }
            }
            if (!tmp.renameTo(destination)) {
                tmp.delete();
                return FAILED;
            }
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            if (tmp != null) tmp.delete();
            return FAILED;
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
