/*
 * Writes a long message body into a zip archive inside a "temp_mpm" folder under the app's files
 * directory. The folder is created on demand when it is looked up, and the archive's absolute path
 * is handed back to the caller.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilePathProvider {




    /**
     * Returns the absolute path of "<sFileName>.zip" holding one entry "<sFileName>.txt" with
     * sBody as its only content. For example, "m1" gives temp_mpm/m1.zip containing m1.txt.
     * Returns null if the folder is not a directory or any write throws IOException.
     */
    public static String getCompressedTextFileFromLongMessage(Context context,String sFileName,String sBody) {
        try {
            File proPicFileDirectory = getFileLocationForLongMessage(context);
            File f = null;
            // f is only set here as a marker that the folder exists as a directory; it is replaced
            // by the .zip file below.
            if (proPicFileDirectory.isDirectory()) {
                f = new File(proPicFileDirectory, sFileName + ".txt");
            }
            if (f != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(sBody);
                f = new File(proPicFileDirectory, sFileName + ".zip");
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
                try {
                    ZipEntry e = new ZipEntry(sFileName+ ".txt");
                    out.putNextEntry(e);
                    // getBytes() with no argument encodes with the platform default charset.
                    byte[] data = sb.toString().getBytes();
                    out.write(data, 0, data.length);
                    out.closeEntry();
                } finally {
                    // Closing in finally releases the file handle even when writing the entry
                    // throws.
                    out.close();
                }
                return f.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * mkdirs creates missing parent folders too; its result is not checked, so callers test
     * isDirectory().
     */
    public static File getFileLocationForLongMessage(Context context) {

        File dir = com.elvalio.api.fileApi.FilePathProvider.getFilesDirectory(context);
        File longMessageDir= new File(dir, "temp_mpm");
        if(!longMessageDir.exists()){
            longMessageDir.mkdirs();
        }

        return longMessageDir;

    }
}
