/*
 * Uploads the signed-in user's profile picture, fetches or updates profile fields on a server,
 * downloads chat attachments, and supplies local picture paths and downsampled bitmaps. Profile
 * exchanges run in an AsyncTask that first gets a nonce, then sends the hex MD5 of nonce, username
 * and password as the password; replies are comma-separated key=value pairs read by position. An
 * upload shrinks the image to a temporary JPEG of about 200 pixels and attaches it only when the
 * server reports no match for its checksum. Results return on the main thread as toasts, alerts,
 * local broadcasts, stored user data or callbacks.
 */
package com.elvalio.itelmobiledialer.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.ims.IMSGroupMembersDialogFragment;
import com.elvalio.itelmobiledialer.ims.IMSPeopleSelectionActivity;
import com.elvalio.itelmobiledialer.ims.httpfiletransfer.HttpAttachmentDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Class for handling profile picture and basic information of logged in user.
 */

public class ProfilePicUploadDownloadHelper {
    /**
     * Name of the user's own picture file, chosen by getProfilePictureFile when it is given a null
     * subscriber id; contacts' files are named by their digits instead.
     */
    private static final String OWN_PROPIC_FILENAME = "OwnPropic.jpg";
    /**
     * Values carried in the update-status extra of the local broadcast sent by
     * sendUpdateSuccessStatusBroadcast, so receivers compare against these exact strings.
     */
    private static final String INFO_UPDATE_SUCCESS = "info_update_success";
    private static final String INFO_UPDATE_FAILED = "info_update_failed";

    /**
     * Built once at class load from DialerService.BILLING_URL; they are public, static and not
     * final, so any code may reassign them, and later changes to the base URL are not picked up.
     */
    public static String mPictureServerUri = DialerService.BILLING_URL + "/profilePictureHandler.do";
    public static String mUploadDownloadFIleUploadUri = DialerService.BILLING_URL + "/UploadDownloadFile.do";
    /**
     * The same two server paths without the base URL, for callers that join them to a base of
     * their own.
     */
    public static String profilePictureServerRoute = "/profilePictureHandler.do";
    public static String fileUploadDownloadRoute = "/UploadDownloadFile.do";
    public static String mBroadcastFileDownloadUri = DialerService.BILLING_URL + "/api/downloadAttachment.jsp";

    public static String mCountryUri = DialerService.BILLING_URL + "/api/signupPin.jsp?type=country";
    public static String mCountryUriNew = DialerService.BILLING_URL + "/api/country.jsp";

    /**
     * Target edge for the temporary upload image; the result only approximates it because the
     * sample size is a whole number.
     */
    private static final int COMPRESSED_IMAGE_APPROX_WIDTH = 200;
    private static final int COMPRESSED_IMAGE_APPROX_HEIGHT = 200;

    private static final String DEFAULT_APP_NAME = "baseDialer";

    /**
     * Values of the "requesttype" multipart field. The info-update request also sends
     * REQUEST_TYPE_NONCE, with updateData=1 added.
     */
    private static final String REQUEST_TYPE_NONCE = "getNonce";
    private static final String REQUEST_TYPE_UPLOAD = "uploadImage";
    private static final String REQUEST_TYPE_GET_INFO = "getProfileInfo";

    /**
     * Server status codes, parsed from the first value of a reply. Only 0 counts as success for
     * uploads and fetches, 110 counts as success for an info update, and 111 or 112 tell the
     * uploader whether to attach the image.
     */
    private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
    private static final int RESPONSE_TYPE_INVALID_PASSWORD = 108;
    private static final int RESPONSE_TYPE_INVALID_USER = 109;
    private static final int RESPONSE_TYPE_NEW_NONCE_CREATED = 110;
    private static final int RESPONSE_TYPE_INTERNAL_SERVER_ERROR = 101;

    private static final int RESPONSE_TYPE_INVALID_NONCE = 106;
    private static final int RESPONSE_TYPE_HASH_MATCH_FOUND = 111;
    private static final int RESPONSE_TYPE_HASH_MATCH_NOT_FOUND = 112;

    private static final int RESPONSE_TYPE_INSUFFICIENT_PARAM = 113;
    private static final int RESPONSE_TYPE_INVALID_PARAM = 114;
    private static final int RESPONSE_TYPE_PRO_PIC_NOT_YET_SET = 115;

    /**
     * Local result used as the default in every holder and task, and whenever the HTTP status
     * isn't 200, the reply can't be parsed or an exception is caught.
     */
    private static final int OPERATION_FAILED = -1;

    private static final String TAG = "ProfilePicHelper";

    /**
     * Shared with the tasks: InfoUpdateAsyncTask writes it from a worker thread in doInBackground,
     * and both tasks' onPostExecute read it to store the full name.
     */
    private String mProfileName = "";
    private Context mContext;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Applied to every HttpURLConnection opened for profile requests: 15 s to connect and 20 s
     * between reads before a SocketTimeoutException, which the callers turn into OPERATION_FAILED.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    private static final int READ_TIMEOUT_IN_MILLS = 20000;

