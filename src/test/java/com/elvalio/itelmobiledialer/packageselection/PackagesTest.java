package com.elvalio.itelmobiledialer.packageselection;

import static com.elvalio.StartApp.byText;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants;
import com.elvalio.itelmobiledialer.packageselection.Purchase.PackageListAdapter;
import com.elvalio.itelmobiledialer.packageselection.Purchase.PurchasesFragment;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The packages on offer and the ones held come from the operator; buying is refused unpaid, held once paid. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    private static final String USER = "8801711000001";
    private final OperatorHttpApi operator = new OperatorHttpApi();

    @Before
    public void signedIn() throws Exception {
        PackageSelectionConstants.packageHandlerUrl = operator.start() + "/billing/api/packageHandler.jsp";
        operator.addAccount(USER, "secret").packages.add("2");
        operator.addPackage("1", "Talk100", "5.00", "100");
        operator.addPackage("2", "World300", "12.00", "300");
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword("secret");
    }

    @After
    public void stop() {
        operator.stop();
    }

    @Test
    public void offeredAndHeldPackagesShowAndBuyingNeedsPayment() throws Exception {
        PackageHomeActivity home = Robolectric.buildActivity(PackageHomeActivity.class).setup().get();
        View held = home.findViewById(R.id.containerOne);
        PurchasesFragment purchases = (PurchasesFragment) home.getFragmentManager().findFragmentByTag("global_number_fragment_Two");
        PackageListAdapter offer = (PackageListAdapter) ((RecyclerView) purchases.getView()
                .findViewById(R.id.recycler_view_purchased_packages)).getAdapter();
        waitFor(() -> offer.getGroupCount() == 1 && laidOut(held, "World300"));
        assertEquals(2, offer.getGroup(0).getPackageSelectionObjects().size());

        purchases.requestForPaymentGatewayType("1");
        waitFor(() -> operator.purchases.size() == 1);
        assertEquals(USER + ",1,unpaid", operator.purchases.get(0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Payment not completed") != null);
        assertEquals(Arrays.asList("2"), operator.accounts.get(USER).packages);

        operator.setPaid(true);
        purchases.requestForPaymentGatewayType("1");
        waitFor(() -> laidOut(held, "Talk100"));
        assertEquals(Arrays.asList("2", "1"), operator.accounts.get(USER).packages);
    }

    private static boolean laidOut(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return byText(view, text) != null;
    }
}
