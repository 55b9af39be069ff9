/*
 * Supplies a file URI built from the message's file path as the first step of the
 * DocumentPreviewGenerator pipeline.
 */
package com.elvalio.itelmobiledialer.documentPreview;

import android.net.Uri;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

import java.io.File;

public class PPTPreviewGenerator extends DocumentPreviewGenerator {

    public PPTPreviewGenerator(Message message) {
        super(message);
    }

    @Override
    protected void generateUri() {
        uri = Uri.fromFile(new File(message.filePath));
    }

    @Override
    protected void generateFromUri() {

    }
}
