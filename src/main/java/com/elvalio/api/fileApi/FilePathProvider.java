/*
 * Returns the app/files directory under the context's internal files directory, creating it and
 * any missing parents if absent; the File is returned whether or not creation succeeded.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

import java.io.File;

public class FilePathProvider {

    public static File getFilesDirectory(Context context){
        String proPicDirectory = "app" + File.separator + "files";
        File proPicFileDirectory = new File(context.getFilesDir(), proPicDirectory);
        if (!proPicFileDirectory.exists()){
            proPicFileDirectory.mkdirs();
        }
        return proPicFileDirectory;
    }
}