    /**
     * The context is kept for toasts, dialogs and broadcasts raised by the tasks this instance
     * starts, so it must be able to show an AlertDialog if errors are to be shown.
     */
    public ProfilePicUploadDownloadHelper(Context context) {
        mContext = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Invoked on the main thread from InfoUpdateAsyncTask.onPostExecute with the parsed reply;
     * when one is set, the fetched fields are handed over instead of being stored.
     */
    public interface ProfileInfoFetchListener {
        public void onProfileInfoFetched(ProfileInfoResponseHolder ProfileInfoResponse);
    }

    /**
     * Invoked on the main thread after a successful upload, once the temporary image has been
     * handed to the own-picture file and shown.
     */
    public interface UploadCallBack {
        public void callBack();
    }


    /**
     * Calculates the sample size to use when decoding an image so that it
     * comes close to the requested dimensions.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqX, int reqY) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested box keep sample size 1; if either side is larger,
        // the box check below applies.
        if (height > reqY || width > reqX) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqY);
            final int widthRatio = Math.round((float) width / (float) reqX);

            //Resize in proportion preserving the smaller dimension
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            //Find a size which leaves 2x oversampling for the smaller dimension
            final float totalPixels = width * height;
            // Cap of twice the requested pixel count: for a 200 x 200 request, 80,000 pixels.
            final float totalReqPixelsCap = reqX * reqY * 2;

            // Example: 1600 x 1200 against 200 x 200 gives ratios 6 and 8, so 6; 1,920,000 / 36 =
            // 53,333 is under 80,000 and 6 stays. A 4000 x 100 image gives min(1, 20) = 1; 400,000
            // / 1 and 400,000 / 4 exceed 80,000, 400,000 / 9 = 44,444 does not, so the result is
            // 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, and the second decodes with the
     * sample size worked out from them. A missing or unreadable file leaves the bounds at -1, the
     * sample size stays 1 and the result is null.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqX, int reqY) {
        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqX, reqY);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);

    }

    /**
     * Same two-pass decode as decodeSampledBitmapFromFile, reading from an open descriptor and
     * always aiming at the fixed 200 x 200 upload size.
     */
    private static Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fd) {
        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, COMPRESSED_IMAGE_APPROX_WIDTH, COMPRESSED_IMAGE_APPROX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * Decodes the image at the given URI downsampled to about 200x200
     * and writes it as a JPEG file to destFilePath.
     */
    private static void resizeImageFile(Context context, Uri sourceFileURI, String destFilePath) throws FileNotFoundException, NullPointerException {

        // Throws FileNotFoundException when the content resolver can't open the URI, which
        // uploadImage passes on to its caller before anything is deleted or sent.
        ParcelFileDescriptor mInputPFD = context.getContentResolver().openFileDescriptor(sourceFileURI, "r");

        Bitmap imageBitmap = decodeSampledBitmapFromFileDescriptor(mInputPFD.getFileDescriptor());

        FileOutputStream fos = null;
        try {
            File destFile = new File(destFilePath);
            fos = new FileOutputStream(destFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // JPEG at quality 100, so the size reduction comes only from sampling; the finally
            // block closes both the output stream and the source descriptor.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                mInputPFD.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file into memory in 1 KB chunks to feed computeHash. A missing file throws
     * before the loop; a read error inside it is only logged, and the bytes read up to that point
     * are returned.
     */
    private static byte[] getByteArrayFromImage(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        try {

            int readNum;
            while ((readNum = fis.read(buf)) != -1) {
                bos.write(buf, 0, readNum);
            }
        } catch (IOException ex) {
            Log.i("error", "error");
        } finally {
            fis.close();
        }

        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * Calculates a Fletcher-32 style checksum of the image over
     * 16-bit big-endian words.
     * <p>
     * A zero byte is appended if the array size is odd.
     *
     * @param imagedata the image bytes
     * @return hash of the image
     */
    public static long computeHash(byte[] imagedata) {
        byte[] data = null;
        // An odd length is padded with one zero byte so every 16-bit word is complete: {0x05} is
        // hashed as the single word 0x0500.
        if (imagedata.length % 2 == 1) {
            byte paddingByte = 0;
            ByteBuffer dataBuffer = ByteBuffer.allocate(imagedata.length + 1);
            dataBuffer.put(imagedata);
            dataBuffer.put(paddingByte);
            data = dataBuffer.array();
        } else {
            data = imagedata;
        }

        int tlen;
        int words = data.length / 2;
        int index = 0;

        // Both sums start at 0xffff rather than 0, so an empty array gives 0xffff in each half,
        // that is 4294967295.
        long sum1 = 0xffff;
        long sum2 = 0xffff;

        while (words > 0) {
            // Words are taken in blocks of at most 359, and the sums are folded back to 16 bits
            // after each block.
            tlen = words > 359 ? 359 : words;
            words -= tlen;

            do {
                sum1 += (data[index] & 0xff) << 8 | (data[index + 1] & 0xff);
                sum2 += sum1;
                index += 2;
            } while (--tlen > 0);

            // Folding adds the carry above 16 bits back into the low 16 bits, an end-around carry.
            sum1 = (sum1 & 0xffff) + (sum1 >> 16);
            sum2 = (sum2 & 0xffff) + (sum2 >> 16);
        }

        sum1 = (sum1 & 0xffff) + (sum1 >> 16);
        sum2 = (sum2 & 0xffff) + (sum2 >> 16);

        // Worked case: bytes {0x01, 0x02} form one word 0x0102; sum1 = 0x10101 and sum2 = 0x20100,
        // which fold to 0x0102 each, so the result is 0x01020102. The uploader sends this value as
        // a decimal string.
        return sum2 << 16 | sum1;
    }

    /**
     * Returns null when the picture directory can't be made a directory. Otherwise it returns a
     * File whether or not the file exists: OwnPropic.jpg for a null id, or the id's digits plus
     * .jpg.
     */
    public static File getProfilePictureFile(Context context, String subscriberId) {
        File proPicFileDirectory = new File(getProfilePictureFileDirectory());

        File proPicFile = null;
        if (proPicFileDirectory.isDirectory()) {
            if (subscriberId == null) {
                subscriberId = OWN_PROPIC_FILENAME;
            } else {
                // Every non-digit is removed, so "+1 (555) 0100" becomes "15550100.jpg" and
                // differently formatted forms of one number share a file.
                subscriberId = subscriberId.replaceAll("\\D", "") + ".jpg";
            }
            proPicFile = new File(proPicFileDirectory, subscriberId);
        }

        return proPicFile;
    }

    /**
     * Creates the directory if it is missing and returns its absolute path; it lies under the
     * app's internal files directory and uses the app name from AppContext, not the context
     * argument.
     */
    public static String getProfilePictureFileDirectory() {

        String appName = AppContext.getAccess().getName();
        String APP_FILE_DIRECTORY = "files";

        // The path is appName/files/.nomedia/profile_images; each dot-prefixed name is a hidden
        // directory.
        String proPicDirectory = appName + File.separator + APP_FILE_DIRECTORY + File.separator + ".nomedia" + File.separator + "profile_images";
        File mediaDirectory = new File(AppContext.getAccess().getContext().getFilesDir(), proPicDirectory);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory.getAbsolutePath();
    }

    /**
     * Unlike the profile directory, this one is on the root of external storage, at
     * appName/files/captured, and is created on demand.
     */
    public static File getCapturedMediaDirectory(Context context) {
        String appName = AppContext.getAccess().getName();
        String APP_FILE_DIRECTORY = "files";

        String mediaPath = appName + File.separator + APP_FILE_DIRECTORY + File.separator + "captured";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), mediaPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory;
    }

    /**
     * Temporary media directory on external storage, under a hidden .nomedia directory, created on
     * demand.
     */
    public static File getTempFileMediaDirectory() {
        String appName = AppContext.getAccess().getName();
        String APP_FILE_DIRECTORY = "files";

        String mediaPath = appName + File.separator + APP_FILE_DIRECTORY + File.separator + ".nomedia" + File.separator + "temp";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), mediaPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory;
    }

    /**
     * Received media directory on external storage, at appName/files/received, created on demand.
     */
    public static File getReceivedMediaDirectory() {
        String appName = AppContext.getAccess().getName();
        String APP_FILE_DIRECTORY = "files";

        String mediaPath = appName + File.separator + APP_FILE_DIRECTORY + File.separator + "received";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), mediaPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory;
    }

    /**
     * Builds the same path as the overload without a context; the context argument plays no part.
     */
    public static File getReceivedMediaDirectory(Context context) {
        String appName = AppContext.getAccess().getName();
        String APP_FILE_DIRECTORY = "files";

        String mediaPath = appName + File.separator + APP_FILE_DIRECTORY + File.separator + "received";
        File mediaDirectory = new File(Environment.getExternalStorageDirectory(), mediaPath);
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs();
        }

        return mediaDirectory;
    }

    /**
     * Falls back in order: the downloaded file for the number, then ProfilePictureDataProvider,
     * then the person vector drawable. The downloaded file is decoded downsampled to reqX x reqY.
     */
    public static Bitmap getContactThumbnailImage(Context context, String number, int reqX, int reqY) {
        Bitmap contactImage = null;

        File subscriberImageFile = getProfilePictureFile(context, number);

        if (subscriberImageFile.exists()) {
            contactImage = decodeSampledBitmapFromFile(subscriberImageFile.getAbsolutePath(), reqX, reqY);
        } else {
            contactImage = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

            if (contactImage == null) {
                contactImage = ImageUtil.getBitmapFromVectorDrawable(context, R.drawable.person);
            }
        }

        return contactImage;
    }

    /**
     * True only when the number's picture file exists and its header decodes as an image; a null
     * file, when the directory can't be made, gives false.
     */
    public static boolean checkIfProfilePictureIsAvailable(Context context, String number) {
        boolean downloadedPictureAvailable = false;

        File subscriberImageFile = getProfilePictureFile(context, number);

        if (subscriberImageFile != null && subscriberImageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(subscriberImageFile.getAbsolutePath(), options);

            // BitmapFactory sets both bounds to -1 when decoding fails, so a file that exists but
            // is not an image counts as unavailable.
            downloadedPictureAvailable = (options.outWidth != -1) && (options.outHeight != -1);
        }

        return downloadedPictureAvailable;
    }

    /**
     * Same bounds-only test as checkIfProfilePictureIsAvailable, for any file; null gives false.
     */
    public static boolean checkIfImageAvailable(File imageFile) {
        boolean downloadedPictureAvailable = false;

        if (imageFile == null) return downloadedPictureAvailable;

        if (imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            downloadedPictureAvailable = (options.outWidth != -1) && (options.outHeight != -1);
        }

        return downloadedPictureAvailable;
    }


    /**
     * The longer source side is scaled to the larger of reqX and reqY and the other side keeps the
     * aspect ratio, truncated by integer division; smaller sources are scaled up.
     */
    public static Bitmap decodeScaledBitmap(Bitmap sourceBitmap, int reqX, int reqY) {
        final int targetWidth = (reqX > reqY) ? reqX : reqY;

        int outWidth, outHeight;
        int inWidth = sourceBitmap.getWidth();
        int inHeight = sourceBitmap.getHeight();

        // Example: a 400 x 300 source with request 100 x 50 targets 100, gives 100 x (300 * 100 /
        // 400) = 100 x 75. A square source takes the else branch and becomes target x target.
        if (inWidth > inHeight) {
            outWidth = targetWidth;
            outHeight = (inHeight * targetWidth) / inWidth;
        } else {
            outHeight = targetWidth;
            outWidth = (inWidth * targetWidth) / inHeight;
        }

        return Bitmap.createScaledBitmap(sourceBitmap, outWidth, outHeight, false);
    }

    /**
     * Sends on the app-local broadcast bus only, with the update-status extra set to one of the
     * two INFO_UPDATE strings.
     */
    void sendUpdateSuccessStatusBroadcast(boolean isSuccess) {
        Intent uploadIntent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        if (isSuccess) {
            uploadIntent.putExtra("com.elvalio.itelmobiledialer.message.update_info_status", INFO_UPDATE_SUCCESS);
        } else {
            uploadIntent.putExtra("com.elvalio.itelmobiledialer.message.update_info_status", INFO_UPDATE_FAILED);
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.sendBroadcast(uploadIntent);
    }

    /**
     * Must be called on the main thread, since it creates an AsyncTask whose dialog and callbacks
     * run there. The temporary temp.jpg at the external storage root is overwritten on each call
     * and later handed to the own-picture file.
     */
    public void uploadImage(String serverUri, ImageView imageView, String username, String password, Context context, Uri fileUri, UploadCallBack callBack) throws Exception {
        File mTempCompressedFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        // Resizing comes first; if it throws, the exception leaves this method before the source
        // is deleted or any upload starts.
        resizeImageFile(context, fileUri, mTempCompressedFile.getAbsolutePath());

        //Deleting the original source file
        try {

            // The original picture is removed through the content resolver. A failed deletion is
            // only logged and the upload still proceeds from the resized copy.
            int deleted = context.getContentResolver().delete(fileUri, null, null);

            if (deleted > 0) {
                Log.i(TAG, "original image file deleted");
            } else {
                Log.i(TAG, "original image file not deleted");
            }
        } catch (Exception e) {
            Log.e(TAG, "exception during original source image file deletion -" + e);
            e.printStackTrace();
        }

        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets this
        // upload run beside other tasks. The parameter order must match doInBackground: server
        // URI, username, password, file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            new ImageUploadAsyncTask(imageView, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password, mTempCompressedFile.getAbsolutePath());

        } else {
            new ImageUploadAsyncTask(imageView, callBack).execute(serverUri, username, password, mTempCompressedFile.getAbsolutePath());
        }

    }

    /**
     * Tells listeners that a picture changed and marks the user for image reload in the two IMS
     * screens.
     */
    public void notifyProfilePictureDownloaded(String targetUsername) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("image_updated", targetUsername);
        mLocalBroadcastManager.sendBroadcast(intent);

        IMSGroupMembersDialogFragment.addToImageReloadSet(targetUsername);
        IMSPeopleSelectionActivity.addToImageReloadSet(targetUsername);


        // A null target is the user's own picture (as in getProfilePictureFile), so the
        // update-success status is broadcast as well.
        if (targetUsername == null) {
            sendUpdateSuccessStatusBroadcast(true);
        }
    }

