/*
 * Exchanges a verification token for an account password with a GET request to the billing
 * server's signupWithFirebase endpoint. The constructor keeps only the digits of the phone number
 * and prepares a progress dialog. doInBackground builds the URL, with the uid XORed against that
 * number and URL-encoded, and reads the body as UTF-8. onPostExecute parses the JSON and, when
 * status is "1", hands the password to the listener. Network and parse failures end in a toast,
 * and other statuses are only logged.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseVerifyAsyncTask extends AsyncTask<String, Void, String> {
    private String TAG = "FirebaseTask";
    private String baseUrl = DialerService.BILLING_URL;
    private String endpointUrl = "/api/signupWithFirebase.jsp?";
    private Activity activity;
    private ProgressDialog progressDialog;
    private String phoneNumber,uid;
    private String idToken;
    private OnFirebaseVerifyListener onFirebaseVerifyListener;


    /**
     * Never assigned; the SignUpActivity argument is used only to resolve the progress message.
     */
    private SignUpActivity context;

    /**
     * Creates the ProgressDialog here, so it must be constructed on a thread that may create UI
     * objects.
     */
    public FirebaseVerifyAsyncTask(SignUpActivity signUpActivity, String idToken, String phoneNumber, String uid, Activity activity, OnFirebaseVerifyListener onFirebaseVerifyListener) {
        this.idToken = idToken;
        this.phoneNumber = phoneNumber.replaceAll("\\D", "");
        this.uid = uid;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        this.onFirebaseVerifyListener=onFirebaseVerifyListener;
        progressDialog.setMessage(signUpActivity.getString(R.string.please_wait));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    private void showProgressDialog() {
        if(progressDialog!=null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    private void hideProgressDialog() {
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        String url = buildUrl();
        Log.d(TAG, "doInBackground: " + baseUrl + endpointUrl);
        return connectUrlAndReadStream(url);
    }

    private String buildUrl() {

        // The digits-only phone number is the XOR key.
        String encryptedUid = xorEncrypt(uid, phoneNumber);
        String url = "";
        try {
            // Only the uid is URL-encoded; phoneNumber is already digits and idToken goes in as
            // given. If encoding fails, "" is returned, new URL("") then throws, and the caller
            // yields "".
            url = baseUrl + endpointUrl + "mobileNumber=" + phoneNumber
                    + "&requestID=" + idToken
                    + "&uid=" + URLEncoder.encode(encryptedUid, "utf-8");

            Log.d(TAG, "buildUrl: " + baseUrl + endpointUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        hideProgressDialog();
        Log.d(TAG, "onPostExecute: response length -> " + (result == null ? 0 : result.length()));

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            Log.d(TAG, "onPostExecute: status -> "+jsonObject.getString("status"));
            Log.d(TAG, "onPostExecute: description -> "+jsonObject.getString("description"));
            Log.d(TAG, "onPostExecute: password received -> "+jsonObject.has("password"));

            String status=jsonObject.getString("status");

            // Any status other than "1" ends silently after the logs, with no listener call and no
            // toast.
            if(status.equals("1")){
                String password=jsonObject.getString("password");

                onFirebaseVerifyListener.onVerifySuccess(password,phoneNumber,uid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "onPostExecute: failed to parse");
            Toast.makeText(activity, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * An HTTP error status makes getInputStream throw, which is caught and returns "".
     * try-with-resources closes the stream and finally disconnects.
     */
    private String connectUrlAndReadStream(String urlStr) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            try (InputStream in = new BufferedInputStream(urlConnection.getInputStream())) {
                return readStreamFirstRequest(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Each char is XORed with the key char at index i modulo key length; for a 5-char s and 3-char
     * key the key indices are 0,1,2,0,1. An empty key with a non-empty s throws
     * ArithmeticException.
     */
    private static String xorEncrypt(String s, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
            sb.append((char) (s.charAt(i) ^ key.charAt(i % key.length())));
        String result = sb.toString();

        return result;
    }
    /**
     * Copies the stream into a string 8 KB of chars at a time; the caller closes the underlying
     * stream.
     */
    private String readStreamFirstRequest(InputStream content) {
        try {
            InputStreamReader reader = new InputStreamReader(content, StandardCharsets.UTF_8);
            StringWriter sw = new StringWriter();
            char[] buffer = new char[8 * 1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                sw.write(buffer, 0, count);
            }
            Log.d(TAG, "readStreamFirstRequest: read " + sw.getBuffer().length() + " chars");
            return sw.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
