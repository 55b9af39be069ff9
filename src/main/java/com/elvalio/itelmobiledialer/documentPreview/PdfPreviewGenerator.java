package com.elvalio.itelmobiledialer.documentPreview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;

import java.io.File;

/**
 * Renders the first page of a PDF attachment and records its page count.
 */
public class PdfPreviewGenerator extends DocumentPreviewGenerator {

    public PdfPreviewGenerator(Message message) {
        super(message);
    }

    @Override
    protected void generateUri() {
        uri = Uri.fromFile(new File(message.filePath));
    }

    @Override
    protected void generateFromUri() {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            jsonObject.put("page_count", renderer.getPageCount());
            if (renderer.getPageCount() > 0) {
                PdfRenderer.Page page = renderer.openPage(0);
                Bitmap bmp = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bmp.eraseColor(Color.WHITE);
                page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                saveImage(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