    /**
     * Does nothing, and never calls the listener, if any of the URI, username or password is null.
     * Otherwise the listener receives the result on the main thread.
     */
    public void getProfileInfo(String serverUri, final String username, final String password, final ProfileInfoFetchListener fetchListener) {
        if (serverUri != null && username != null && password != null) {
            new InfoUpdateAsyncTask(InfoUpdateAsyncTask.GET_INFO, fetchListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password);
        }
    }

    /**
     * Turns "status=0,nonce=ab12" into {"0", "ab12"}; keys are ignored, so callers rely on
     * position: index 0 is the status and index 1 the nonce.
     */
    private String[] parseResponse(String response) {
        Log.i(TAG, "Trying to parse server response");
        String[] responses = response.split(",");
        String[] parsedRespones = new String[responses.length];
        String[] responseParts;

        for (int i = 0; i < responses.length; i++) {
            responseParts = responses[i].split("=");
            // Any part that doesn't split into exactly two pieces makes the whole result null: a
            // value holding '=' gives three pieces, and "nonce=" gives one because split drops
            // trailing empty strings. Values keep any surrounding spaces.
            if (responseParts.length == 2) {

                Log.i(TAG, responses[i].trim());

                parsedRespones[i] = responseParts[1];
            }
            else
                return null;

        }

        return parsedRespones;
    }

