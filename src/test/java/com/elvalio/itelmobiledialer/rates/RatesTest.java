package com.elvalio.itelmobiledialer.rates;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A country's rates show per destination from the operator's table; the list's search finds a prefix. */
@RunWith(RobolectricTestRunner.class)
public class RatesTest {
    private final OperatorHttpApi operator = new OperatorHttpApi();

    @Before
    public void signedIn() throws Exception {
        DialerService.BILLING_URL = operator.start() + "/billing";
        operator.addAccount("8801711000001", "secret");
        operator.addRate("Bangladesh", "880", "0.03", "0.02", "0.01");
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserPassword("secret");
        ApiUtil.initiateFileApi();
    }

    @After
    public void stop() {
        operator.stop();
    }

    @Test
    public void countryRatesShowAndSearchFindsAPrefix() throws Exception {
        RateDetailsActivity details = Robolectric.buildActivity(RateDetailsActivity.class,
                new Intent().putExtra("countryName", "Bangladesh")).setup().get();
        waitFor(() -> ((ListView) details.findViewById(R.id.rateList)).getAdapter() != null);
        ListView rates = details.findViewById(R.id.rateList);
        assertEquals(2, rates.getAdapter().getCount());
        View mobile = rates.getAdapter().getView(0, null, rates);
        assertEquals("Mobile", ((TextView) mobile.findViewById(R.id.tvDestination)).getText().toString());
        assertEquals("0.03", ((TextView) mobile.findViewById(R.id.tvRate)).getText().toString());

        RateShowActivity show = Robolectric.buildActivity(RateShowActivity.class).setup().get();
        MenuItem search = ((Toolbar) show.findViewById(R.id.toolbar)).getMenu().findItem(R.id.app_bar_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("880", false);
        ListView countries = show.findViewById(R.id.lv);
        assertEquals(1, countries.getAdapter().getCount());
        View row = countries.getAdapter().getView(0, null, countries);
        assertEquals("Bangladesh", ((TextView) row.findViewById(R.id.tvCountryName)).getText().toString());
        ((SearchView) search.getActionView()).setQuery("99999", false);
        assertEquals(0, countries.getAdapter().getCount());
    }
}
