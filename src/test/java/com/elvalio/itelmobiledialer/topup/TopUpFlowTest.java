package com.elvalio.itelmobiledialer.topup;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.appDatabase.repo.TopUpRepo;
import com.elvalio.material.R;
import com.elvalio.standin.TopUpServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A top-up through the app's screens: login challenge, lists, quick amount, refused unpaid, logged. */
@RunWith(RobolectricTestRunner.class)
public class TopUpFlowTest {
    private static final String USER = "8801711000001";
    private TopUpServerStandIn server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void topUpIsRefusedUnpaidAndLogged() throws Exception {
        server = new TopUpServerStandIn(0, user -> USER.equals(user) ? "secret" : null, user -> 25.0);
        server.addOperator("880", "Bangladesh", "7", "Op A");
        Connector.setCredential(USER, "secret", "127.0.0.1", server.getPort());

        MobileTopUpActivity topUp = Robolectric.buildActivity(MobileTopUpActivity.class).setup().get();
        Spinner country = topUp.findViewById(R.id.topup_country), service = topUp.findViewById(R.id.topup_service_type);
        waitFor(() -> country.getAdapter() != null);
        topUp.findViewById(R.id.button_next).performClick();
        waitFor(() -> laidOut(topUp) && service.getAdapter() != null);
        Button quick = new Button(topUp);
        quick.setText("30"); // more than the balance at the operator: refused before the confirm screen
        topUp.putQuickAmount(quick);
        ((EditText) topUp.findViewById(R.id.tvMobileNumber)).setText("+8801911000000");
        topUp.findViewById(R.id.button_continue).performClick();
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        quick.setText("10");
        topUp.putQuickAmount(quick);
        topUp.findViewById(R.id.button_continue).performClick();
        waitFor(() -> Shadows.shadowOf(topUp).peekNextStartedActivityForResult() != null);

        Intent next = Shadows.shadowOf(topUp).getNextStartedActivityForResult().intent;
        ConfirmTopUpActivity confirm = Robolectric.buildActivity(ConfirmTopUpActivity.class, next).setup().get();
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor(confirm::isFinishing);
        assertEquals("Top-up refused: payment not completed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{USER, "+8801911000000", "10", "0"}, server.topUps.get("1"));

        waitFor(() -> TopUpRepo.get().getTopUpLogs().getCount() == 1);
        TopUpLogReportActivity log = Robolectric.buildActivity(TopUpLogReportActivity.class).setup().get();
        ListView list = log.findViewById(R.id.topup_history);
        waitFor(() -> list.getAdapter().getCount() == 2); // the day's header and the top-up
    }

    private static boolean laidOut(MobileTopUpActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }
}
