package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Number, text, network and file helpers shared by the whole app.
 */
public class Util {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String NTP_HOST = com.elvalio.api.ServerAddress.host("pool.ntp.org");
    private static final int NTP_TIMEOUT_MILLIS = 3000;

    // ---------------------------------------------------------------- numbers

    /**
     * The number in the international form the switch uses (digits only, country code first),
     * with the user's own country as the home country.
     */
    public static String translateNumber(String number) {
        return translateNumber(number, UserDataManager.getUserCountryCode());
    }

    /**
     * The number in international form (digits only, country code first): "+", "00" and a national
     * trunk prefix are resolved against countryCode. Text that is not a phone number (an email, a
     * user name) comes back trimmed but otherwise unchanged.
     */
    public static String translateNumber(String number, int countryCode) {
        if (number == null) return "";
        String trimmed = number.trim();
        if (trimmed.matches(".*[a-zA-Z@].*")) return trimmed;
        String digits = trimmed.replaceAll("[^0-9+]", "");
        if (digits.isEmpty()) return "";
        if (digits.startsWith("+")) return digits.replace("+", "");
        digits = digits.replace("+", "");
        if (digits.startsWith("00")) return digits.substring(2);
        if (countryCode <= 0) return digits;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String region = util.getRegionCodeForCountryCode(countryCode);
        try {
            Phonenumber.PhoneNumber parsed = util.parse(digits, region);
            if (util.isPossibleNumber(parsed)) {
                return parsed.getCountryCode() + util.getNationalSignificantNumber(parsed);
            }
        } catch (NumberParseException ignored) {
            // handled below
        }
        String code = String.valueOf(countryCode);
        if (digits.startsWith("0")) return code + digits.substring(1);
        return digits;
    }

