package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class SipUtil {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern EMAIL = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private static final Pattern TRANSLATED_EMAIL = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}_[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /** A non-negative random int. */
    public static int random() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** A user name stored as xyz_abc.com (the SIP form of an e-mail) comes back as xyz@abc.com. */
    public static String getProperEmail(String userName) {
        if (userName == null) return "";
        if (!userName.contains("@") && TRANSLATED_EMAIL.matcher(userName).matches()) {
            int i = userName.lastIndexOf('_');
            return userName.substring(0, i) + "@" + userName.substring(i + 1);
        }
        return userName;
    }

    public static boolean isSingleWord(String s) {
        return s != null && !s.trim().isEmpty() && !s.trim().contains(" ");
    }

    public static String join(String sep, String[] parts) {
        return parts == null ? "" : TextUtils.join(sep, parts);
    }

    public static boolean hasConnection(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo n = cm.getActiveNetworkInfo();
        return n != null && n.isConnected();
    }
}
