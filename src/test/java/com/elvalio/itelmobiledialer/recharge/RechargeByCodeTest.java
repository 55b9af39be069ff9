package com.elvalio.itelmobiledialer.recharge;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A recharge code goes to the operator; unpaid it is refused with the app's message, paid it is credited; a card payment is refused unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeByCodeTest {
    private static final String USER = "8801711000001";
    private final OperatorHttpApi operator = new OperatorHttpApi();

    @Before
    public void signedIn() throws Exception {
        DialerService.BILLING_URL = operator.start() + "/billing";
        operator.addAccount(USER, "secret");
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword("secret");
        RechargeViaCodeFragment.fragment = null;
    }

    @After
    public void stop() {
        operator.stop();
    }

    @Test
    public void codeIsRefusedUnpaidAndCreditedOnlyWhenPaid() throws Exception {
        RechargeContainerActivity screen = Robolectric.buildActivity(RechargeContainerActivity.class,
                new Intent().putExtra("code", true)).setup().get();
        ((EditText) screen.findViewById(R.id.enterAmountText)).setText("4711");
        screen.findViewById(R.id.addRechargeButton).performClick();
        waitFor(() -> message().startsWith("Card recharge failed"));
        assertEquals("Card recharge failed, Payment not completed", message());
        assertEquals(0.0, operator.accounts.get(USER).balance, 0);

        operator.setPaid(true);
        operator.addRechargeCode("4711", 5);
        ((EditText) screen.findViewById(R.id.enterAmountText)).setText("4711");
        screen.findViewById(R.id.addRechargeButton).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PaymentConfirmationFragment);
        assertEquals(5.0, operator.accounts.get(USER).balance, 0);
        assertTrue(operator.accounts.get(USER).history.get(0).endsWith("Recharge by code"));
    }

    @Test
    public void aCodeCreditedWhileTheScreenIsStoppedShowsTheConfirmation() throws Exception {
        operator.setPaid(true);
        operator.addRechargeCode("4711", 5);
        ActivityController<RechargeContainerActivity> controller = Robolectric.buildActivity(RechargeContainerActivity.class,
                new Intent().putExtra("code", true)).setup();
        RechargeContainerActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.enterAmountText)).setText("4711");
        screen.findViewById(R.id.addRechargeButton).performClick();
        controller.pause().stop();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PaymentConfirmationFragment);
        controller.start().resume();
        assertEquals(5.0, operator.accounts.get(USER).balance, 0);
    }

    @Test
    public void cardPaymentReachesTheCardServerOfTheSettingAndIsRefusedUnpaid() throws Exception {
        operator.seed(new java.util.Properties()); // the card server on a free port, published as elvalio.card_address
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class, new Intent().putExtra("amount", "5")).setup().get();
        int[] fields = {R.id.etCardNumber, R.id.etCardExpiration, R.id.etCVV, R.id.etFullName, R.id.etAddress, R.id.etZipCode};
        String[] values = {"4111111111111111", "12/30", "123", "Ann Lee", "1 Main St", "12345"};
        for (int i = 0; i < fields.length; i++) ((EditText) card.findViewById(fields[i])).setText(values[i]);
        card.findViewById(R.id.bConfirm).performClick();
        waitFor(() -> "Sorry! Pay With Card has failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(operator.cardServer.payments.get(0).startsWith("1," + USER + ",5"));
    }

    private static String message() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }
}