    /**
     * The country dialing code a number in international form starts with ("880" for
     * "8801711000000"), or "" when none can be found.
     */
    public static String getUserCountryCode(String number) {
        if (TextUtils.isEmpty(number)) return "";
        String digits = number.replaceAll("\\D", "");
        if (digits.startsWith("00")) digits = digits.substring(2);
        if (digits.isEmpty()) return "";
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber parsed = util.parse("+" + digits, "ZZ");
            return parsed.getCountryCode() == 0 ? "" : String.valueOf(parsed.getCountryCode());
        } catch (NumberParseException e) {
            return "";
        }
    }

    /**
     * The number for display in international format ("+880 1711-000000"); text that is not a
     * number is returned as it is.
     */
    public static String formatNumber(String number) {
        Phonenumber.PhoneNumber parsed = parseInternational(number);
        if (parsed == null) return number == null ? "" : number;
        return PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * The number for display in its own country's national format ("01711-000000").
     */
    public static String formatNumberInLocal(String number) {
        Phonenumber.PhoneNumber parsed = parseInternational(number);
        if (parsed == null) return number == null ? "" : number;
        return PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    private static Phonenumber.PhoneNumber parseInternational(String number) {
        if (TextUtils.isEmpty(number) || number.matches(".*[a-zA-Z@].*")) return null;
        String digits = translateNumber(number);
        if (digits.isEmpty()) return null;
        try {
            return PhoneNumberUtil.getInstance().parse("+" + digits, "ZZ");
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * Names for the numbers (the number itself where no contact has it), joined by separator.
     */
    public static String joinNamesForNumbers(Context context, String separator, String[] numbers) {
        if (numbers == null) return "";
        String[] names = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            names[i] = NameResolver.getContactNameFromNumberOrEmail(numbers[i]);
        }
        return join(separator, names);
    }

    public static String join(String separator, String[] parts) {
        if (parts == null) return "";
        return TextUtils.join(separator, parts);
    }

    // ---------------------------------------------------------------- text

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The bare address of a SIP user or email: quotes, angle brackets, the "sip:" scheme and
     * parameters after ';' are removed, and it is lower-cased.
     */
    public static String getProperEmail(String text) {
        if (text == null) return "";
        String email = text.trim().replaceAll("[\"<>]", "");
        if (email.toLowerCase(Locale.US).startsWith("sip:")) email = email.substring(4);
        int parameters = email.indexOf(';');
        if (parameters >= 0) email = email.substring(0, parameters);
        return email.trim().toLowerCase(Locale.US);
    }

    /**
     * True for one non-empty token with no blank, comma or semicolon (a single number, not a list).
     */
    public static boolean isSingleWord(String text) {
        return !TextUtils.isEmpty(text) && !text.trim().isEmpty() && !text.trim().matches(".*[\\s,;].*");
    }

    /**
     * A Bangladeshi national ID has 10, 13 or 17 digits.
     */
    public static boolean isValidBangladeshiNid(String nid) {
        if (nid == null) return false;
        String value = nid.trim();
        return value.matches("\\d+") && (value.length() == 10 || value.length() == 13 || value.length() == 17);
    }

    /**
     * The message cut to at most maxLength characters.
     */
    public static String splitMsg(String message, int maxLength) {
        if (message == null) return "";
        return message.length() <= maxLength ? message : message.substring(0, maxLength);
    }

    public static int random() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static String getMD5Digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password the billing server expects with a nonce: MD5 of nonce + user + password, in hex.
     */
    public static String createMD5Password(String nonce, String user, String password) {
        return getMD5Digest(nonce + user + password);
    }

    // ---------------------------------------------------------------- account

    /**
     * The currency the switch reported for this account, "$" until it has.
     */
    public static String getCurrency() {
        String currency = SIPProvider.currentCurrency;
        return TextUtils.isEmpty(currency) ? "$" : currency;
    }

    /**
     * Asks the switch for the account balance; the answer arrives through the balance listener.
     */
    public static void getBalance(DialerService service) {
        SIPProvider sipProvider = service.getSipProvider();
        if (sipProvider != null && hasConnection(service)) {
            sipProvider.sendBalanceMessage();
        }
    }

    /**
     * 1 when every message is to be end-to-end encrypted by default, else 0.
     */
    public static int e2e() {
        return Features.hasE2E() && NatureTypeConfig.isMandatoryE2E() ? 1 : 0;
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Network time minus device time in milliseconds, asked of an NTP server; 0 when it cannot be
     * had.
     */
    public static long getSystemTimeDifference() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(NTP_TIMEOUT_MILLIS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            InetAddress address = InetAddress.getByName(NTP_HOST);
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long serverSeconds = 0;
            for (int i = 40; i < 44; i++) serverSeconds = (serverSeconds << 8) | (buffer[i] & 0xff);
            long serverFraction = 0;
            for (int i = 44; i < 48; i++) serverFraction = (serverFraction << 8) | (buffer[i] & 0xff);
            long serverTime = (serverSeconds - 2208988800L) * 1000L + (serverFraction * 1000L >>> 32);
            return serverTime - (requestTime + responseTime) / 2;
        } catch (IOException | SecurityException e) {
            return 0L;
        }
    }

    // ---------------------------------------------------------------- network

    public static boolean hasConnection(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return hasConnection(context);
    }

    public static boolean hasMobileConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Files are fetched without asking unless the user is on mobile data and has turned its use
     * off.
     */
    public static boolean isFileAutoDownloadEnabled(Context context) {
        return !(hasMobileConnection(context) && !PreferenceDataManager.quickGet("use_mobile_data", true));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public static void showNoNetworkDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        DialogFactory.getDialogBuilder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Shows the connection snackbar: "no internet" without a network, otherwise that the app is
     * still connecting to its server. While the dialer is registered it shows nothing.
     */
    public static void updateConnectedSnackbarOnInternetStatus(Activity activity, Snackbar snackbar) {
        if (snackbar == null || SIPProvider.registrationFlag) return;
        snackbar.setText(hasConnection(activity) ? R.string.not_connected_to_server : R.string.no_internet_message);
        snackbar.show();
    }

    /**
     * Leaves the dashboard while the dialer keeps running in the background.
     */
    public static void exitDialer(Activity activity) {
        PreferenceDataManager.quickPut("homekeyexit", true);
        activity.moveTaskToBack(true);
    }

    // ---------------------------------------------------------------- files

    /**
     * Copies a file, or a directory with everything in it, to target.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) throw new IOException("cannot create " + target);
            String[] children = source.list();
            if (children == null) return;
            for (String child : children) {
                copyDirectory(new File(source, child), new File(target, child));
            }
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
        }
    }

    /**
     * A new empty JPEG file in the app's pictures folder, for the camera to write into.
     */
    public static File createImageFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) storageDir = activity.getFilesDir();
        if (!storageDir.exists()) storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Lets the media store (gallery) know about a new file.
     */
    public static void sendNewFileCreatedBroadcast(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
