/*
 * Calls the billing server's referral endpoint for four actions: fetching refer links, fetching a
 * detailed report, recording a referred sign-up and confirming an invite. Each public call resets
 * the shared retry count and starts an AsyncTask. Its doInBackground builds a GET URL from static
 * credentials and the nonce, and its onPostExecute checks the reply for a new nonce. When one
 * arrives, the nonce and hashed password are updated and the same request is re-sent until the
 * count runs out. Otherwise the reply is parsed and the caller's listener gets onSuccess or
 * onFail. Tasks read static fields that only the constructor fills, so getInstance must run first.
 */
package com.elvalio.itelmobiledialer.referral;

import android.os.AsyncTask;

import com.elvalio.api.fileApi.HTTPUtil;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.material.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralAPI {

    /**
     * Built once at class load from the billing URL; every action appends its query parameters
     * directly after the trailing "?".
     */
    private static String API_LINK = SIPProvider.getStunInfo().billingUrl.toString() + "/api/referralAPI.jsp?";

    /**
     * Shared by all tasks. The constructor sets them, and checkNonceValidity replaces nonce and
     * md5Password when the server issues a new nonce.
     */
    public static String userName, password, nonce, md5Password;
    /**
     * One counter for all requests. Each public call sets it to 5 and each reply lowers it by one,
     * so a request is sent at most five times, and calls in flight at the same time draw on the
     * same count.
     */
    private static int reTryLimit = 5;

    public static String contentTitle, contentDescription;

    public static final String DOWNLOAD_LINK = "https://drive.google.com/open?id=1t9r9yH6pm87zayN20PWWiw6yIPvZQQtD";
    public static final String DOWNLOAD_LINK_IOS = "https://itunes.apple.com/us/app/smart-pay-app/id1275989925?ls=1&mt=8";

    /**
     * Reloads the stored user name, password and invitation texts, resets the nonce to its
     * starting value and derives md5Password from them. Every field set here is static, so each
     * new instance also changes the values read by tasks already running.
     */
    private ReferralAPI() {
        userName = UserDataManager.getUserName();
        password = UserDataManager.getUserPassword();

        contentTitle = AppContext.getAccess().getContext().getString(R.string.app_name);
        contentDescription = AppContext.getAccess().getContext().getString(R.string.invitationText);
        SOUT.setTag("ReferAFriend");
        nonce = "abc";
        md5Password = getMD5Password();
    }

    /**
     * Returns a new instance each time, so every call re-reads credentials and drops any nonce
     * learned from the server.
     */
    public static ReferralAPI getInstance() {
        return new ReferralAPI();
    }


    /**
     * Requests refer links for media id -1; the listener gets the ReferralIdPack only after all
     * five short links have settled.
     */
    void callApiForReferUrl(ReferralAPIGetUrlResponseListener referralAPIListener) {
        reTryLimit = 5;
        new CallApiForReferUrlAsyncTask("-1", referralAPIListener).execute();
    }

    void callApiForDetailedReport(ReferralAPIDetailedReportResponseListener referralAPIDetailedReportResponseListener) {
        reTryLimit = 5;
        new GetReferralDetailedReportAsyncTasks(referralAPIDetailedReportResponseListener).execute();
    }

    public void callApiForReportReferralSignUp(String referralId, ReferralAPIListener listener) {
        reTryLimit = 5;
        new ReportReferralAsyncTask(referralId, listener).execute();
    }

    public void callApiForConfirmInvite(String referralId, String contact, ReferralAPIListener listener) {
        reTryLimit = 5;
        new ConfirmInviteAsyncTask(referralId, contact, listener).execute();
    }

    //----------------------- AsyncTasks ----------------------//


    //---------------- CallApiForReferUrlAsyncTask -------------------//
    static class CallApiForReferUrlAsyncTask extends AsyncTask<Void, Void, String> {
        String apiUrl, mediaId;
        ReferralAPIGetUrlResponseListener listener;

        CallApiForReferUrlAsyncTask(String mediaId, ReferralAPIGetUrlResponseListener listener) {
            this.mediaId = mediaId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The user is identified by name and by md5Password, the hash of nonce, user name and
            // password; the plain password is not placed in the URL.
            apiUrl = API_LINK + "mediaID=" + mediaId +
                    "&user=" + userName +
                    "&password=" + md5Password +
                    "&nonce=" + nonce +
                    "&actionType=GetReferURL";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            // Every reply counts toward the shared limit, whatever it contains.
            reTryLimit--;
            if (s == null) {
                listener.onFail();
            } else {
                // A reply containing nonce= means the sent nonce was not accepted.
                // checkNonceValidity stores the new one and returns false, which sends control to
                // the retry branch below.
                if (checkNonceValidity(s, false)) {
                    SOUT.pntWithTag(s);

                    // The reply is split on semicolons. Field 0 carries the success flag and
                    // fields 2 to 6 carry the five refer links read below.
                    String[] responseDetails = s.split(";");

                    if (responseDetails[0].contains("true")) {
                        ReferralIdPack referralIdPack = new ReferralIdPack();
                        // Counts the outstanding short-link callbacks, which may finish in any
                        // order, so the listener is called once, after the fifth.
                        AtomicInteger pendingLinks = new AtomicInteger(5);
                        for(int i = 2;i<=6;i++) {
                            String referLink = responseDetails[i];
                            // Keeps the last path segment up to its first dot as the referral id;
                            // for example, a link ending in /ab12.html gives ab12.
                            referLink = referLink.substring(referLink.lastIndexOf("/")+1);
                            String referId = referLink.substring(0, referLink.indexOf('.'));
                            // The loop index, 2 to 6, is the slot key in the pack for both the id
                            // and the URL.
                            referralIdPack.setReferralId(i, referId);

                            BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                                    .setCanonicalIdentifier("item/12345")
                                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                    .addContentMetadata("referral_id", referId)
                                    .addContentMetadata("referral_sender", userName);
                            LinkProperties linkProperties = new LinkProperties();
                            int finalI = i;
                            // Each link gets its own Branch object carrying the referral id and
                            // sender. A failed link leaves a null URL in its slot rather than
                            // failing the whole request.
                            branchUniversalObject.generateShortUrl(AppContext.getAccess().getContext(), linkProperties, (url, error) -> {
                                if (error == null) {
                                    SOUT.pntWithTag("branch url:" + finalI + ":" + url);
                                    referralIdPack.setUrl(finalI, url);
                                } else{
                                    referralIdPack.setUrl(finalI, null);
                                }
                                if (pendingLinks.decrementAndGet() == 0) {
                                    listener.onSuccess(referralIdPack);
                                }
                            });
                        }
                    } else {
                        listener.onFail();
                    }

                } else {
                    if (reTryLimit > 0) {
                        // The new nonce is already stored, so the re-sent task builds its URL with
                        // the fresh hash.
                        new CallApiForReferUrlAsyncTask("-1", listener).execute();
                    } else {
                        listener.onFail();
                    }
                }
            }
        }
    }


    //------------------ GetReferralDetailedReportAsyncTasks --------------------//
    static class GetReferralDetailedReportAsyncTasks extends AsyncTask<Void, Void, String> {
        ReferralAPIDetailedReportResponseListener listener;
        String apiUrl;
        int mediaID, status;
        long currentTime, fromTime, toTime;

        public GetReferralDetailedReportAsyncTasks(ReferralAPIDetailedReportResponseListener listener) {
            this.listener = listener;
            // Asks for every report from time 0 up to now, with media id and status -1 meaning no
            // filter on either.
            currentTime = System.currentTimeMillis();
            fromTime = 0;
            toTime = System.currentTimeMillis();
            mediaID = -1;
            status = -1;
        }

        @Override
        protected String doInBackground(Void... voids) {
            apiUrl = API_LINK + "mediaID=" + mediaID +
                    "&user=" + userName +
                    "&password=" + md5Password +
                    "&nonce=" + nonce +
                    "&currentTime=" + currentTime +
                    "&fromTime=" + fromTime +
                    "&toTime=" + toTime +
                    "&status=" + status +
                    "&actionType=GetDetailedReport&skipGetURLEvents=1";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            reTryLimit--;
            if (s == null) {
                listener.onFail();
            } else {
                // This action answers in JSON, so a new nonce shows up as a nonce key. A body that
                // does not parse as JSON also counts as invalid and is re-sent while the limit
                // lasts.
                if (checkNonceValidity(s, true)) {
                    SOUT.pntWithTag(s);
                    List<ReferralDetailedReport> reportList = new ArrayList<>();

                    // Every item must carry all seven fields. A missing or mistyped one throws,
                    // and the listener gets onFail with no partial list.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            int eventID = item.getInt("eventID");
                            double referrerBonusAmount = item.getDouble("referrerBonusAmount");
                            String friendContact = item.getString("friendContact");
                            long eventTime = item.getLong("eventTime");
                            String friendPin = item.getString("friendPin");
                            int channelId = item.getInt("channelID");
                            int status = item.getInt("status");

                            ReferralDetailedReport report = ReferralDetailedReport.newBuilder()
                                    .setEventID(eventID)
                                    .setReferrerBonusAmount(referrerBonusAmount)
                                    .setFriendContact(friendContact)
                                    .setEventTime(eventTime)
                                    .setFriendPin(friendPin)
                                    .setChannelId(channelId)
                                    .setStatus(status)
                                    .build();
                            reportList.add(report);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail();
                        return;
                    }
                    listener.onSuccess(reportList);

                } else {
                    if (reTryLimit > 0) {
                        new GetReferralDetailedReportAsyncTasks(listener).execute();
                    } else {
                        listener.onFail();
                    }
                }
            }
        }
    }


    //--------------------- ReportReferralAsyncTask ------------------------//
    static class ReportReferralAsyncTask extends AsyncTask<Void, Void, String> {

        String referralId, apiUrl;
        ReferralAPIListener listener;

        public ReportReferralAsyncTask(String referralId, ReferralAPIListener listener) {
            this.referralId = referralId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Records that the current user signed up through referralId; success is any accepted
            // reply that contains true.
            apiUrl = API_LINK + "referrer=" + referralId +
                    "&user=" + userName +
                    "&password=" + md5Password +
                    "&nonce=" + nonce +
                    "&actionType=RecordReferredSignUp";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            reTryLimit--;
            if (s == null) {
                listener.onFail();
            } else {
                if (checkNonceValidity(s, false)) {
                    // Matches true anywhere in the reply text, not only in a particular field.
                    if (s.contains("true")) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                } else {
                    if (reTryLimit > 0) {
                        new ReportReferralAsyncTask(referralId, listener).execute();
                    } else {
                        listener.onFail();
                    }
                }
            }
        }
    }


    //------------------ ConfirmInviteAsyncTask ---------------------//
    static class ConfirmInviteAsyncTask extends AsyncTask<Void, Void, String> {
        String referralId, apiUrl, contact = "sendingInviteConfirmed";
        ReferralAPIListener listener;

        public ConfirmInviteAsyncTask(String referralId, String contact, ReferralAPIListener listener) {
            this.referralId = referralId;
            this.contact = contact;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Only the contact is URL-encoded through HTTPUtil; the other values are appended
            // exactly as they are.
            apiUrl = API_LINK + "referrer=" + referralId +
                    "&contact=" + HTTPUtil.encodeValue(contact) +
                    "&user=" + userName +
                    "&password=" + md5Password +
                    "&nonce=" + nonce +
                    "&actionType=ConfirmInvite";

            return getResponseFromApiUrl(apiUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            reTryLimit--;
            if (s == null) {
                listener.onFail();
            } else {
                if (checkNonceValidity(s, false)) {
                    SOUT.pntWithTag(s);
                    if (s.contains("true")) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                } else {
                    if (reTryLimit > 0) {
                        // Retries reuse the same referral id and contact, with the refreshed
                        // nonce.
                        new ConfirmInviteAsyncTask(referralId, contact, listener).execute();
                    } else {
                        listener.onFail();
                    }
                }
            }
        }
    }

    //----------------- All Support Method -------------------//

    private static String getResponseFromApiUrl(String apiUrl) {
        // Performs a GET with default HttpURLConnection settings. It returns the body's lines
        // joined with newlines and trimmed, or null on a malformed URL or an I/O error. The
        // finally block closes the reader and disconnects in every case.
        final String METHOD = "CallApiForReferUrlAsyncTask url:";
        SOUT.pntWithTag(METHOD + apiUrl);

        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(apiUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            final String RESPONSE_METHOD = "Response:";

            SOUT.pntWithTag(RESPONSE_METHOD + stringBuilder.toString().trim());

            return stringBuilder.toString().trim();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns true when the reply carries no new nonce and may be parsed. For JSON replies a nonce
     * key is the signal, and for text replies the substring nonce= is. In both cases the new nonce
     * is stored and md5Password recomputed before returning false.
     */
    private static boolean checkNonceValidity(String s, boolean isJSonFormat) {
        if (isJSonFormat) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("nonce")) {
                    nonce = jsonObject.getString("nonce");
                    md5Password = getMD5Password();
                    return false;
                } else {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            if (s.contains("nonce=")) {
                String[] responseDetails = s.split("=");
                // Takes the piece after the first '=' and strips its first character and its last
                // two; for example, the piece "xy9"; becomes xy9. Text after any further '=' is
                // ignored.
                nonce = responseDetails[1].substring(1, responseDetails[1].length() - 2);
                md5Password = getMD5Password();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Concatenates nonce, user name and password in that order, encodes them in the platform
     * default charset and hashes them with MD5. The result is lowercase hex with each byte padded
     * to two digits, so byte 0x0A becomes 0a. Returns an empty string if hashing throws.
     */
    private static String getMD5Password() {
        String p_password = nonce + userName + password;

        byte[] defaultBytes = p_password.getBytes();
        String md5HashString = "";
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");

            algorithm.reset();
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String hex = Integer.toHexString(0xFF & messageDigest[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            md5HashString = hexString.toString();

        } catch (Exception e) {
        }
        return md5HashString;
    }
}