    /**
     * Only for logging; codes outside the list give null.
     */
    private String describeStatusCode(int statusCode) {
        String statusCodeMeaning = null;
        switch (statusCode) {
            case RESPONSE_TYPE_SUCCESSFULL:
                statusCodeMeaning = "RESPONSE_TYPE_SUCCESSFULL";
                break;
            case RESPONSE_TYPE_INVALID_PASSWORD:
                statusCodeMeaning = "RESPONSE_TYPE_INVALID_PASSWORD";
                break;
            case RESPONSE_TYPE_INVALID_USER:
                statusCodeMeaning = "RESPONSE_TYPE_INVALID_USER";
                break;
            case RESPONSE_TYPE_NEW_NONCE_CREATED:
                statusCodeMeaning = "RESPONSE_TYPE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
                statusCodeMeaning = "RESPONSE_TYPE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_TYPE_INVALID_NONCE:
                statusCodeMeaning = "RESPONSE_TYPE_INVALID_NONCE";
                break;
            case RESPONSE_TYPE_HASH_MATCH_FOUND:
                statusCodeMeaning = "RESPONSE_TYPE_HASH_MATCH_FOUND";
                break;
            case RESPONSE_TYPE_HASH_MATCH_NOT_FOUND:
                statusCodeMeaning = "RESPONSE_TYPE_HASH_MATCH_NOT_FOUND";
                break;
            case RESPONSE_TYPE_INSUFFICIENT_PARAM:
                statusCodeMeaning = "RESPONSE_TYPE_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_TYPE_INVALID_PARAM:
                statusCodeMeaning = "RESPONSE_TYPE_INVALID_PARAM";
                break;
            case RESPONSE_TYPE_PRO_PIC_NOT_YET_SET:
                statusCodeMeaning = "RESPONSE_TYPE_PRO_PIC_NOT_YET_SET";
                break;

        }
        return statusCodeMeaning;
    }

    /**
     * Never returns null: the holder starts as OPERATION_FAILED with no nonce and stays so on a
     * non-200 status, a parse failure or any exception. The imagehash, when given, lets the server
     * answer with 111 or 112.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String username, String imagehash) {
        Log.i(TAG, "**********Inside get nonce new************");

        HttpURLConnection urlConnection = null;
        ResponseHolder responseHolder = new ResponseHolder();

        disableConnectionReuseIfNecessary();

        try {
            Log.i(TAG, "getNonceHttpPost: server uri =" + serverUri);
            URL urlToRequest = new URL(serverUri);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("UTF-8"));

            builder.addTextBody("requesttype", REQUEST_TYPE_NONCE);
            builder.addTextBody("username", username);
            // The hash field is left out for info requests, which pass null here.
            if (imagehash != null)
                builder.addTextBody("hash", imagehash);

            Log.i(TAG, "serverUri: " + serverUri);
            Log.i(TAG, "requesttype: " + REQUEST_TYPE_NONCE);
            Log.i(TAG, "username: " + username);
            Log.i(TAG, "hash: " + imagehash);


            HttpEntity entity = builder.build();

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            // Fixed-length streaming sends the exact multipart size from the entity instead of
            // buffering or chunking the body; the size is cast to int.
            urlConnection.setFixedLengthStreamingMode((int) entity.getContentLength());

            // Asks the server to close the connection after the reply, so no pooled connection is
            // reused.
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

            OutputStream os = urlConnection.getOutputStream();
            entity.writeTo(os);
            os.close();

            int statusCode = urlConnection.getResponseCode();

            Log.i(TAG, "HTTP status code " + statusCode);

            // A non-200 status skips reading the body entirely.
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

                Log.i(TAG, "Response before parsing " + response.toString().trim());

                String[] parsedResponse = parseResponse(response.toString().trim());
                if (parsedResponse != null) {
                    // A one-value reply carries only a status, two values give status and nonce;
                    // three or more match neither branch and leave the defaults.
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }
                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;

                    Log.i(TAG, "Nonce Response can not be parsed properly");
                }
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getNonceHttpPost - " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return responseHolder;
    }

    /**
     * Sets a process-wide system property, so on those old versions it affects every
     * HttpURLConnection in the app, not only these requests.
     */
    private void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Result of a nonce or update request; the defaults mean failure with no nonce until a parsed
     * reply overwrites them.
     */
    private static class ResponseHolder {
        public int statusCode = OPERATION_FAILED;
        public String nonce = null;
    }

    /**
     * statusCode defaults to 0, which equals RESPONSE_TYPE_SUCCESSFULL, so each place that creates
     * one sets OPERATION_FAILED explicitly before filling it.
     */
    public static class ProfileInfoResponseHolder {
        public int statusCode;
        public String name;
        public String email;
        public String countryName;
        public String dateOfBirth;
    }

    /**
     * Runs a nonce request and then either an info fetch (GET_INFO) or an info update
     * (UPDATE_INFO) off the main thread, reporting in onPostExecute. The choice fixes which holder
     * type doInBackground returns.
     */
    private class InfoUpdateAsyncTask extends AsyncTask<String, Void, Object> {

        public static final int UPDATE_INFO = 1001;
        public static final int GET_INFO = 1002;

        public ProgressDialog dialog;
        /**
         * Both constructors leave this false, so the dialog branches in onPreExecute and
         * onPostExecute are skipped and the dialog field is not created here.
         */
        private boolean showDialog = false;
        private int mChoice;
        private ProfileInfoFetchListener mFetchListener;

        private InfoUpdateAsyncTask(int choice) {
            mChoice = choice;
        }

        private InfoUpdateAsyncTask(int choice, ProfileInfoFetchListener fetchListener) {
            mChoice = choice;
            mFetchListener = fetchListener;
            showDialog = false;
        }

