/*
 * Uploads one file, given either as a path or as a content Uri, as a multipart request, then keeps
 * a local copy and sends a chat message for it. executeTask picks the constructor by source type
 * and runs the task on the thread pool. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground sends the form fields and the whole file read into memory, and returns the server
 * reply. onPostExecute closes the dialog, copies the file into the app directory through saveImage
 * or saveDoc, which also insert a sending-state ChatModel, and passes the "file" and "thumb"
 * values from the reply to ChatApi.proceedToSendFileMessage. A network error or a reply without
 * "file" ends in the no-internet toast.
 */
package com.elvalio.revechatsdk.httptask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatFragment;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ChatUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTask extends AsyncTask<String, Void, String> {
    private final static String TAG = "UploadFileTask";
    /**
     * Each constructor sets exactly one of sourceFilePath and sourceFileUri; the other stays null.
     */
    private String sourceFilePath = null;
    private Uri sourceFileUri = null;
    /**
     * Read only in doInBackground, so values from setParam are sent only if it is called before
     * the task runs.
     */
    Map<String, String> paramMap = null;
    Context context;
    String fileKey = null;

    /**
     * Set in doInBackground and read in onPostExecute to choose between the success and error
     * branches.
     */
    boolean networkErrorFlag = false;
    /**
     * Created on the UI thread in onPreExecute, so context must be able to show a dialog.
     */
    ProgressDialog progressDialog;


    /**
     * Path variant; when offline it only shows a toast and no task is created.
     */
    public static void executeTask(Context context, String sourceFilePath, String destUrl,
                                   String fileKey) {

        if (Utils.isInternetAvailable(context)) {
            UploadFileTask uploadImage = new UploadFileTask(context, sourceFilePath, fileKey);
            if (Build.VERSION.SDK_INT >= 11) {
                uploadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, destUrl);
            } else {
                uploadImage.execute(destUrl);
            }

        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uri variant; identical to the path variant apart from the constructor it calls.
     */
    public static void executeTask(Context context, Uri sourceFileUri, String destUrl,
                                   String fileKey) {
        if (Utils.isInternetAvailable(context)) {
            UploadFileTask uploadImage = new UploadFileTask(context, sourceFileUri, fileKey);

            if (Build.VERSION.SDK_INT >= 11) {
                uploadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, destUrl);
            } else {
                uploadImage.execute(destUrl);
            }

        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private UploadFileTask(Context context, String sourceFilePath, String fileKey) {
        this.context = context;
        this.sourceFilePath = sourceFilePath;
        this.fileKey = fileKey;
    }

    private UploadFileTask(Context context, Uri sourceFileUri, String fileKey) {
        this.context = context;
        this.sourceFileUri = sourceFileUri;
        this.fileKey = fileKey;
    }

    /**
     * Only the reference is stored, so later changes to the map before doInBackground runs are
     * also sent.
     */
    public void setParam(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before the background step starts, so the dialog covers the whole upload.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.revechatsdk_uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... sourceUrl) {
        Logger.logDebug(TAG, "url:" + sourceUrl[0]);
        String response = null;

        try {
            // sourceUrl[0] holds the destUrl given to executeTask.
            MultipartUtility multipart = new MultipartUtility(context, sourceUrl[0]);


            //Add parameters
            if (paramMap != null) {
                // Each map entry becomes one form part, in the map's own iteration order.
                Set<String> keys = paramMap.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = paramMap.get(key);
                    Logger.logDebug(TAG, key + " : " + value);
                    multipart.addFormPart(key, value);
                }
            }

            FileInputStream is;
            String extension;
            // The path is checked first; the Uri branch runs only when no path was given.
            if (sourceFilePath != null) {
                File file = new File(sourceFilePath);
                is = new FileInputStream(file);
                extension = FileUtils.getExtension(sourceFilePath);
            } else {
                is = (FileInputStream) context.getContentResolver().openInputStream(sourceFileUri);
                extension = FileUtils.getExtension(context, sourceFileUri);
            }

            // The channel size sets the array length, so the whole file is held in memory; for
            // example, a 300 KB file needs a 307200-byte array.
            int size = (int) is.getChannel().size();
            BufferedInputStream buf = new BufferedInputStream(is);
            byte[] bytes = new byte[size];
            buf.read(bytes, 0, bytes.length);
            buf.close();


            // The server always sees the name "myFile." plus the source extension, for example
            // "myFile.png"; the original name is not sent.
            multipart.addFilePart(fileKey, "myFile." + extension, bytes);


            multipart.finishMultipart();

            response = multipart.getResponse();
            Logger.logDebug(TAG, "response:" + response);


        } catch (Exception ex) {
            Logger.logStackTrace(TAG, ex);
            networkErrorFlag = true;
        }
        // Stays null when any step above threw.
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before branching, so both the success and the error paths clear the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();

        if (!networkErrorFlag) {

            String fileType = null;
            // The MIME type comes from the Uri when there is one, otherwise from the path.
            if (sourceFileUri != null)
                fileType = FileUtils.getMimeType(context, sourceFileUri);
            else if (sourceFilePath != null)
                fileType = FileUtils.getMimeType(sourceFilePath);

            String destFilePath = null;

            // Images given by path are copied through saveImage; everything else goes through
            // saveDoc from sourceFileUri, or from a file Uri built from sourceFilePath.
            if (fileType.contains("image") && sourceFilePath != null)
                destFilePath = saveImage(context, sourceFilePath);
            else
                destFilePath = saveDoc(context, sourceFileUri != null ? sourceFileUri
                        : Uri.fromFile(new File(sourceFilePath)));

            ChatFragment.scrollListToBottom = true;

            //size in kb
            long fileSize = new File(destFilePath).length() / 1024;
            Logger.logDebug(TAG, "file size:" + fileSize);


            String file = null;
            String thumb = null;

            try {
                JSONObject responseObject = new JSONObject(result);
                // If "file" is missing or the response is not JSON, file stays null and no
                // message is sent.
                file  = responseObject.getString("file");

                // thumb is optional and stays null when the reply has no such key.
                if (responseObject.has("thumb")) {
                    thumb = responseObject.getString("thumb");
                }

            } catch (JSONException e) {
                Logger.logStackTrace(TAG, e);
            }

            if (file == null) {
                Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
                return;
            }

            // The name comes from the local copy, so it has the form "<millis>.<ext>" rather than
            // the original file name.
            String fileName = FileUtils.getFileName(destFilePath);
            ChatApi.proceedToSendFileMessage(fileName, fileSize, file, thumb);
        } else {
            Toast.makeText(context, context.getString(R.string.revechatsdk_no_internet), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Copies the Uri content to <appDir>/<doc folder>/<millis>.<ext>, records a TYPE_DOC_SENDING
     * ChatModel and returns the copy's path. It returns null if an exception occurs before the
     * path is built; if the copy itself fails, the path is still returned.
     */
    private String saveDoc(Context context, Uri sourceFile) {

        String destFile = null;
        String appDirPath = Utils.createAppDir(context);

        try {
            String extension = FileUtils.getExtension(context, sourceFile);
            Logger.logDebug(TAG, "Extension:" + extension);

            // mkdir creates only the last folder level, and its false result when the folder
            // already exists is ignored.
            new File(appDirPath + "/" + context.getString(R.string.revechatsdk_doc)).mkdir();


            //Time in milliseconds
            long timeInMill = System.currentTimeMillis();
            destFile = appDirPath + "/" + context.getString(R.string.revechatsdk_doc) + "/" + timeInMill + "."
                    + extension;
            FileUtils.copy(context, sourceFile, destFile);


            ChatModel chatModel = new ChatModel(destFile, timeInMill, ChatModel.TYPE_DOC_SENDING);
            ChatUtils.insertMessage(context, chatModel);

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        return destFile;

    }

    /**
     * Works like saveDoc but copies from a path into the images folder, takes the extension from
     * the path and records a TYPE_IMAGE_SENDING ChatModel.
     */
    private String saveImage(Context context, String sourceFile) {

        String destFile = null;
        String appDirPath = Utils.createAppDir(context);

        try {
            new File(appDirPath + "/" + context.getString(R.string.revechatsdk_images)).mkdir();


            //Time in milliseconds
            long timeInMill = System.currentTimeMillis();
            destFile = appDirPath + "/" + context.getString(R.string.revechatsdk_images) + "/" + timeInMill + "."
                    + FileUtils.getExtension(sourceFile);
            FileUtils.copy(sourceFile, destFile);


            ChatModel chatModel = new ChatModel(destFile, timeInMill, ChatModel.TYPE_IMAGE_SENDING);
            ChatUtils.insertMessage(context, chatModel);

        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }

        return destFile;

    }
}
