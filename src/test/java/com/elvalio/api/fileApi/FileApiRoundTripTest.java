package com.elvalio.api.fileApi;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.standin.OperatorHttpApi;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A file uploaded through FileApi (nonce, signed multipart upload) downloads back equal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileApiRoundTripTest {
    private final OperatorHttpApi server = new OperatorHttpApi();

    @After
    public void tearDown() {
        FileApi.stopFileApi();
        server.stop();
    }

    @Test
    public void uploadedFileDownloadsBackEqual() throws Exception {
        String url = server.start() + "/billing";
        server.addAccount("8801711000001", "secret");
        Context context = RuntimeEnvironment.getApplication();
        FileApi.startFileApi(context);
        FileApi.configureWith(ApiConfig.newBuilder().withUrl(url).withUserName("8801711000001").withPassword("secret").build());

        byte[] content = new byte[70000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31 + 7);
        File source = new File(context.getCacheDir(), "voice.amr");
        Files.write(source.toPath(), content);
        HashMap<String, String> nonceParams = new HashMap<>();
        nonceParams.put("user", "8801711000001");
        Map<String, File> files = new HashMap<>();
        files.put("file", source);

        Object[] uploaded = new Object[1];
        FileApi.Upload.upload("/UploadDownloadFile.do", new HashMap<>(), files, nonceParams, new FileUploadListener() {
            @Override public void onUploadFinished(String response) { uploaded[0] = response; }
            @Override public void onUploadError(FileApiError error) { uploaded[0] = error; }
            @Override public void onUploadProgress(int progress) { }
        });
        waitFor(uploaded);
        JSONObject answer = new JSONObject(String.valueOf(uploaded[0]));
        assertEquals("0", answer.getString("status"));

        File dest = new File(context.getCacheDir(), "downloaded.amr");
        HashMap<String, String> form = new HashMap<>();
        form.put("fileName", answer.getString("fileName"));
        Object[] downloaded = new Object[1];
        FileApi.Download.download("/UploadDownloadFile.do", dest, form, nonceParams, new FileDownloadListener() {
            @Override public void onDownloadFinished(String filePath) { downloaded[0] = filePath; }
            @Override public void onDownloadError(FileApiError error) { downloaded[0] = error; }
            @Override public void onDownloadProgress(int progress) { }
        });
        waitFor(downloaded);
        assertEquals(dest.getAbsolutePath(), downloaded[0]);
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
    }
}
