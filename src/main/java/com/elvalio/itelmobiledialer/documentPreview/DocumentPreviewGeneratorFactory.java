/*
 * Picks a preview generator from the message's file extension, compared case-insensitively, so
 * "PDF" also matches.
 */
package com.elvalio.itelmobiledialer.documentPreview;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.GenericFilePreview;

public class DocumentPreviewGeneratorFactory {

    public static DocumentPreviewGenerator getGeneratorForFile(Message message) {
        String ext = GenericFilePreview.getDocumentExtension(message.filePath);
        if (ext.toLowerCase().equals("pdf")) {
            return new PdfPreviewGenerator(message);
        }
        // Any other extension yields null, so callers must check before calling generator().
        return null;
    }

}
