/*
 * Template for building a document preview for a chat message and storing its details. generator()
 * runs three steps in order: a subclass sets uri, then renders from it and may call saveImage,
 * then the collected JSON is written to the message row. saveImage writes a PNG under the app's
 * documentPreview folder and records its absolute path under "image". The database update runs on
 * Executor, off the calling thread.
 */
package com.elvalio.itelmobiledialer.documentPreview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public abstract class DocumentPreviewGenerator {

    Message message;
    private File previewFolder;
    JSONObject jsonObject;
    Uri uri;

    public DocumentPreviewGenerator(Message message) {
        this.message = message;
        previewFolder = new File(AppContext.getAccess().getContext().getFilesDir(), "documentPreview");
        jsonObject = new JSONObject();
    }

    public void generator() {
        generateUri();
        generateFromUri();
        saveToDatabase();
    }

    protected abstract void generateUri();

    protected abstract void generateFromUri();

    /**
     * Preview files are named after message.callerId, so regenerating a message's preview
     * overwrites the earlier file.
     */
    protected void saveImage(Bitmap bmp) {
        FileOutputStream out = null;

        try {
            if (!previewFolder.exists()) {
                previewFolder.mkdirs();
            }


            File file = new File(previewFolder, message.callerId + ".png");
            out = new FileOutputStream(file);

            // PNG is lossless, so the quality value 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            jsonObject.put("image", file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("DocumentPreviewGenerator", "Failed to save preview image", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }
    }

    private void saveToDatabase() {
        // The string is built before handing off to the background task, so later changes to
        // jsonObject don't affect what is stored.
        String jsonStr = jsonObject.toString();
        Executor.ex(() -> MessageRepo.get().updateLinkPreviewInfo(message.callerId, jsonStr));
    }

}
