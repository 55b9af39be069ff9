/*
 * Wraps the Ion HTTP client for the file API: string requests with form or JSON bodies, file
 * downloads saved to disk, and multipart uploads. Each kind comes in a callback form and a
 * blocking form that waits on get(). Every request is built with the static context stored by
 * prepareIon. Results reach the caller through an InternalResponseClient: onResponse,
 * onErrorResponse, onProgress, or needNonceAgain when a reply's status is 106 or 109. Server
 * replies in key=value text are turned into a JSON string by encodeResponseToJson, which the nonce
 * code also reuses.
 */
package com.elvalio.api.fileApi;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IonRequest {


    /**
     * Created lazily by access(); volatile so the double-checked lock in access never hands out a
     * half-built object to another thread.
     */
    private static volatile IonRequest instance = null;
    /**
     * Static, so one value serves every request. Each request method passes it to Ion.with, so
     * prepareIon has to run before the first request; after clearContext, builders receive null.
     */
    private static Context applicationContext;
    private String TAG = "IonRequest";
    /**
     * One minute. It is applied to the string requests and to the blocking download and upload,
     * but the callback download and upload builders never set it.
     */
    private int timeoutMillis = 60 * 1000;
    /**
     * Only adds logging of raw replies; results are the same either way.
     */
    private boolean shouldPrintResponse;
    /**
     * Holds the length parsed from each download's content-length header, keyed by destination
     * file, so two downloads to the same file share one entry. A value of -1 marks a missing
     * header, or in the blocking download a header that could not be parsed. The map is
     * synchronized because the header and progress callbacks both read and write it.
     */
    private Map<File, Long> contentLengthMapper;

    /**
     * Checks once without the lock and again inside it, so threads racing here still create only
     * one instance.
     */
    static IonRequest access() {
        if (instance == null) {
            synchronized (IonRequest.class) {
                if (instance == null)
                    instance = new IonRequest();
            }
        }
        return instance;
    }

    private IonRequest() {
        contentLengthMapper = Collections.synchronizedMap(new HashMap<>());
    }

    static void prepareIon(Context context) {
        applicationContext = context;
    }

    static void clearContext() {
        applicationContext = null;
    }

    /*
   This method is used to make a POST request to the provided url with the provided form data fields
    */
    void makeStringRequest(String url, Map<String, String> formDatas, String jsonBody, boolean shouldConvertToJson, final InternalResponseClient responseListener) {
        Log.i(TAG, "String req url : " + url);
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(url).setTimeout(timeoutMillis);
        // A null formDatas adds no fields.
        if (formDatas != null) {
            for (String key : formDatas.keySet()) {
                Log.i(TAG, "String req param : " + key + " = " + formDatas.get(key));
                requestBuilder.setBodyParameter(key, formDatas.get(key));
            }
        }

        if (jsonBody != null) {
            // jsonBody must hold a JSON object; malformed text or a non-object value makes Gson
            // throw here, before the request is sent.
            JsonObject jsonObject = new JsonParser().parse(jsonBody).getAsJsonObject();
            Log.i(TAG, "Request Body : " + jsonBody);
            requestBuilder.setJsonObjectBody(jsonObject);
        }

        // On a transport error, onErrorResponse gets Ion's exception. Otherwise the trimmed reply
        // goes to onResponse, converted first when shouldConvertToJson is set, and a JSONException
        // from that conversion goes to onErrorResponse instead.
        requestBuilder.asString().setCallback((error, result) -> {
            if (error == null) {
                result = result.trim();
                if (shouldPrintResponse)
                    Log.i(TAG, result);
                try {
                    if (shouldConvertToJson)
                        result = encodeResponseToJson(result);
                    Log.i(TAG, "Ion Response :" + result.trim());
                    responseListener.onResponse(result.trim());
                } catch (JSONException e) {
                    Log.i(TAG, "Request successful with response = " + result);
                    responseListener.onErrorResponse(e);
                }
            } else {
                Log.i(TAG, "String req error : ", error);
                responseListener.onErrorResponse(error);
            }
        });

    }

    /*
    This method is used to make a POST request to the provided url with the provided form data fields
    and the response will be provided through the return
    */
    String makeSynchronizedStringRequest(String url, Map<String, String> formDatas) throws JSONException, ExecutionException, InterruptedException {
        Log.i(TAG, "String req url : " + url);
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(url).setTimeout(timeoutMillis);
        if (formDatas != null) {
            for (String key : formDatas.keySet()) {
                Log.i(TAG, "String req param : " + key + " = " + formDatas.get(key));
                requestBuilder.setBodyParameter(key, formDatas.get(key));
            }
        }

        // Blocks the calling thread until the reply arrives. Transport failures surface from get()
        // as ExecutionException and interruption as InterruptedException, both thrown to the
        // caller.
        String response = requestBuilder.asString().get().trim();
        if (shouldPrintResponse)
            Log.i(TAG, response + "");
        // Unlike makeStringRequest, conversion always happens here, so a reply with no key=value
        // pairs comes back as {}.
        response = encodeResponseToJson(response);
        return response;
    }

    /*
    This method is used to download a file from the provided url
    using a POST request to the remote server with any data fields if provided
     */
    void makeFileDownloadRequest(String url, Map<String, String> formDatas, final File destFile, final InternalResponseClient responseListener) {

        // No timeout is set on this builder, unlike the blocking download.
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(url);
        if (formDatas != null) {
            for (String key : formDatas.keySet()) {
                requestBuilder.setBodyParameter(key, formDatas.get(key));
            }
        }

        // Stores the declared length for this destination file so the progress callback below uses
        // it instead of the total Ion passes in. Anything after the first space is dropped, so
        // "2048 bytes" is read as 2048.
        requestBuilder.onHeaders(headers -> {
            Headers headers1 = headers.getHeaders();
            Multimap multimap = headers1.getMultiMap();
            String s = multimap.getString("content-length");

            if (s != null) {
                Long contentLengthFromHeader = Long.parseLong(s.contains(" ") ? s.substring(0, s.indexOf(" ")) : s);
                contentLengthMapper.put(destFile, contentLengthFromHeader);
            } else {
                contentLengthMapper.put(destFile, (long) -1);
            }
        });

        // Reports a percentage when a length is known: 512 of 2048 bytes gives 512*100/2048 = 25.
        // With -1 it reports the raw downloaded byte count, so listeners get bytes rather than a
        // percentage in that case.
        requestBuilder.progress((downloaded, total) -> {
            if (contentLengthMapper.containsKey(destFile) && contentLengthMapper.get(destFile) != null)
                total = contentLengthMapper.get(destFile);

            if (total != -1) {
                int progress = (int) ((downloaded * 100) / total);
                responseListener.onProgress(progress);
            } else {
                responseListener.onProgress((int) downloaded);
            }
        });


        // The whole body is held in memory before anything is written to destFile.
        requestBuilder.asByteArray().withResponse()
                .setCallback((error, result) -> {
                    // Runs first in the callback, so the shared map drops this file's entry
                    // whatever the outcome.
                    contentLengthMapper.remove(destFile);
                    if (error == null) {
                        HeadersResponse headers = result.getHeaders();
                        Multimap multiMap = headers.getHeaders().getMultiMap();
                        String contentType = multiMap.getString("content-type");
                        // An exact text/html;charset=UTF-8 content type means the server sent a
                        // key=value reply instead of the file. A status of 106 or 109 calls
                        // needNonceAgain. Any other status, a missing status or unparsable text
                        // goes to onErrorResponse. Other content types, or none, are saved as the
                        // file.
                        if (contentType != null && contentType.trim().equals("text/html;charset=UTF-8")) {
                            try {
                                String response = new String(result.getResult());
                                response = encodeResponseToJson(response);
                                JSONObject responseToJson = new JSONObject(response);
                                int statusCode = responseToJson.getInt("status");
                                if (statusCode == 106 || statusCode == 109) {
                                    responseListener.needNonceAgain();
                                } else {
                                    responseListener.onErrorResponse(new Exception("Unknown exception with status code = " + statusCode));
                                }
                            } catch (Exception e) {
                                responseListener.onErrorResponse(e);
                            }
                        } else {
                            // filePath is null when destFile is null or writing fails, and
                            // onResponse still receives it.
                            String filePath = writeToFile(destFile, result.getResult());
                            responseListener.onResponse(filePath);
                        }
                    } else {
                        responseListener.onErrorResponse(error);
                    }
                });
    }

    /*
   This method is used to download a file from the provided url
   using a POST request synchronously to the remote server with any data fields if provided
    */
    void makeSynchronizedFileDownloadRequest(InternalRequestParams internalRequestParams) {
        // Follows the same flow as makeFileDownloadRequest, but with the one-minute timeout and a
        // blocking get() on the caller's thread.
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(internalRequestParams.getUrl()).setTimeout(timeoutMillis);
        Map<String, String> formDatas = internalRequestParams.getFormDatas();
        File destFile = internalRequestParams.getDownloadDestFile();
        InternalResponseClient responseClient = internalRequestParams.getResponseClient();

        if (formDatas != null) {
            for (String key : formDatas.keySet()) {
                requestBuilder.setBodyParameter(key, formDatas.get(key));
            }
        }
        Log.i(TAG, internalRequestParams.toString());

        // Unlike the callback version, a content-length that cannot be parsed is caught and stored
        // as -1, so the download goes on without percentages.
        requestBuilder.onHeaders(headers -> {
            Headers headers1 = headers.getHeaders();
            Multimap multimap = headers1.getMultiMap();
            String s = multimap.getString("content-length");

            try {
                Long contentLengthFromHeader;
                if (s != null) {
                    if (s.contains(" "))
                        s = s.substring(0, s.indexOf(" "));
                    contentLengthFromHeader = Long.parseLong(s);
                    contentLengthMapper.put(destFile, contentLengthFromHeader);
                } else {
                    contentLengthMapper.put(destFile, (long) -1);
                }
            } catch (Exception e) {
                contentLengthMapper.put(destFile, (long) -1);
                Log.i(TAG, "Cannot parse content-length :" + s, e);
            }
        });


        // Sends percentages only; when the length is unknown (-1), no progress is reported at all.
        requestBuilder.progress((downloaded, total) -> {
            if (contentLengthMapper.containsKey(destFile) && contentLengthMapper.get(destFile) != null)
                total = contentLengthMapper.get(destFile);

            if (total != -1) {
                int progress = (int) ((downloaded * 100) / total);
                responseClient.onProgress(progress);
            }
        });

        try {
            // Blocks until the whole body is in memory. Failures here, in the status parsing, or
            // thrown by a listener call inside this try all reach onErrorResponse.
            Response<byte[]> result = requestBuilder.asByteArray().withResponse().get();
            HeadersResponse headers = result.getHeaders();
            Multimap multiMap = headers.getHeaders().getMultiMap();
            String contentType = multiMap.getString("content-type");
            if (contentType != null && contentType.trim().equals("text/html;charset=UTF-8")) {
                String response = new String(result.getResult());
                response = encodeResponseToJson(response);
                JSONObject responseToJson = new JSONObject(response);
                int statusCode = responseToJson.getInt("status");
                if (statusCode == 106 || statusCode == 109) {
                    responseClient.needNonceAgain();
                } else {
                    responseClient.onErrorResponse(new Exception("Unknown exception with status code = " + statusCode));
                }
            } else {
                String filePath = writeToFile(destFile, result.getResult());
                responseClient.onResponse(filePath);
                Log.i(TAG, "File saved to :" + filePath);
            }
        } catch (Exception e) {
            responseClient.onErrorResponse(e);
        }

    }

    /**
     * Copies the bytes into destinationFile 1024 at a time, replacing any existing content, and
     * returns its absolute path. It returns null when destinationFile is null or any step throws,
     * after printing the stack trace.
     */
    private static String writeToFile(File destinationFile, byte[] fileStream) {
        try {
            InputStream inputStream = new ByteArrayInputStream(fileStream);
            FileOutputStream fileOutputStream;
            if (destinationFile == null)
                return null;
            else
                fileOutputStream = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[1024];
            int len;

            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }

                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            inputStream.close();

            return destinationFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*
    This method is used to asynchronously upload the provided files using a multipart POST request.
     */
    void makeFileUploadRequest(String url, Map<String, String> multipartFormDatas, Map<String, File> multipartFiles, final InternalResponseClient responseListener) {
        // Form fields and files go into one multipart body. No timeout is set here. Each file's
        // MIME type is guessed from its extension and may be null.
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(url);

        if (multipartFormDatas != null)
            for (String key : multipartFormDatas.keySet()) {
                requestBuilder.setMultipartParameter(key, multipartFormDatas.get(key));
            }
        if (multipartFiles != null)
            for (String key : multipartFiles.keySet()) {
                File uploadingFile = multipartFiles.get(key);
                String fileMimeType = determineFileMimeType(uploadingFile);
                requestBuilder.setMultipartFile(key, fileMimeType, uploadingFile);
            }

        // Reports a percentage of bytes sent when the total is known, e.g. 300 of 1200 gives
        // 300*100/1200 = 25; otherwise it reports the raw sent byte count.
        requestBuilder.uploadProgressHandler((downloaded, total) -> {
            if (total != -1) {
                int progress = (int) ((downloaded * 100) / total);
                responseListener.onProgress(progress);
            } else {
                responseListener.onProgress((int) downloaded);
            }
        });
        // The reply must convert to JSON that has a status. A status of 106 or 109 calls
        // needNonceAgain, and any other status sends the converted JSON to onResponse. A missing
        // status or a failed conversion goes to onErrorResponse. getInt reads the numeric strings
        // that the conversion produces.
        requestBuilder.asString()
                .setCallback((exception, result) -> {
                    if (exception == null) {
                        try {
                            String response = result;
                            response = encodeResponseToJson(response);
                            JSONObject responseToJson = new JSONObject(response);
                            int status = responseToJson.getInt("status");
                            if (status == 106 || status == 109) {
                                responseListener.needNonceAgain();
                            } else {
                                // The JSON passed on holds only strings, or arrays of strings for
                                // repeated keys.
                                responseListener.onResponse(responseToJson.toString());
                            }
                        } catch (Exception e) {
                            responseListener.onErrorResponse(e);
                        }
                    } else {
                        responseListener.onErrorResponse(exception);
                    }
                });
    }

    /*
    This method is used to upload a file from the queue in a synchronous way.
     */
    void makeSynchronizedFileUploadRequest(InternalRequestParams internalRequestParams, boolean isFileCompressionEnabled) {
        // Follows the same multipart flow as makeFileUploadRequest, but with the one-minute
        // timeout and a blocking get().
        Builders.Any.B requestBuilder = Ion.with(applicationContext).load(internalRequestParams.getUrl()).setTimeout(timeoutMillis);
        Map<String, String> multipartFormDatas = internalRequestParams.getFormDatas();
        // decide whether to upload a compressed file or not
        Map<String, File> multipartFiles = isFileCompressionEnabled ? internalRequestParams.getCompressedUploadingFiles() : internalRequestParams.getUploadingFiles();
        InternalResponseClient responseClient = internalRequestParams.getResponseClient();
        Log.i(TAG, internalRequestParams.toString());
        if (multipartFormDatas != null)
            for (String key : multipartFormDatas.keySet()) {
                requestBuilder.setMultipartParameter(key, multipartFormDatas.get(key));
            }
        if (multipartFiles != null)
            for (String key : multipartFiles.keySet()) {
                File uploadingFile = multipartFiles.get(key);
                String fileMimeType = determineFileMimeType(uploadingFile);
                requestBuilder.setMultipartFile(key, fileMimeType, uploadingFile);
            }


        requestBuilder.uploadProgressHandler((downloaded, total) -> {
            if (total != -1) {
                int progress = (int) ((downloaded * 100) / total);
                responseClient.onProgress(progress);
            } else {
                responseClient.onProgress((int) downloaded);
            }
        });
        try {
            // Blocks until the reply arrives. Transport, conversion and status errors, and
            // exceptions thrown by onResponse, all end in onErrorResponse.
            String response = requestBuilder.asString().get();
            if (shouldPrintResponse)
                Log.i(TAG, response + "");
            response = encodeResponseToJson(response);

            JSONObject responseToJson = new JSONObject(response);
            int status = responseToJson.getInt("status");
            if (status == 106 || status == 109) {
                responseClient.needNonceAgain();
            } else {
                responseClient.onResponse(responseToJson.toString());
                Log.i(TAG, "Uploaded successfully with response = " + response);
            }
        } catch (Exception exception) {
            Log.e(TAG, "error ", exception);
            responseClient.onErrorResponse(exception);
        }
    }

    /**
     * Turns the file into a file: URL, takes its extension through MimeTypeMap and maps that
     * extension to a MIME type. It returns null for an unknown or missing extension, and also for
     * a null file because the NullPointerException is caught.
     */
    private String determineFileMimeType(File file) {
        String mimeType = null;
        try {
            String fileUrl = file.toURI().toURL().toString();
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return mimeType;
    }

    /**
     * Removes newlines and turns <br> and <br/> into commas, then splits on commas. Each piece
     * that splits on = into exactly two parts becomes a string entry; pieces such as "a", "a=" or
     * "a=b=c" are skipped. A repeated key turns into an array: "status=1<br>name=a<br>name=b"
     * gives {"status":"1","name":["a","b"]}, and a later name=c is appended. A reply with no such
     * pairs, such as {"nonce":"x"}, yields {}.
     */
    static String encodeResponseToJson(String response) throws JSONException {
        response = response.trim().replaceAll("\n", "").replaceAll("<br>", ",").replaceAll("<br/>", ",");
        String[] responseSplits = response.split(",");
        JSONObject jsonResponse = new JSONObject();
        // Counts the values seen per key. The second value turns the stored string into a
        // two-element array, and later values are appended to that array.
        HashMap<String, Integer> keyWithNumberOfValuesMap = new HashMap<>();
        for (String responseSplit : responseSplits) {
            if (!responseSplit.trim().equals("")) {
                String[] keyValueSplits = responseSplit.trim().split("=");
                if (keyValueSplits.length == 2) {
                    String key = keyValueSplits[0].trim();
                    String value = keyValueSplits[1].trim();
                    if (keyWithNumberOfValuesMap.get(key) == null) {
                        jsonResponse.put(key, value);
                        keyWithNumberOfValuesMap.put(key, 1);
                    } else {
                        Integer numberOfValuesStored = keyWithNumberOfValuesMap.get(key);
                        if (numberOfValuesStored != null && numberOfValuesStored == 1) {
                            String previousSavedValue = jsonResponse.getString(key);
                            JSONArray valuesArray = new JSONArray();
                            valuesArray.put(previousSavedValue);
                            valuesArray.put(value);
                            jsonResponse.put(key, valuesArray);
                        } else {
                            JSONArray savedValues = jsonResponse.getJSONArray(key);
                            savedValues.put(value);
                            jsonResponse.put(key, savedValues);
                        }
                        keyWithNumberOfValuesMap.put(key, numberOfValuesStored + 1);
                    }
                }
            }

        }
        return jsonResponse.toString();
    }

    public void setShouldPrintResponse(boolean shouldPrintResponse) {
        this.shouldPrintResponse = shouldPrintResponse;
    }
}