        @Override
        protected void onPreExecute() {
            try {

                if (showDialog) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the status from whichever holder the choice produced, shows a toast and an alert
         * for the known failure codes, stores fetched data or calls the listener. Codes such as
         * 111, 112 and 115 match no case and show nothing.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                if (showDialog) {
                    dialog.dismiss();
                }
                ResponseHolder responseHolder = null;
                ProfileInfoResponseHolder infoResponseHolder = null;
                int statusCode = OPERATION_FAILED;
                // doInBackground always returns a non-null holder, so the null checks only guard
                // the casts.
                if (mChoice == UPDATE_INFO && result != null) {
                    responseHolder = (ResponseHolder) result;
                    statusCode = responseHolder.statusCode;
                } else if (mChoice == GET_INFO && result != null) {
                    infoResponseHolder = (ProfileInfoResponseHolder) result;
                    statusCode = infoResponseHolder.statusCode;
                }
                boolean isUpdateSuccess = false;

                switch (statusCode) {
                    case OPERATION_FAILED:
                        Toast.makeText(mContext, "Operation failed", Toast.LENGTH_LONG).show();

                        alert(mContext != null ? mContext.getString(R.string.error_profile_operation_failed) : "");
                        break;

                    case RESPONSE_TYPE_SUCCESSFULL:
                        Toast.makeText(mContext, "profile updated successfully", Toast.LENGTH_LONG).show();

                        Log.i(TAG, "Profile Info Fetched successfully");
                        // Fetched fields are stored only when no listener is set; with a listener
                        // they are handed over in the callback below instead.
                        if (mChoice == GET_INFO && mFetchListener == null && infoResponseHolder != null) {
                            UserDataManager.setFullName(infoResponseHolder.name);
                            UserDataManager.setEmail(infoResponseHolder.email);
                            PreferenceDataManager.quickPut("dateofbirth", infoResponseHolder.dateOfBirth);
                            PreferenceDataManager.quickPut("nationality", infoResponseHolder.countryName);
                        }
                        break;

                    // For an info update, the server's 110 reply is the success case; it shows no
                    // toast and only sets the flag read below.
                    case RESPONSE_TYPE_NEW_NONCE_CREATED:
                        isUpdateSuccess = true;

                        break;

                    case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
                        Toast.makeText(mContext, "Failed, Internal server error", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_internal_server_error) : "");
                        break;

                    case RESPONSE_TYPE_INVALID_NONCE:
                        Toast.makeText(mContext, "Failed, Invalid Nonce", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_nonce) : "");

                        break;
                    case RESPONSE_TYPE_INVALID_PASSWORD:
                        Toast.makeText(mContext, "Failed, Invalid password", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_password) : "");

                        break;
                    case RESPONSE_TYPE_INVALID_USER:
                        Toast.makeText(mContext, "Failed, Invalid user", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_user) : "");

