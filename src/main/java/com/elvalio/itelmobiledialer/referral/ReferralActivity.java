/*
 * Shows the user's referral rewards and lets them share a referral link through another app.
 * onCreate loads the detailed report with callForDetailedList, which sums the bonuses into the
 * amount label, tags each report with a day header and fills the history list. shareReferUrl
 * fetches a ReferralIdPack of per-channel ids and URLs, keeps it in lastRequestedReferralIdPack
 * and opens an app picker. onActivityResult then matches the chosen app's package to a channel,
 * launches that app with the channel's URL and, for known channels, confirms the invite and
 * reloads the report. The pack is state shared between the fetch callback and the picker result,
 * so the picker answer is only useful after a fetch has succeeded.
 */
package com.elvalio.itelmobiledialer.referral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityReferFriendBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ReferralActivity extends AppCompatActivity {

    /**
     * These request codes let onActivityResult tell the picker's answer (which app was chosen)
     * apart from the return of the share app itself.
     */
    private static final int REQUEST_CODE_FOR_INTENT_PICKER = 1001;
    private static final int REQUEST_CODE_FOR_SHARE_ACTIVITY = 1002;
    Toolbar toolbar;
    ActivityReferFriendBinding binding;
    //  package names for various social media
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String FACEBOOK_MESSENGER_PACKAGE_NAME = "com.facebook.orca";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String GMAIL_PACKAGE_NAME = "com.google.android.gm";
    private static final String LINKEDIN_PACKAGE_NAME = "com.linkedin.android";
    /**
     * Set in onCreate from the system's default SMS app. It is not a constant, so it cannot be a
     * case label and is compared after the switch in onActivityResult instead. When it is null,
     * the equals check there never matches.
     */
    private static String MESSAGE_PACKAGE_NAME = "";
    /**
     * Set only in the URL fetch callback and read when the picker returns. It is null after the
     * activity is recreated, which onActivityResult checks before using it.
     */
    private ReferralIdPack lastRequestedReferralIdPack;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_refer_friend);
        handleToolbar();
        // This placeholder amount stays until the detailed report arrives and callForDetailedList
        // overwrites it.
        binding.tvReferAmount.setText("0.00 " + Util.getCurrency());
        callForDetailedList();
        // The reward view stays hidden behind the waiting view until the report callback swaps
        // them back, on success or on failure.
        binding.rewardView.setVisibility(View.GONE);
        binding.waitingView.setVisibility(View.VISIBLE);

        SOUT.setTag("ReferAFriend");

        //Fetching Default Message Application Package name.
        MESSAGE_PACKAGE_NAME = Telephony.Sms.getDefaultSmsPackage(this);
        SOUT.pntWithTag(MESSAGE_PACKAGE_NAME);
    }

    private void handleToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.list_of_referred_friends));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.list_of_referred_friends));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Hides the generate card and shows the wait indicator while the URL pack is requested, and
     * both callbacks restore them. The send intent is wrapped in ACTION_PICK_ACTIVITY rather than
     * launched through a chooser, so the picked app's intent comes back unlaunched to
     * onActivityResult, where the channel-specific URL is added.
     */
    public void shareReferUrl(View view) {
        binding.cvGenerate.setVisibility(View.GONE);
        binding.generatingUrlWait.setVisibility(View.VISIBLE);

        ReferralAPI.getInstance().callApiForReferUrl(new ReferralAPIGetUrlResponseListener() {
            @Override
            public void onSuccess(ReferralIdPack referralIdPack) {
                binding.cvGenerate.setVisibility(View.VISIBLE);
                binding.generatingUrlWait.setVisibility(View.GONE);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // No text is set here, because the URL depends on which app the user picks and is
                // added in onActivityResult.
                sendIntent.setType("text/plain");

                Intent pickerIntent = new Intent();
                pickerIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
                pickerIntent.putExtra(Intent.EXTRA_TITLE, "Share using");
                pickerIntent.putExtra(Intent.EXTRA_INTENT, sendIntent);
                startActivityForResult(pickerIntent, REQUEST_CODE_FOR_INTENT_PICKER);
                lastRequestedReferralIdPack = referralIdPack;
            }

            @Override
            public void onFail() {
                binding.cvGenerate.setVisibility(View.VISIBLE);
                binding.generatingUrlWait.setVisibility(View.GONE);
                Toast.makeText(ReferralActivity.this, getString(R.string.referral_can_not_generate), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intentReceivedBack) {
        super.onActivityResult(requestCode, resultCode, intentReceivedBack);
        // This runs for both request codes, so the generate card reappears even if the picker was
        // cancelled.
        binding.cvGenerate.setVisibility(View.VISIBLE);
        binding.generatingUrlWait.setVisibility(View.GONE);
        if (requestCode == REQUEST_CODE_FOR_INTENT_PICKER) {
            // A null intent means the picker was cancelled. In that case neither branch runs and
            // nothing is shared.
            if (intentReceivedBack != null && lastRequestedReferralIdPack == null) {
                // The pack is not kept when the screen is recreated, so the URL must be requested
                // again.
                Toast.makeText(this, getString(R.string.referral_can_not_generate), Toast.LENGTH_LONG).show();
            } else if (intentReceivedBack != null) {
                String packageOfClickedSocialMedia = "";
                String referralId;
                String url;
                String stringForConfirmApi;
                boolean callForConfirm;

                // The returned intent names the chosen activity in its component. Without a
                // component the package stays empty and falls to the default case.
                if (intentReceivedBack.getComponent() != null) {
                    packageOfClickedSocialMedia = intentReceivedBack.getComponent().getPackageName();
                }

                // Each known package maps to its own id, URL and confirm label. Any other package
                // gets the email id and URL but no confirmation call. For example, picking a notes
                // app shares the email URL and leaves the report unchanged.
                switch (packageOfClickedSocialMedia) {
                    case FACEBOOK_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getFacebookReferralId();
                        url = lastRequestedReferralIdPack.getFacebookUrl();
                        stringForConfirmApi = "FB:Share";
                        callForConfirm = true;
                        break;
                    case TWITTER_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getTwitterReferralId();
                        url = lastRequestedReferralIdPack.getTwitterUrl();
                        stringForConfirmApi = "Twitter:Share";
                        callForConfirm = true;
                        break;
                    case GMAIL_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getEmailReferralId();
                        url = lastRequestedReferralIdPack.getEmailUrl();
                        stringForConfirmApi = "Email:Share";
                        callForConfirm = true;
                        break;
                    case LINKEDIN_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getLinkedInReferralId();
                        url = lastRequestedReferralIdPack.getLinkedInUrl();
                        stringForConfirmApi = "LinkedIn:Share";
                        callForConfirm = true;
                        break;
                    default:
                        referralId = lastRequestedReferralIdPack.getEmailReferralId();
                        url = lastRequestedReferralIdPack.getEmailUrl();
                        stringForConfirmApi = "Unknown:Share";
                        callForConfirm = false;
                }

                //Checking if the clicked package is the default message package.
                if (packageOfClickedSocialMedia.equals(MESSAGE_PACKAGE_NAME)) {
                    // If so, the sms url and referral id are shared instead.
                    url = lastRequestedReferralIdPack.getSmsUrl();
                    callForConfirm = true;
                    stringForConfirmApi = "SMS:Share";
                    referralId = lastRequestedReferralIdPack.getSmsReferralId();
                }

                // A null URL means the pack holds nothing for that channel, so the user gets the
                // same error as a failed fetch instead of an empty share.
                if (url != null) {
                    intentReceivedBack.putExtra(Intent.EXTRA_TEXT, url);

                    // Reuses the returned intent, which already targets the chosen app, so that
                    // app opens directly without a second chooser.
                    startActivityForResult(intentReceivedBack, REQUEST_CODE_FOR_SHARE_ACTIVITY);

                    // The confirm call is made as soon as the share app is started, not after it
                    // returns. A successful confirm reloads the report.
                    if (callForConfirm) {
                        ReferralAPI.getInstance().callApiForConfirmInvite(referralId, stringForConfirmApi, new ReferralAPIListener() {
                            @Override
                            public void onSuccess() {
                                callForDetailedList();
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                } else {
                    Toast.makeText(this, getString(R.string.referral_can_not_generate), Toast.LENGTH_LONG).show();
                }
            }

        } else if (requestCode == REQUEST_CODE_FOR_SHARE_ACTIVITY) {
            SOUT.pntWithTag("Share Activity Result:" + resultCode);
            SOUT.pntWithTag("Share Activity Intent data:" + intentReceivedBack);
            // The report is reloaded whatever result code comes back from the share app.
            callForDetailedList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Requests the detailed report and rebuilds the screen from it. The HashSet remembers the day
     * labels already seen in list order, so headers group correctly only if same-day reports
     * arrive together. For labels Today, Today, Yesterday the flags are true, false, true. Bonus
     * amounts are summed and formatted with the amount_usd string; for example, 1.50 and 2.25 give
     * 3.75.
     */
    private void callForDetailedList() {
        ReferralAPI.getInstance().callApiForDetailedReport(new ReferralAPIDetailedReportResponseListener() {
            @Override
            public void onSuccess(List<ReferralDetailedReport> detailedReportList) {
                double totalAmount = 0;
                SOUT.pntWithTag("Success");
                HashSet<String> stringHashSet = new HashSet<>();
                for (ReferralDetailedReport report : detailedReportList) {
                    String dayName = getDay(report.getEventTime());
                    report.setDay(dayName);

                    // Only the first report of each day shows the day header
                    if (stringHashSet.contains(dayName)) {
                        report.setDayVisible(false);
                    } else {
                        report.setDayVisible(true);
                    }

                    stringHashSet.add(dayName);

                    totalAmount += report.getReferrerBonusAmount();
                }

                binding.tvReferAmount.setText(String.format(getString(R.string.amount_usd), totalAmount));
                DetailedReportAdapter detailedReportAdapter = new DetailedReportAdapter(detailedReportList);
                binding.rvReferHistory.setAdapter(detailedReportAdapter);
                binding.waitingView.setVisibility(View.GONE);
                binding.rewardView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail() {
                // On failure the list and amount are left as they were, and only the waiting view
                // is replaced.
                binding.waitingView.setVisibility(View.GONE);
                binding.rewardView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Compares calendar day, month and year in the device's default time zone. An event just
     * before midnight yesterday therefore reads Yesterday even if it was minutes ago. Any other
     * day, earlier or later, is formatted as a zero-padded day, month and four-digit year in the
     * English locale, so the label does not change with the device language.
     */
    private String getDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);

        Calendar currentCal = Calendar.getInstance();
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DATE, -1);

        if (currentCal.get(Calendar.DATE) == cal.get(Calendar.DATE) && currentCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && currentCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return "Today";
        } else if (yesterdayCal.get(Calendar.DATE) == cal.get(Calendar.DATE) && yesterdayCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && yesterdayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return "Yesterday";
        }

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date date = new Date(millis);

        return df.format(date);
    }
}
