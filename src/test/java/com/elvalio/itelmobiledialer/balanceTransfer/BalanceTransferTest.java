package com.elvalio.itelmobiledialer.balanceTransfer;

import static com.elvalio.StartApp.byText;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A quick amount goes to another subscriber, both balances move and the history lists it. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTransferTest {
    private static final String FROM = "8801711000001", TO = "8801711000002";
    private final OperatorHttpApi operator = new OperatorHttpApi();

    @Before
    public void signedIn() throws Exception {
        DialerService.BILLING_URL = operator.start() + "/billing";
        operator.addAccount(FROM, "secret").balance = 20;
        operator.addAccount(TO, "other");
        UserDataManager.setUserName(FROM);
        UserDataManager.setUserPassword("secret");
        ApiUtil.initiateFileApi();
    }

    @After
    public void stop() {
        operator.stop();
    }

    @Test
    public void quickAmountIsTransferredAndListed() throws Exception {
        BalanceTransferActivity screen = Robolectric.buildActivity(BalanceTransferActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etReceiver)).setText(TO);
        byText(screen.getWindow().getDecorView(), "5").performClick();
        assertEquals("5", ((EditText) screen.findViewById(R.id.etAmount)).getText().toString());
        screen.findViewById(R.id.bTransfer).performClick();
        waitFor(() -> byText(screen.getWindow().getDecorView(), "Successful") != null);
        assertEquals(15.0, operator.accounts.get(FROM).balance, 0);
        assertEquals(5.0, operator.accounts.get(TO).balance, 0);

        RechargeReportActivity report = Robolectric.buildActivity(RechargeReportActivity.class).setup().get();
        ListView list = report.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Balance transfer to " + TO, ((TextView) row.findViewById(R.id.rechargeType)).getText().toString());
        assertEquals("-5.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }
}