                        break;
                    case RESPONSE_TYPE_INSUFFICIENT_PARAM:
                        Toast.makeText(mContext, "Failed, Insufficient Parameters", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_insufficient_param) : "");

                        break;

                    case RESPONSE_TYPE_INVALID_PARAM:
                        Toast.makeText(mContext, "Failed, Invalid TaskParam", Toast.LENGTH_LONG).show();
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_param) : "");

                        break;
                }

                // Update results are always broadcast, success or not, and only a success stores
                // mProfileName, which doInBackground set from params[3].
                if (mChoice == UPDATE_INFO) {
                    sendUpdateSuccessStatusBroadcast(isUpdateSuccess);
                    if (isUpdateSuccess) {
                        UserDataManager.setFullName(mProfileName);
                    }
                }

                // The listener receives the info holder, which is null for UPDATE_INFO tasks.
                if (mFetchListener != null) {
                    Log.d(TAG, "onPostExecute: sending call back to onProfileInfoFetched");
                    mFetchListener.onProfileInfoFetched(infoResponseHolder);
                } else {
                    Log.d(TAG, "onPostExecute: mFetchListener is null");
                }
            } catch (Exception e) {
                Log.e(TAG, "onPostExecute: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

        }

        /**
         * Expects params server URI, username and password; UPDATE_INFO also reads name, email,
         * nationality and date of birth at indexes 3 to 6. Without a nonce no second request is
         * sent and the failure defaults are returned.
         */
        @Override
        protected Object doInBackground(String... params) {

            String serveruri = params[0];
            String username = params[1];
            String password = params[2];

            ResponseHolder responseHolder = new ResponseHolder();
            ProfileInfoResponseHolder infoResponseHolder = new ProfileInfoResponseHolder();
            infoResponseHolder.statusCode = OPERATION_FAILED;
            responseHolder.statusCode = OPERATION_FAILED;

            Log.i(TAG, "User :" + username);
            Log.i(TAG, "serveruri :" + serveruri);
            // The nonce request is sent without a hash, so only its nonce matters here.
            responseHolder = getNonceHttpPost(serveruri, username, null);

            if (responseHolder != null && responseHolder.nonce != null) {
                // The plain password is used only to build this digest; the second request sends
                // the digest together with the same nonce.
                String md5Password = createMD5Password(responseHolder.nonce, username, password);

                if (mChoice == UPDATE_INFO) {
                    Log.i("ProfileInfo", "called to get profile info");
                    mProfileName = params[3];
                    responseHolder = infoUpdateRequestHttpPost(serveruri, username, md5Password, responseHolder.nonce, params[3], params[4], params[5], params[6]);
                } else {
                    Log.i("ProfileInfo", "called to get profile info");
                    infoResponseHolder = getProfileInfo(serveruri, username, md5Password, responseHolder.nonce);
                }

            } else
                Log.i("ProfileInfo", "error");

            // GET_INFO returns the info holder, anything else the nonce or update holder, matching
            // the casts in onPostExecute.
            return mChoice == GET_INFO ? infoResponseHolder : responseHolder;
        }

        /**
         * Sends nonce, digest and updateData=1 under the nonce request type, adding each optional
         * field only when it is not null. The reply is parsed like a nonce reply, so a second
         * value becomes the returned nonce.
         */
        private ResponseHolder infoUpdateRequestHttpPost(String serverUri, String username, String password, String nonce, String name, String emailId, String nationality, String dateOfBirth) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");

            HttpURLConnection urlConnection = null;
            ResponseHolder responseHolder = new ResponseHolder();

            disableConnectionReuseIfNecessary();

            try {
                URL urlToRequest = new URL(serverUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setCharset(Charset.forName("UTF-8"));

                builder.addTextBody("requesttype", REQUEST_TYPE_NONCE);
                builder.addTextBody("username", username);
                builder.addTextBody("nonce", nonce);
                builder.addTextBody("password", password);
                builder.addTextBody("updateData", "1");

                if (name != null) {
                    builder.addTextBody("name", name);
                    Log.i(TAG, "Optional info name : " + name);
                }

                if (emailId != null) {
                    builder.addTextBody("emailID", emailId);
                    Log.i(TAG, "Optional info emailID : " + emailId);
                }

                if (nationality != null) {
                    builder.addTextBody("nationality", nationality);
                    Log.i(TAG, "Optional info nationality : " + nationality);
                }

                if (dateOfBirth != null) {
                    builder.addTextBody("dateOfBirth", dateOfBirth);
                    Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);
                }

                HttpEntity entity = builder.build();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int) entity.getContentLength());

                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                int statusCode = urlConnection.getResponseCode();

                Log.i(TAG, "HTTP status code " + statusCode);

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

                    Log.i(TAG, "Response before parsing " + response.toString().trim());

                    String[] parsedResponse = parseResponse(response.toString().trim());
                    if (parsedResponse != null) {
                        if (parsedResponse.length == 1) {
                            responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                            responseHolder.nonce = null;
                        } else if (parsedResponse.length == 2) {
                            responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                            responseHolder.nonce = parsedResponse[1];
                        }
                    } else {
                        responseHolder.statusCode = OPERATION_FAILED;
                        responseHolder.nonce = null;

                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        /**
         * Asks for the stored profile fields with the nonce and digest. The holder stays
         * OPERATION_FAILED on a non-200 status or an exception, and otherwise is whatever
         * parseGetProfileInfoResponse builds.
         */
        private ProfileInfoResponseHolder getProfileInfo(String serverUri, String username, String password, String nonce) {
            Log.i(TAG, "**********Inside getProfileInfo http url connection ************");
            ProfileInfoResponseHolder responseHolder = new ProfileInfoResponseHolder();
            responseHolder.statusCode = OPERATION_FAILED;
            HttpURLConnection urlConnection = null;

            disableConnectionReuseIfNecessary();

            try {
                URL urlToRequest = new URL(serverUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setCharset(Charset.forName("UTF-8"));

                builder.addTextBody("requesttype", REQUEST_TYPE_GET_INFO);
                builder.addTextBody("username", username);
                builder.addTextBody("nonce", nonce);
                builder.addTextBody("password", password);

                HttpEntity entity = builder.build();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int) entity.getContentLength());

                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                int statusCode = urlConnection.getResponseCode();

                Log.i(TAG, "HTTP status code " + statusCode);

                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                    responseHolder.statusCode = OPERATION_FAILED;
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // The parsed holder replaces the one created above, so the status now comes
                    // from the reply.
                    responseHolder = parseGetProfileInfoResponse(response.toString().trim());
                    if (responseHolder.statusCode != OPERATION_FAILED) {
                        Log.i(TAG, "Profile Info parsed");
                        Log.i(TAG, "Name :" + responseHolder.name + "\nEmail :" + responseHolder.email + "\nCountryId :" + responseHolder.countryName + "\nDate Of Birth :" + responseHolder.dateOfBirth);
                        Log.i(TAG, "Status code :" + responseHolder.statusCode + " Description :" + describeStatusCode(responseHolder.statusCode));
                    } else
                        Log.i(TAG, "Profile Info Response can not be parsed properly");
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException in getProfileInfo - " + e.getMessage());
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException in getProfileInfo - " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "IOException in getProfileInfo - " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in getProfileInfo - " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        /**
         * Expects "status=0,name=Ann<br>nationality=Chile": one comma splits the status from the
         * fields, and "<br>" splits the fields. A reply with a second comma, for example inside a
         * name, matches neither branch and keeps OPERATION_FAILED.
         */
        private ProfileInfoResponseHolder parseGetProfileInfoResponse(String response) {
            // parse the response string and fill the ProfileInfoResponseHolder with info
            ProfileInfoResponseHolder infoResponseHolder = new ProfileInfoResponseHolder();
            infoResponseHolder.statusCode = OPERATION_FAILED;
            String[] responses = response.split(",");
            String[] statusCodeparts;
            String[] infoResponseparts;
            String[] profileInfoResponses;
            // A lone status, such as a 115 reply for a picture not yet set, fills only statusCode
            // and leaves every field null.
            if (responses.length == 1) {

                statusCodeparts = responses[0].split("=");
                if (statusCodeparts.length == 2) {
                    infoResponseHolder.statusCode = Integer.parseInt(statusCodeparts[1]);
                }
            } else if (responses.length == 2) {
                statusCodeparts = responses[0].split("=");
                if (statusCodeparts.length == 2) {
                    infoResponseHolder.statusCode = Integer.parseInt(statusCodeparts[1]);
                }

                // Keys are trimmed and unknown keys ignored; a field with an empty value splits
                // into one piece and stays null.
                profileInfoResponses = responses[1].split("<br>");
                for (String profileInfoResponse : profileInfoResponses) {
                    infoResponseparts = profileInfoResponse.split("=");
                    if (infoResponseparts.length == 2) {
                        if (infoResponseparts[0].trim().equals("name")) {
                            infoResponseHolder.name = infoResponseparts[1].trim();
                        } else if (infoResponseparts[0].trim().equals("emailID")) {
                            infoResponseHolder.email = infoResponseparts[1].trim();
                        } else if (infoResponseparts[0].trim().equals("nationality")) {
                            infoResponseHolder.countryName = infoResponseparts[1].trim();
                        } else if (infoResponseparts[0].trim().equals("dateOfBirth")) {
                            infoResponseHolder.dateOfBirth = infoResponseparts[1].trim();
                        }
                    }
                }
            }

            return infoResponseHolder;
        }
    }

    /**
     * Returns 32 lowercase hex digits of MD5 over nonce + username + password in UTF-8;
     * getNonceOnRequest passes an empty nonce, so its digest covers username and password only.
     */
    private String createMD5Password(final String nonce, final String username, String password) {
        MessageDigest md = null;
        String md5String = nonce + username + password;
        Log.i(TAG, "Creating md5 password for " + username);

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
            // Adding 256 forces three hex digits so substring(1) keeps a leading zero: byte 0x0a
            // gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff".
            sb.append(Integer.toString((mdbytes[i] & 255) + 256, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Uploads the resized picture: doInBackground hashes it, gets a nonce and posts the upload,
     * and onPostExecute reports the server status and, on success, installs the file locally.
     */
    @SuppressLint("InlinedApi")
    private class ImageUploadAsyncTask extends AsyncTask<String, Void, Integer> {

        public ProgressDialog dialog;
        public ImageView imageView;
        /**
         * Only when this is true are the four optionalDataArray entries sent with the upload, in
         * the order name, email, nationality, date of birth.
         */
        private boolean updateOptionalData = false;
        private String[] optionalDataArray;
        /**
         * Set in doInBackground and read later in onSuccessfullyUpdate on the main thread, so they
         * hold the values of this task's own upload.
         */
        private String imageHash;
        private String sourceFilePath;
        private UploadCallBack callBack;

        /**
         * The progress dialog is built here, on the thread that creates the task; if building it
         * throws, the exception is only printed.
         */
        private ImageUploadAsyncTask(ImageView imageView, UploadCallBack call_back) {
            this.imageView = imageView;
            try {

                dialog = new ProgressDialog(mContext);
                dialog.setMessage(mContext.getString(R.string.uploading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack = call_back;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Records the uploaded hash under "mypichash", moves the temporary file into the
         * own-picture file and shows it in the image view. The temporary file is deleted only if
         * Util.copyDirectory throws no IOException.
         */
        private void onSuccessfullyUpdate() {
            PreferenceDataManager.quickPut("mypichash", imageHash);
            File mFile = getProfilePictureFile(mContext, null);
            try {
                File sourceTempFile = new File(sourceFilePath);

                Util.copyDirectory(sourceTempFile, mFile);

                sourceTempFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The bitmap is decoded at the view's current size.
            if (mFile.exists() && imageView != null) {

                imageView.setImageBitmap(decodeSampledBitmapFromFile(mFile.getAbsolutePath(), imageView.getWidth(), imageView.getHeight()));
            }

            if (callBack != null) {
                callBack.callBack();
            }

        }

        /**
         * Only status 0 counts as success; every other known code shows its error toast, and the
         * result is broadcast either way.
         */
        @Override
        protected void onPostExecute(Integer resultCode) {
            try {

                dialog.dismiss();
                boolean isSuccessful = false;
                switch (resultCode) {
                    case OPERATION_FAILED:
                        Toast.makeText(mContext, R.string.error_profile_operation_failed, Toast.LENGTH_LONG).show();

                        break;

                    case RESPONSE_TYPE_SUCCESSFULL:
                        isSuccessful = true;
                        onSuccessfullyUpdate();
                        Toast.makeText(mContext, R.string.uploading_successfull, Toast.LENGTH_LONG).show();

                        break;

                    case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
                        Toast.makeText(mContext, R.string.error_profile_internal_server_error, Toast.LENGTH_LONG).show();

                        break;

                    case RESPONSE_TYPE_INVALID_NONCE:
                        Toast.makeText(mContext, R.string.error_profile_invalid_nonce, Toast.LENGTH_LONG).show();
                        break;
                    case RESPONSE_TYPE_INVALID_PASSWORD:
                        Toast.makeText(mContext, R.string.error_profile_invalid_password, Toast.LENGTH_LONG).show();

                        break;
                    case RESPONSE_TYPE_INVALID_USER:
                        Toast.makeText(mContext, R.string.error_profile_invalid_user, Toast.LENGTH_LONG).show();

                        break;
                    case RESPONSE_TYPE_INSUFFICIENT_PARAM:
                        Toast.makeText(mContext, R.string.error_profile_insufficient_param, Toast.LENGTH_LONG).show();

                        break;

                    case RESPONSE_TYPE_INVALID_PARAM:
                        Toast.makeText(mContext, R.string.error_profile_invalid_param, Toast.LENGTH_LONG).show();

                        break;
                }

                sendUpdateSuccessStatusBroadcast(isSuccessful);
                // updateOptionalData decides whether the name in mProfileName is stored after a
                // successful upload.
                if (isSuccessful && updateOptionalData) {
                    UserDataManager.setFullName(mProfileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects params server URI, username, password and file path. Any missing value, a
         * missing nonce, or a nonce status other than 111 or 112 leaves the result at
         * OPERATION_FAILED.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int responseCode = OPERATION_FAILED;
            try {
                String fileuploadServerUri = params[0];
                String username = params[1];
                String password = params[2];
                sourceFilePath = params[3];

                if (fileuploadServerUri != null && username != null && password != null && sourceFilePath != null) {
                    byte[] imageByteArray = getByteArrayFromImage(sourceFilePath);
                    // The checksum is sent as a decimal string both in the nonce request and in
                    // the upload.
                    imageHash = String.valueOf(computeHash(imageByteArray));

                    Log.i(TAG, "Image Hash " + imageHash);

                    ResponseHolder responseHolder = getNonceHttpPost(fileuploadServerUri, username, imageHash);

                    if (responseHolder.nonce != null) {
                        String md5Password = createMD5Password(responseHolder.nonce, username, password);
                        // 112 means the server has no image with this hash, so the file is
                        // attached; 111 means it has one, so only the fields are sent.
                        if (responseHolder.statusCode == RESPONSE_TYPE_HASH_MATCH_NOT_FOUND) {
                            responseCode = uploadFile(fileuploadServerUri, username, md5Password, responseHolder.nonce, imageHash, sourceFilePath);
                        } else if (responseHolder.statusCode == RESPONSE_TYPE_HASH_MATCH_FOUND) {
                            responseCode = uploadFile(fileuploadServerUri, username, md5Password, responseHolder.nonce, imageHash, null);
                        }
                    } else
                        Log.i(TAG, "Nonce was not properly received");
                } else
                    Log.i(TAG, "ImageUploader params not properly set");

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception inside do in background");
            }
            return responseCode;
        }

        /**
         * A null path sends the request without an image. A path that is not a regular file sends
         * nothing and returns OPERATION_FAILED.
         */
        private int uploadFile(String upLoadServerUri, String username, String md5Password, final String nonce, String imageHash, String filePath) {
            int serverResponseCode = OPERATION_FAILED;

            try {
                if (filePath != null) {
                    Log.i(TAG, "File path " + filePath);
                    File sourceFile = new File(filePath);

                    if (!sourceFile.isFile()) {

                        dialog.dismiss();

                        Log.e(TAG, "Source File not exist :" + filePath);
                    } else if (sourceFile.exists()) {

                        serverResponseCode = fileUploadRequestHttpPost(upLoadServerUri, username, md5Password, nonce, imageHash, sourceFile.getAbsolutePath());
                    }
                } else {
                    serverResponseCode = fileUploadRequestHttpPost(upLoadServerUri, username, md5Password, nonce, imageHash, null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverResponseCode;
        }

        /**
         * Returns the server status from the first value of the reply, or OPERATION_FAILED on a
         * non-200 status, a parse failure or an exception.
         */
        private int fileUploadRequestHttpPost(String serverUri, String username, String password, final String nonce, String imageHash, String filePath) {
            Log.i(TAG, "*******Inside upload file HttpURLConnection *******");

            int statusCode = OPERATION_FAILED;

            HttpURLConnection urlConnection = null;

            disableConnectionReuseIfNecessary();

            try {
                URL urlToRequest = new URL(serverUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setCharset(Charset.forName("UTF-8"));

                builder.addTextBody("requesttype", REQUEST_TYPE_UPLOAD);
                builder.addTextBody("username", username);
                builder.addTextBody("password", password);
                builder.addTextBody("nonce", nonce);
                builder.addTextBody("hash", imageHash);

                if (updateOptionalData) {
                    builder.addTextBody("updateData", "1");

                    String name = optionalDataArray[0];
                    String emailId = optionalDataArray[1];
                    String nationality = optionalDataArray[2];
                    String dateOfBirth = optionalDataArray[3];

                    if (name != null) {
                        builder.addTextBody("name", name);
                        Log.i(TAG, "Optional info name : " + name);
                    }

                    if (emailId != null) {
                        builder.addTextBody("emailID", emailId);
                        Log.i(TAG, "Optional info emailID : " + emailId);
                    }

                    if (nationality != null) {
                        builder.addTextBody("nationality", nationality);
                        Log.i(TAG, "Optional info nationality : " + nationality);
                    }

                    if (dateOfBirth != null) {
                        builder.addTextBody("dateOfBirth", dateOfBirth);
                        Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);
                    }

                }

                // The image is attached as the "imageFile" part only when a path is given, which
                // uploadFile does for status 112.
                if (filePath != null) {
                    File sourceFile = new File(filePath);
                    builder.addBinaryBody("imageFile", sourceFile);
                }

                HttpEntity entity = builder.build();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int) entity.getContentLength());

                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                int urlConnectionResponseCode = urlConnection.getResponseCode();

                Log.i(TAG, "HTTP status code " + urlConnectionResponseCode);

                if (urlConnectionResponseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + urlConnectionResponseCode);
                    statusCode = OPERATION_FAILED;
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    Log.i(TAG, "Response before parsing " + response.toString().trim());

                    // Only the status at index 0 is used; a second value in the reply is read
                    // past.
                    String[] parsedResponse = parseResponse(response.toString().trim());
                    if (parsedResponse != null) {
                        if (parsedResponse.length == 1) {
                            statusCode = Integer.parseInt(parsedResponse[0]);
                        } else if (parsedResponse.length == 2) {
                            statusCode = Integer.parseInt(parsedResponse[0]);
                        }
                    } else {
                        statusCode = OPERATION_FAILED;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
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
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return statusCode;
        }
    }

    /**
     * Unlike the other directory helpers, this uses the fixed name baseDialer on external storage.
     * Any existing file of that name is deleted so the caller writes a fresh one; null is returned
     * if the directory is missing.
     */
    public static File getDownloadedImageFile(Context context, String fileName) {
        String appName = DEFAULT_APP_NAME;
        String APP_FILE_DIRECTORY = "files";

        String proPicDirectory = appName + File.separator + APP_FILE_DIRECTORY;
        File proPicFileDirectory = new File(Environment.getExternalStorageDirectory(), proPicDirectory);
        if (!proPicFileDirectory.exists()) {
            proPicFileDirectory.mkdirs();
        }
        File proPicFile = null;
        if (proPicFileDirectory.isDirectory()) {
            proPicFile = new File(proPicFileDirectory, fileName);

            if (proPicFile.exists()) {
                proPicFile.delete();
                proPicFile = new File(proPicFileDirectory, fileName);
            }
            Log.i("DownloadedImageFile", "File Created  in " + proPicDirectory + "file name " + fileName);

        }

        return proPicFile;
    }

    /**
     * Starts the download on the thread pool; the task constructor creates the empty destination
     * file on the calling thread before the download begins.
     */
    public void broadcastFileDownload(String serverUri, String username, String password, String fileName, File destFile, String callerID, boolean isToGroup, FileDownloadListener mListner, FileDownloadProgressListener fileDownloadProgresListener) {
        new AttachmentDownloadAsyncTask(mListner, destFile, callerID, isToGroup, fileDownloadProgresListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password, fileName);
    }

    /**
     * Gets a nonce for the named file, then hands the download to HttpAttachmentDownloadHelper,
     * reporting through the listener on the main thread.
     */
    private class AttachmentDownloadAsyncTask extends AsyncTask<String, Void, Integer> {

        private File downLoadedFile;
        private FileDownloadListener fileDownloadListener;
        private FileDownloadProgressListener fileDownloadProgressListener;
        String callerID;
        boolean isToGroup;

        private AttachmentDownloadAsyncTask(FileDownloadListener mListener, File destFile, String cID, boolean isGroup, FileDownloadProgressListener fdownProgress) {
            downLoadedFile = destFile;
            fileDownloadListener = mListener;
            fileDownloadProgressListener = fdownProgress;
            isToGroup = isGroup;
            callerID = cID;

            try {
                // Creates the destination file if it doesn't exist; an IOException here is only
                // printed, and the download still runs.
                downLoadedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Only SUCCESS and OPERATION_FAILED reach the listener, so other codes from the download
         * helper produce no callback; the listener must not be null for those two.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == HttpAttachmentDownloadHelper.SUCCESS) {
                Log.i("FileDownloadBI", "File download complete");
                fileDownloadListener.OnDownloadFinished(callerID, true, isToGroup);

                // On success a message-refresh broadcast goes out and the new file is announced
                // through Util.sendNewFileCreatedBroadcast.
                Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                mLocalBroadcastManager.sendBroadcast(intent);
                Util.sendNewFileCreatedBroadcast(mContext, downLoadedFile.getAbsolutePath());
            } else if (result == OPERATION_FAILED) {
                Log.i("FileDownloadBI", "Image download failed");
                fileDownloadListener.OnDownloadFinished(callerID, false, isToGroup);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects params server URI, username, password and file name. An empty nonce or any
         * exception returns OPERATION_FAILED, which onPostExecute reports as a failed download.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int responseCode = OPERATION_FAILED;
            try {

                String fileServerUri = params[0];
                String username = params[1];
                String password = params[2];
                String fileName = params[3];

                if (fileServerUri != null && username != null && password != null) {
                    String nonce = getNonceOnRequest(fileServerUri, username, password, fileName);
                    Log.i("FileDownloadBI", "Got nonce from server: " + nonce);
                    // getNonceOnRequest returns an empty string on every failure path, so this one
                    // test covers them all.
                    if (!TextUtils.isEmpty(nonce)) {
                        HttpAttachmentDownloadHelper httpFileDownloadHelper = new HttpAttachmentDownloadHelper();
                        responseCode = httpFileDownloadHelper.attachmentDownloadRequestHttpPost(fileServerUri, username, password, nonce, fileName, downLoadedFile, fileDownloadProgressListener, callerID);
                    } else
                        Log.i("FileDownloadBI", "Nonce was not properly received");
                } else
                    Log.i("FileDownloadBI", "Image downloader params not properly set\nSever uri " + fileServerUri + "\nUser " + username + "\nPass set " + (password != null));

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FileDownloadBI", "Exception inside do in background");
            }
            return responseCode;
        }

        /**
         * Sends a GET with the file name, the user and the digest of username and password as
         * query parameters, and returns the nonce or an empty string.
         */
        private String getNonceOnRequest(String serverUri, String user, String pass, String filename) {
            HttpURLConnection urlConnection = null;
            try {
                String serverResponse = "";
                // The file name and user are URL-encoded; the digest is hex, so it needs no
                // encoding.
                final String im_image_api_url =
                        serverUri + "?fileName="
                                + URLEncoder.encode(filename, "UTF-8") + "&user=" + URLEncoder.encode(user, "UTF-8")
                                + "&password=" + createMD5Password("", user, pass);

                Log.e("FileDownloadBI", "request uri: " + serverUri);

                URL url = new URL(im_image_api_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    serverResponse = readStream(urlConnection.getInputStream());
                    Log.e("FileDownloadBI", "response received: " + serverResponse);

                    // Expects the third piece after splitting on '=': "status=0,nonce=ab12" gives
                    // {"status", "0,nonce", "ab12"} and the nonce "ab12". Any other piece count
                    // returns an empty string.
                    String list[] = serverResponse.split("=");
                    if (list.length != 3) {
                        return "";
                    }
                    Log.e("FileDownloadBI", "nonce : " + list[2]);
                    return list[2];
                } else {
                    // On a non-200 reply the error stream is closed, then the method falls through
                    // to return an empty string.
                    InputStream errorStream = urlConnection.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return "";
        }

        /**
         * Joins all lines without separators, so a multi-line reply becomes one string; a read
         * error returns whatever was read before it.
         */
        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuffer response = new StringBuffer();
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response.toString();
        }
    }

    /**
     * Shows a message with a single OK button on mContext; nothing is shown for a null context,
     * and any failure while building or showing the dialog is only printed.
     */
    private void alert(String message) {
        try {
            if (mContext != null) {
                AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
                bld.setMessage(message);
                bld.setNeutralButton(R.string.ok, null);
                Log.i("RateFragment", "Showing alert dialog: " + message);
                bld.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
