/*
 * Sends identity-document details and images to a server and later asks it for an assigned number,
 * each through multipart HTTP POSTs run inside AsyncTasks. Every operation makes two requests: a
 * nonce request first, then the real request whose password field is the MD5 hex of nonce, user
 * name and password, sent together with that nonce. Replies are key=value pieces separated by
 * <br/>, and their values are written to UserDataManager (request code, number, activation flag,
 * error description). Image files are copied into the received-media directory before upload and
 * the copies are deleted afterwards. The outcome reaches a FileUploadListener on the main thread.
 */
package com.elvalio.itelmobiledialer.signup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Instances hold only a Context, used for toasts and string resources. The task classes are inner
 * classes, so they reach that Context and the parsing and hashing helpers directly.
 */
public class VirtualNumberAPI {

    public static final String OWN_PROPIC_FILENAME = "OwnPropic.jpg";
    private static final String REQUEST_TYPE_NONCE = "getNonce";

    /**
     * Both URIs are built from DialerService.BILLING_URL when the class is loaded, so they carry
     * whatever value that constant had at that moment.
     */
    public static String mPictureServerUri = DialerService.BILLING_URL + "/profilePictureHandler.do";
    public static String mUploadDownloadFIleUploadUri = DialerService.BILLING_URL + "/UploadDownloadFile.do";

    public static final String DEFAULT_APP_NAME = "Salam!";

    /**
     * Server status 0 means success. It is compared against the first parsed value of each reply
     * and is also the code each onPostExecute checks.
     */
    private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
    /**
     * Default result of every request path. It stays in place whenever a step fails or an
     * exception is caught, so callers see -1 unless a reply was parsed into a status.
     */
    private static final int OPERATION_FAILED = -1;
    private static final String TAG = "VirtualNumberAPI";

    /**
     * Applied to every connection opened here: 15000 ms to connect and 20000 ms between reads.
     * When either runs out, a SocketTimeoutException ends the request with the failure code.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15 * 1000;
    private static final int READ_TIMEOUT_IN_MILLS = 20 * 1000;

    /**
     * Set once in the constructor. It is used only for the toasts and string lookups that run
     * through the main-looper Handler.
     */
    private Context mContext;

    public VirtualNumberAPI(Context context) {
        mContext = context;
    }


    /**
     * Receives one result per task, from onPostExecute on the main thread. The value is true only
     * when the final status code is 0.
     */
    public interface FileUploadListener {
        public void OnUploadFinished(boolean success);
    }

    public interface FileUploadProgressListener {
        public void onUploadProgress(String sessionId, String progress);
    }

