package com.elvalio.itelmobiledialer.referral;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.standin.OperatorHttpApi;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refer ids come from the operator; a friend's sign-up with one shows in the referrer's report. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private static final String REFERRER = "8801711000001", FRIEND = "8801711000002";
    private final OperatorHttpApi operator = new OperatorHttpApi();

    @After
    public void stop() {
        operator.stop();
    }

    private static void signIn(String user) {
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword("secret");
    }

    @Test
    public void friendsSignUpWithAReferIdIsReported() throws Exception {
        SIPProvider.getStunInfo().billingUrl.reset();
        SIPProvider.getStunInfo().billingUrl.append(operator.start() + "/billing");
        operator.addAccount(REFERRER, "secret");
        operator.addAccount(FRIEND, "secret");
        signIn(REFERRER);
        ReferralIdPack[] ids = new ReferralIdPack[1];
        ReferralAPI.getInstance().callApiForReferUrl(new ReferralAPIGetUrlResponseListener() {
            public void onSuccess(ReferralIdPack pack) { ids[0] = pack; }
            public void onFail() { }
        });
        waitFor(() -> ids[0] != null);

        signIn(FRIEND);
        boolean[] recorded = new boolean[1];
        ReferralAPI.getInstance().callApiForReportReferralSignUp(ids[0].getSmsReferralId(), new ReferralAPIListener() {
            public void onSuccess() { recorded[0] = true; }
            public void onFail() { }
        });
        waitFor(() -> recorded[0]);

        signIn(REFERRER);
        List<?>[] report = new List<?>[1];
        ReferralAPI.getInstance().callApiForDetailedReport(new ReferralAPIDetailedReportResponseListener() {
            public void onSuccess(List<ReferralDetailedReport> list) { report[0] = list; }
            public void onFail() { }
        });
        waitFor(() -> report[0] != null);
        assertEquals(1, report[0].size());
        assertEquals(FRIEND, ((ReferralDetailedReport) report[0].get(0)).getFriendPin());

        // sharing by SMS confirms the invite, and the answer refreshes the report
        boolean[] confirmed = new boolean[1];
        ReferralAPI.getInstance().callApiForConfirmInvite(ids[0].getSmsReferralId(), "SMS:Share", new ReferralAPIListener() {
            public void onSuccess() { confirmed[0] = true; }
            public void onFail() { }
        });
        waitFor(() -> confirmed[0]);
    }
}