    /**
     * Builds <DEFAULT_APP_NAME>/files/<DEFAULT_APP_NAME> Received Media under the external storage
     * root and creates the whole chain with mkdirs when it is absent. The upload task calls this
     * once per temp copy it makes, so the folder may be created during an upload.
     */
    public static File getReceivedMediaDirectory() {
        String appName = DEFAULT_APP_NAME;
        String folder = appName + File.separator + "files" + File.separator + DEFAULT_APP_NAME + " Received Media";

        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), folder);

        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory;
    }


    /**
     * Parses the nonce response of the server.
     *
     * @param response Expects Response like nonce=592611326137859018
     */
    private String[] parseNonceResponse(String response) {
        // Handles two reply shapes. If the text contains nonce=, it splits on the word nonce and
        // returns two elements, with the nonce value in the second slot. Otherwise it falls back
        // to comma-separated key=value pieces and returns their values in order.
        Log.i(TAG, "Trying to parse server response");

        if (response.contains("nonce=")) {
            String tempResponse[] = response.split("nonce");
            if (tempResponse.length > 1) {
                // Only slot 1 is read downstream, and slot 0 is overwritten with a constant. Every
                // = is removed and whitespace trimmed, so "nonce= 12345" splits into "" and "=
                // 12345" and yields ["106", "12345"].
                tempResponse[0] = "106";
                tempResponse[1] = tempResponse[1].replace("=", "").trim();
                return tempResponse;
            }
        }
        // Fallback for replies without a nonce: each comma-separated piece must be exactly
        // key=value. For example, status=5 gives ["5"] and a=1,b=2 gives ["1","2"]. A single piece
        // without exactly one = (status= included, since split drops the trailing empty value)
        // makes the whole result null.
        String[] responses = response.split(",");
        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }
            Log.i(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1];
        }
        return parsedRespones;
    }

    private String[] parseResponse(String response) {
        Log.i(TAG, "Trying to parse server response");
        // Splits on <br/> but converts only the first two pieces. The array is sized for all
        // pieces, so with three or more pieces the later slots stay null.
        // status=0<br/>requestID=42 gives ["0","42"]. If either of the first two pieces is not
        // exactly key=value, the result is null. An empty reply becomes one empty piece and
        // therefore null.
        String[] responses = response.split("<br/>");
        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length && i < 2; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }

            Log.i(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1];
        }
        return parsedRespones;
    }

    /**
     * Like parseResponse, but it reads up to four pieces and never returns null. Because split
     * drops trailing empty strings, number= counts as malformed. So
     * status=0<br/>result=Failed<br/>number=<br/>error=busy gives ["0","Failed","","busy"].
     */
    private String[] parseResponseVirtualNumber(String response) {
        Log.i(TAG, "Trying to parse server response");
        String[] responses = response.split("<br/>");
        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length && i < 4; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                // A malformed piece gets a default by position: "-1" in slot 0, "Failed" in slot 1
                // and "" in slots 2 and 3. These defaults steer getSalamONumberRequest: a bad
                // first piece yields status -1, and a bad second piece with status 0 is handled
                // exactly like an explicit Failed result.
                if (i == 0) {
                    parsedRespones[i] = "-1";
                } else if (i == 1) {
                    parsedRespones[i] = "Failed";
                } else {
                    parsedRespones[i] = "";
                }
            } else {
                Log.i(TAG, responses[i].trim());
                parsedRespones[i] = responseParts[1];
            }

        }
        return parsedRespones;
    }

    /**
     * Hashes the concatenation nonce + username + password, as UTF-8, with MD5 and returns 32
     * lowercase hex digits. Both requesters send this as the password field alongside the nonce
     * itself, so the nonce hashed here must be the one they send.
     */
    private String createMD5Password(String nonce, String username, String password) {
        String md5String = nonce + username + password;
        Log.i(TAG, "Creating md5 password");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            e.printStackTrace();
        }


        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
            // zero. Byte 0x0a gives 10 + 256 = 266, which is "10a", then "0a". The & 0xff first
            // turns negative bytes such as -1 into 255, giving "1ff" and then "ff".
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Sets the JVM-wide http.keepAlive property only on SDK levels below FROYO and does nothing on
     * newer devices. fileUploadRequest and getSalamONumberRequest call it before opening their
     * connections.
     */
    private void disableConnectionReuseIfNecessary() {
        // Disable keep-alive on pre-Froyo devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }


    /**
     * Result of a nonce request. Its fields start as failure and null, so any path that assigns
     * nothing still reports failure. Callers decide only on whether nonce is non-null.
     */
    private static class ResponseHolder {
        public int statusCode = OPERATION_FAILED;
        public String nonce = null;
    }


    /**
     * Packs the arguments into the 24-element String array that
     * AsyncSalamONumberInfosUpload.doInBackground reads by index. The order passed to execute
     * differs from this signature: serverUri is first and fio and requestType come last. Adding or
     * moving a field therefore means changing both places together. requestType must be a decimal
     * integer string; otherwise parseInt throws inside the task and the listener gets false.
     */
    public void uploadInfos(String serverUri, String fio, String username, String password, String didnumber, String
            msisdn, String citizen, String docType, String docNumber, String issueDate, String issuingAuthority,
                            String birthDate, String codeWord, String countryId, String area, String district,
                            String city, String street, String house, String apartment, String contactNumber,
                            String frontDocImagePath, String backDocImagePath, FileUploadListener mListener,
                            FileUploadProgressListener fileUploadProgressListener, String requestType) {
        AsyncSalamONumberInfosUpload imageUpload = new AsyncSalamONumberInfosUpload(mListener, fileUploadProgressListener);
        // Started with execute rather than executeOnExecutor, unlike getSalaamONumber, so it runs
        // on AsyncTask's default executor.
        imageUpload.execute(serverUri, username, password, didnumber, msisdn, citizen, docType, docNumber, issueDate, issuingAuthority, birthDate, codeWord, countryId, area, district, city, street, house, apartment, contactNumber, frontDocImagePath, backDocImagePath, fio, requestType);
    }


    /**
     * Copies the document images, fetches a nonce, then posts all fields and images in one
     * multipart request and reports the server status to the listener. Fields are written in
     * doInBackground and the temp-file fields are read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    @SuppressLint("InlinedApi")
    private class AsyncSalamONumberInfosUpload extends AsyncTask<String, Void, Integer> {
        private FileUploadListener fileUploadListener;
        private FileUploadProgressListener fileUploadProgressListener;
        private String user;
        private String didNumber;
        private String msisdn;
        private String citizen;
        private String docType;
        private String docNumber;
        private String issueDate;
        private String issuingAuthority;
        private String birthDate;
        private String codeWord;
        private String countryId;
        private String area;
        private String district;
        private String city;
        private String street;
        private String house;
        private String apartment;
        private String contactNumber;
        private String frontDocImagePath;
        private String backDocImagePath;
        public String fio;
        /**
         * Parsed from params[23]. When it equals 1, the front image path may be null.
         */
        public int requestType;

        /**
         * Copies are made in doInBackground and deleted in onPostExecute. Each is assigned before
         * its copy starts, so a partly written copy is still deleted if copying throws.
         * mainFileOne and mainFileTwo point at the originals, which are never deleted here.
         */
        private File tempFileOne;
        private File tempFileTwo;
        private File mainFileOne;
        private File mainFileTwo;

        private AsyncSalamONumberInfosUpload(FileUploadListener mUploadListener,
                                             FileUploadProgressListener uploadProgress) {
            this.fileUploadListener = mUploadListener;
            this.fileUploadProgressListener = uploadProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //do nothing
        }


        @Override
        protected void onPostExecute(Integer resultCode) {

            // Cleanup runs on every outcome, success or not, before the listener is told. Delete
            // results are only logged.
            try {
                // delete the temp copies made for the upload
                if (tempFileOne != null) {
                    boolean tempFileOneDeleted = tempFileOne.delete();
                    Log.d(TAG, "temp file one deleted: " + tempFileOneDeleted);
                }

                if (tempFileTwo != null) {
                    boolean tempFileTwoDeleted = tempFileTwo.delete();
                    Log.d(TAG, "temp file two deleted: " + tempFileTwoDeleted);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only status 0 counts as success. Every other value, including server-reported
            // non-zero codes and -1, is passed on as false. The listener given to the constructor
            // must be non-null.
            if (resultCode == RESPONSE_TYPE_SUCCESSFULL) {
                fileUploadListener.OnUploadFinished(true);
            } else {
                fileUploadListener.OnUploadFinished(false);
            }
        }

        /**
         * Streams src into dst in 1024-byte chunks, replacing any existing content of dst. The
         * nested finally blocks close the output before the input, and they close the input even
         * when opening dst throws.
         */
        public void copy(File src, File dst) throws IOException {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        /**
         * Returns the text after the last dot, so scan.front.jpg gives jpg. With no dot,
         * lastIndexOf is -1 and +1 makes it 0, so the whole name comes back: scan gives scan.
         */
        public String getFileExt(String fileName) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        }

        /**
         * Returns whole seconds since the epoch, not milliseconds, as a decimal string; for
         * example, 5999 ms gives "5". The _2 suffix on the second temp file keeps the two names
         * apart when both are made in the same second.
         */
        public String getCurrentTimeInMillis() {
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();

            return ts;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts as failure and changes only when uploadFileNew returns. Validation failures,
            // a missing nonce and any exception (a non-numeric requestType or a failed copy, for
            // example) all return -1.
            int serverResponseCode = OPERATION_FAILED;
            try {
                String fileUploadServerUri = params[0];
                user = params[1];
                String password = params[2];
                didNumber = params[3];
                msisdn = params[4];
                citizen = params[5];
                docType = params[6];
                docNumber = params[7];
                issueDate = params[8];
                issuingAuthority = params[9];
                birthDate = params[10];
                codeWord = params[11];
                countryId = params[12];
                area = params[13];
                district = params[14];
                city = params[15];
                street = params[16];
                house = params[17];
                apartment = params[18];
                contactNumber = params[19];
                frontDocImagePath = params[20];
                backDocImagePath = params[21];
                fio = params[22];
                // Non-numeric text throws NumberFormatException here, which the outer catch turns
                // into the failure code before any file is copied.
                requestType = Integer.parseInt(params[23]);


                // Required inputs: the URI, user and password must be non-null, and the front
                // image path too unless requestType is 1. The back image path is always optional.
                if (fileUploadServerUri == null || user == null || password == null
                        || (requestType != 1 && frontDocImagePath == null)) {
                    Log.i(TAG, "ImageUploader params not properly set");
                } else {

                    // Only the copy is uploaded. The path variable is replaced by the temp copy's
                    // absolute path, so fileUploadRequest reads the copy while the original stays
                    // untouched.
                    if (!TextUtils.isEmpty(frontDocImagePath)) {
                        // copy original file to temp file for upload
                        this.tempFileOne =
                                new File(getReceivedMediaDirectory(), getCurrentTimeInMillis() + "." +
                                        getFileExt(frontDocImagePath));
                        mainFileOne = new File(frontDocImagePath);
                        this.copy(mainFileOne, tempFileOne);
                        frontDocImagePath = tempFileOne.getAbsolutePath();
                    }
                    if (!TextUtils.isEmpty(backDocImagePath)) {
                        // copy original file to temp file for upload
                        this.tempFileTwo =
                                new File(getReceivedMediaDirectory(), getCurrentTimeInMillis() + "_2." +
                                        getFileExt(backDocImagePath));
                        mainFileTwo = new File(backDocImagePath);
                        this.copy(mainFileTwo, tempFileTwo);
                        backDocImagePath = tempFileTwo.getAbsolutePath();
                    }

                    // The nonce is requested with the stored UserDataManager credentials and
                    // requestType "1". The hash below instead uses the user and password from
                    // params. The nonce request goes to the same URI as the upload.
                    ResponseHolder nonceResponse =
                            getNonceHttpPostNew(fileUploadServerUri, UserDataManager.getUserName(),
                                    UserDataManager.getUserPassword(), "1");
                    if (nonceResponse.nonce != null) {
                        // Only the nonce decides whether to continue; the holder's statusCode is
                        // not consulted. A reply such as nonce=12345 proceeds even though
                        // statusCode remains -1.
                        String encryptedPassword = createMD5Password(nonceResponse.nonce, user,
                                password);
                        serverResponseCode =
                                uploadFileNew(fileUploadServerUri, user, encryptedPassword,
                                        nonceResponse.nonce, didNumber, msisdn, citizen, docType,
                                        docNumber, issueDate, issuingAuthority, birthDate,
                                        codeWord, countryId, area, district, city, street, house,
                                        apartment, contactNumber, frontDocImagePath,
                                        backDocImagePath, fio, fileUploadProgressListener);
                    } else {
                        Log.i(TAG, "Nonce was not properly received");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception inside do in background backgroundimagepath");
            }

            return serverResponseCode;
        }

        /**
         * Builds and sends the upload POST and turns the reply into a status code. Text fields go
         * as UTF-8 parts: the nullable profile fields are sent as empty strings, while user,
         * password, nonce, msisdn and fio are passed as given. On status 0 it also stores either
         * the request code or the number in UserDataManager, depending on which key appears in the
         * reply.
         */
        public int fileUploadRequest(String fileUploadServerUri, String user, String md5Password,
                                     String nonce, String didNumber, String msisdn,
                                     String citizen, String docType, String docNumber,
                                     String issueDate, String issuingAuthority, String birthDate,
                                     String codeWord, String countryId, String area,
                                     String district, String city, String street, String house,
                                     String apartment, String contactNumber,
                                     String frontDocImagePath, String backDocImagePath, String requestType,
                                     String fio, FileUploadProgressListener fileUploadProgressListener) {
            Log.i(TAG, "*******Inside Virtual Number file HttpURLConnection *******");

            HttpURLConnection urlConnection = null;

            int statusCode = OPERATION_FAILED;


            disableConnectionReuseIfNecessary();
            try {

                URL urlToRequest = new URL(fileUploadServerUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                // Parts are written to the body in the order they are added below.
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();

                builder.setCharset(Charset.forName("utf-8"));
                builder.addPart("user", new StringBody(user, StandardCharsets.UTF_8));
                builder.addPart("password", new StringBody(md5Password, StandardCharsets.UTF_8));
                builder.addPart("nonce", new StringBody(nonce, StandardCharsets.UTF_8));
                builder.addPart("msisdn", new StringBody(msisdn, StandardCharsets.UTF_8));
                builder.addPart("fio", new StringBody(fio, StandardCharsets.UTF_8));
                // A null optional field becomes an empty part, so the server receives every one of
                // these field names on each request.
                builder.addPart("citizen", new StringBody(citizen == null ? "" : citizen, StandardCharsets.UTF_8));
                builder.addPart("docType", new StringBody(docType == null ? "" : docType, StandardCharsets.UTF_8));
                builder.addPart("docNumber", new StringBody(docNumber == null ? "" : docNumber, StandardCharsets.UTF_8));
                builder.addPart("issueDate", new StringBody(issueDate == null ? "" : issueDate, StandardCharsets.UTF_8));
                builder.addPart("issuingAuthority", new StringBody(issuingAuthority == null ? "" : issuingAuthority, StandardCharsets.UTF_8));
                builder.addPart("birthDate", new StringBody(birthDate == null ? "" : birthDate, StandardCharsets.UTF_8));
                builder.addPart("codeWord", new StringBody(codeWord == null ? "" : codeWord, StandardCharsets.UTF_8));
                builder.addPart("countryId", new StringBody(countryId == null ? "" : countryId, StandardCharsets.UTF_8));
                builder.addPart("area", new StringBody(area == null ? "" : area, StandardCharsets.UTF_8));
                builder.addPart("district", new StringBody(district == null ? "" : district, StandardCharsets.UTF_8));
                builder.addPart("city", new StringBody(city == null ? "" : city, StandardCharsets.UTF_8));
                builder.addPart("street", new StringBody(street == null ? "" : street, StandardCharsets.UTF_8));
                builder.addPart("house", new StringBody(house == null ? "" : house, StandardCharsets.UTF_8));
                builder.addPart("apartment", new StringBody(apartment == null ? "" : apartment, StandardCharsets.UTF_8));
                builder.addPart("contactNumber", new StringBody(contactNumber == null ? "" : contactNumber, StandardCharsets.UTF_8));
                builder.addPart("requestType", new StringBody(requestType == null ? "" : requestType, StandardCharsets.UTF_8));

                // Image parts are added only for non-empty paths. addBinaryBody reads the file
                // when the entity is written, so the temp copy must still exist then. It does,
                // because onPostExecute deletes it only after doInBackground has returned.
                if (!TextUtils.isEmpty(frontDocImagePath)) {
                    File sourceFileOne = new File(frontDocImagePath);
                    builder.addBinaryBody("frontDocImage", sourceFileOne);
                }

                if (!TextUtils.isEmpty(backDocImagePath)) {
                    File sourceFileTwo = new File(backDocImagePath);
                    // frontDocImage and backDocImagePath are the part names the server receives.
                    // Changing either string changes the request format.
                    builder.addBinaryBody("backDocImagePath", sourceFileTwo);
                }

                HttpEntity multipartEntity = builder.build();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // Fixed-length streaming sends the body without buffering it whole but needs the
                // exact byte count first. The entity can report that count because its text and
                // file parts have known sizes. The int cast means the total must stay within
                // Integer.MAX_VALUE bytes.
                urlConnection.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");
                // Content-Type header taken from the multipart entity
                urlConnection.setRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();

                multipartEntity.writeTo(os);

                os.close();

                // getResponseCode completes the request and blocks until the status line arrives
                // or the read timeout expires.
                int urlConnectionResponseCode = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + urlConnectionResponseCode);



                if (urlConnectionResponseCode == HttpURLConnection.HTTP_OK) {
                    // readLine drops line breaks, so reply lines are joined with nothing between
                    // them. Pieces must therefore be separated by the <br/> text, not by newlines.
                    // The reader decodes with the platform default charset.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    in.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());

                    String[] parsedResponse = parseResponse(response.toString().trim());
                    if (parsedResponse != null) {
                        // A one-piece reply is a failure even when well formed: status=0 alone
                        // gives -1.
                        if (parsedResponse.length == 1) {
                            statusCode = OPERATION_FAILED;
                        } else if (parsedResponse.length >= 2) {
                            // The first value becomes the status. A non-numeric value throws
                            // NumberFormatException, which is caught below, and the method returns
                            // -1 because this assignment never happened.
                            statusCode = Integer.parseInt(parsedResponse[0]);

                            if (statusCode == RESPONSE_TYPE_SUCCESSFULL) {

                                // On status 0, the raw reply text decides what slot 1 holds, not
                                // the parsed keys. If the text contains requestID anywhere, slot 1
                                // is stored as the request code; otherwise, if it contains
                                // virtualNumber, slot 1 is stored as the number and activation is
                                // set. For status=0<br/>requestID=42, the request code becomes 42
                                // and the result stays 0.
                                if (response.toString().trim().contains("requestID")) {
                                    // request accepted, store the request code for later lookup
                                    Log.i(TAG, "Request Code for Salam Number: " + parsedResponse[1]);
                                    UserDataManager.setRequestCodeForSalamNumber(parsedResponse[1].trim());

                                } else if (response.toString().trim().contains("virtualNumber")) {
                                    // Success Salam number
                                    Log.i(TAG, "  Salam o! Number: " + parsedResponse[1]);
                                    UserDataManager.setSalamNumberActivated(true);
                                    UserDataManager.setSalamNumber(parsedResponse[1].trim());
                                }
                            }

                        }
                    } else {
                        statusCode = OPERATION_FAILED;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + urlConnectionResponseCode);

                    statusCode = OPERATION_FAILED;
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Runs on every path, including after an exception, so the connection is released
                // whatever the outcome.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return statusCode;
        }

        /**
         * Calls fileUploadRequest with the request type fixed to "1" and returns its status. Any
         * unexpected exception leaves -1.
         */
        @SuppressWarnings("deprecation")
        private int uploadFileNew(String fileUploadServerUri, String user, String md5Password, String nonce,
                                  String didNumber, String msisdn, String citizen, String docType,
                                  String docNumber, String issueDate, String issuingAuthority,
                                  String birthDate, String codeWord, String countryId, String area,
                                  String district, String city, String street, String house,
                                  String apartment, String contactNumber,
                                  String frontDocImagePath, String backDocImagePath, String fio,
                                  FileUploadProgressListener fileUploadProgressListener) {


            int serverResponseCode = OPERATION_FAILED;
            try {
                serverResponseCode = fileUploadRequest(fileUploadServerUri, user, md5Password, nonce, didNumber, msisdn,
                        citizen, docType, docNumber, issueDate, issuingAuthority, birthDate,
                        codeWord, countryId, area, district, city, street, house, apartment,
                        contactNumber, frontDocImagePath, backDocImagePath, "1", fio, fileUploadProgressListener);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverResponseCode;
        }
    }


    /**
     * Perform a HttpPost request for a nonce and return the response.
     *
     * @param serverUri The URI to which the request must be done
     * @param username  The name of the user
     * @param password  The password during login
     * @return the parsed status code and nonce
     */
    private ResponseHolder getNonceHttpPostNew(String serverUri, String username, String password,
                                               String requestType) {
        // Posts only requestType and user as a multipart form and reads back the nonce. The
        // returned holder is non-null on every path, and its nonce is set only when
        // parseNonceResponse returns exactly two elements. Both callers run this inside
        // doInBackground, since it does blocking network I/O.
        Log.i(TAG, "**********Inside get nonce new************");
        HttpURLConnection urlConnection = null;
        ResponseHolder responseHolder = new ResponseHolder();

        HTTPUtil.disableConnectionReuseIfNecessary();
        try {
            
            URL urlToRequest = new URL(serverUri);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            HTTPUtil.disableConnectionReuseIfNecessary();

            // The deprecated MultipartEntity with StringBody(String) uses the library's default
            // text charset for these parts, unlike the explicit UTF-8 in fileUploadRequest.
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart("requestType", new StringBody(requestType));
            multipartEntity.addPart("user", new StringBody(username));
            Log.i(TAG, "serverUri: " + serverUri);

            Log.i(TAG, "requesttype: " + requestType);
            Log.i(TAG, "username: " + username);

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
            urlConnection.setRequestProperty("Connection", "close");
            // Content-Type header taken from the multipart entity
            urlConnection.setRequestProperty(multipartEntity.getContentType().getName(),
                    multipartEntity.getContentType().getValue());

            OutputStream os = urlConnection.getOutputStream();

            multipartEntity.writeTo(os);

            os.close();

            int statusCode = urlConnection.getResponseCode();
            Log.i(TAG, "HTTP status code " + statusCode);

            // Any non-200 status leaves the holder at failure with no nonce, and the body is not
            // read.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);

                responseHolder.statusCode = OPERATION_FAILED;
                responseHolder.nonce = null;
            } else {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                in.close();
                Log.i(TAG, "Response before parsing " + response.toString().trim().replaceAll("\\<[^>]*>", ""));

                // Markup tags are removed before parsing with the pattern <[^>]*>, so
                // <p>nonce=12345</p> becomes nonce=12345. The same stripped text is what gets
                // logged just above.
                String[] parsedResponse = parseNonceResponse(response.toString().trim().replaceAll
                        ("\\<[^>]*>", ""));
                if (parsedResponse != null) {
                    Log.i(TAG, "Response after parsing " + parsedResponse.length + " " +
                            parsedResponse[0]);
                    // A single value is taken as a numeric status with no nonce: status=5 sets
                    // statusCode to 5. A non-numeric single value throws, and the catch below
                    // leaves the holder at -1 and null. Arrays of three or more elements change
                    // nothing.
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        // Only the nonce is written here, so statusCode keeps its default of -1.
                        responseHolder.nonce = parsedResponse[1];
                    }
                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;

                    Log.i(TAG, "Response can not be parsed properly");
                }

            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        }  catch (IOException e) {
            Log.e(TAG, "IOException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseHolder;
    }


    /**
     * Runs AsyncSalamONumberRequest on the thread-pool executor with the URI and returnID, so it
     * can run alongside other AsyncTasks. returnID is sent as the request ID, and a null returnID
     * makes the task fail without any request.
     */
    public void getSalaamONumber(String serverUri, String returnID, FileUploadListener mListener,
                                 FileUploadProgressListener fileUploadProgressListener) {
        AsyncSalamONumberRequest salamONumberRequest = new AsyncSalamONumberRequest(mListener, fileUploadProgressListener);
        salamONumberRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, returnID);

    }


    /**
     * Asks the server, with requestType "2", for the number tied to an earlier request ID. It then
     * reports the result to the listener and shows a toast on success or on an explicit Failed
     * reply.
     */
    private class AsyncSalamONumberRequest extends AsyncTask<String, Void, Integer> {
        private FileUploadListener fileUploadListener;
        private FileUploadProgressListener fileUploadProgressListener;
        /**
         * Written in doInBackground from params[1].
         */
        String returnID;

        private AsyncSalamONumberRequest(FileUploadListener mUploadListener,
                                         FileUploadProgressListener uploadProgress) {
            this.fileUploadListener = mUploadListener;
            this.fileUploadProgressListener = uploadProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //do nothing
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            try {
                // Only 0 counts as success. On 0 the listener runs first and the toast is queued
                // on the main looper, so the toast appears after this method returns.
                if (resultCode == RESPONSE_TYPE_SUCCESSFULL) {
                    fileUploadListener.OnUploadFinished(true);

                    Handler handler = new Handler(Looper.getMainLooper());
                    // deliberate use of handler for posting runnable
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext.getApplicationContext(),
                                    R.string.salam_o_number_updated, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (resultCode == -101355) {
                    // -101355 is the code getSalamONumberRequest returns when the reply's second
                    // value is Failed. The failure toast is queued before the listener is told
                    // false.
                    showVirtualNumberFailedDialog();
                    fileUploadListener.OnUploadFinished(false);

                } else {
                    fileUploadListener.OnUploadFinished(false);
                }
            } catch (Exception e) {
                // Exceptions from the listener or the toast setup are caught here, so they do not
                // propagate out of onPostExecute.
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Starts at -1, and only a completed number request replaces it. A null returnID, a
            // missing nonce and any exception all return -1.
            int responseCode = OPERATION_FAILED;
            try {
                String fileUploadServerUri = params[0];
                returnID = params[1];

                if (returnID != null) {
                    Log.e(TAG, "API Data: returnID: " + returnID);

                    // Unlike the upload task, both the nonce request and the hash use the
                    // credentials stored in UserDataManager, with requestType "2".
                    ResponseHolder nonceResponse =
                            getNonceHttpPostNew(fileUploadServerUri, UserDataManager.getUserName(),
                                    UserDataManager.getUserPassword(), "2");
                    if (nonceResponse.nonce != null) {
                        String encryptedPassword = createMD5Password(nonceResponse.nonce,
                                UserDataManager.getUserName(), UserDataManager.getUserPassword());
                        responseCode =
                                getSalamONumber(fileUploadServerUri,
                                        UserDataManager.getUserName(), encryptedPassword,
                                        nonceResponse.nonce, returnID, fileUploadProgressListener);

                    } else {
                        Log.i(TAG, "Nonce was not properly received");
                    }
                } else {
                    Log.i(TAG, "ImageUploader params not properly set");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception inside do in background responsecode");
            }

            return responseCode;
        }


        /**
         * Posts user, hashed password, nonce, requestType and the trimmed request ID, then maps
         * the reply to a status. On status 0 it needs at least three pieces: Successful with a
         * non-empty number stores the number and activation and returns 0; Failed clears
         * activation and the stored request code and returns -101355; anything else returns -1. A
         * fourth piece is saved as the error description.
         */
        public int getSalamONumberRequest(String SalamONumberServerUri, String userName,
                                          String password, String nonce, String requestID,
                                          String requestType,
                                          FileUploadProgressListener fileUploadProgressListener) {
            int statusCode = OPERATION_FAILED;
            Log.i(TAG, "*******Inside SalamONumber get HttpURLConnection *******");

            HttpURLConnection urlConnection = null;

            disableConnectionReuseIfNecessary();
            try {
                URL urlToRequest = new URL(SalamONumberServerUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntity multipartEntity = new MultipartEntity();
                multipartEntity.addPart("user", new StringBody(userName));
                multipartEntity.addPart("password", new StringBody(password));
                multipartEntity.addPart("nonce", new StringBody(nonce));
                multipartEntity.addPart("requestType", new StringBody(requestType));
                // requestID is trimmed before sending, and doInBackground has already checked that
                // it is non-null.
                multipartEntity.addPart("requestID", new StringBody(requestID.trim()));


                Log.i(TAG, "serverUri: " + SalamONumberServerUri);
                Log.i(TAG, "requesttype: " + requestType);
                Log.i(TAG, "username: " + userName);
                Log.i(TAG, "nonce: " + nonce);
                Log.i(TAG, "requestID: " + requestID);

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");
                // Content-Type header taken from the multipart entity
                urlConnection.setRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();

                multipartEntity.writeTo(os);
                os.close();

                int urlConnectionResponseCode = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + urlConnectionResponseCode);


                if (urlConnectionResponseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    in.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());

                    // parseResponseVirtualNumber fills malformed pieces with defaults. A bad first
                    // piece therefore becomes status -1, and a bad second piece reads as Failed.
                    String[] parsedResponse = parseResponseVirtualNumber(response.toString().trim());
                    if (parsedResponse != null) {
                        // A one-piece reply fails even when its status is 0.
                        if (parsedResponse.length == 1) {
                            statusCode = OPERATION_FAILED;
                        } else if (parsedResponse.length >= 2) {
                            // Non-numeric status text throws, is caught below, and leaves -1.
                            statusCode = Integer.parseInt(parsedResponse[0]);

                            if (statusCode == RESPONSE_TYPE_SUCCESSFULL) {
                                // status=0<br/>result=Successful<br/>number=777 stores 777, sets
                                // activation and returns 0. The same reply with number= gives an
                                // empty slot 2 and returns -1. A reply with only two pieces
                                // returns -1.
                                if (parsedResponse.length > 2) {
                                    // Both comparisons trim and ignore case, so " successful "
                                    // also matches.
                                    if (parsedResponse[1].trim().equalsIgnoreCase("Successful")) {
                                        if (!TextUtils.isEmpty(parsedResponse[2])) {
                                            UserDataManager.setSalamNumberActivated(true);
                                            UserDataManager.setSalamNumber(parsedResponse[2].trim());
                                            statusCode = 0;
                                        } else {
                                            statusCode = OPERATION_FAILED;
                                        }
                                    } else if (parsedResponse[1].trim().equalsIgnoreCase("Failed")) {
                                        // A Failed reply, or a malformed second piece that
                                        // defaulted to Failed, sets activation to false and clears
                                        // the stored request code. It then returns -101355, which
                                        // onPostExecute checks for.
                                        UserDataManager.setSalamNumberActivated(false);
                                        UserDataManager.setRequestCodeForSalamNumber("");
                                        statusCode = -101355;
                                    } else {
                                        statusCode = OPERATION_FAILED;
                                    }
                                } else {
                                    statusCode = OPERATION_FAILED;
                                }

                                // The description is stored only inside the status-0 branch and
                                // only when a fourth piece exists, and a malformed fourth piece
                                // stores an empty string. A reply with a non-zero status leaves
                                // the previously stored description in place.
                                if (parsedResponse.length > 3) {
                                    if (parsedResponse[3] != null) {
                                        Log.i(TAG, "Error Description: " + parsedResponse[3]);
                                        UserDataManager.setErrorDescription(parsedResponse[3]);
                                    }
                                }

                            }

                        }
                    } else {
                        statusCode = OPERATION_FAILED;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                } else {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + urlConnectionResponseCode);

                    statusCode = OPERATION_FAILED;
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Released on every path once the request is over.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return statusCode;
        }


        /**
         * Wraps getSalamONumberRequest with requestType "2", matching the nonce request made
         * before it. Any unexpected exception leaves -1.
         */
        @SuppressWarnings("deprecation")
        private int getSalamONumber(String SalamONumberServerUri, String userName,
                                    String password, String nonce, String requestID,
                                    FileUploadProgressListener fileUploadProgressListener) {

            int serverResponseCode = OPERATION_FAILED;
            try {
                serverResponseCode = getSalamONumberRequest(SalamONumberServerUri, userName, password,
                        nonce, requestID, "2", fileUploadProgressListener);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverResponseCode;
        }
    }


    /**
     * Queues a toast, not a dialog, on the main looper. Its text is the connection_error string, a
     * space and the stored error description. The description is read when the runnable runs, so
     * it reflects what getSalamONumberRequest saved before onPostExecute called this method.
     */
    private void showVirtualNumberFailedDialog() {
        Handler handler = new Handler(Looper.getMainLooper());
        // deliberate use of handler for posting runnable
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The toast uses the application context taken from mContext, which must be
                // non-null by the time this runs.
                Toast.makeText(mContext.getApplicationContext(),
                        mContext.getString(R.string.connection_error) + " " + UserDataManager.getErrorDescription(),
                        Toast.LENGTH_LONG).show();

            }
        });
    }
}
