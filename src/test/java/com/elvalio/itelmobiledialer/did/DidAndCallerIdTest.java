package com.elvalio.itelmobiledialer.did;

import static org.junit.Assert.assertEquals;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.elvalio.StartApp.byText;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdApi;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;
import com.elvalio.standin.OperatorHttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Against the operator stand-in: the user's DIDs listed through DidApi, a caller ID added,
 * listed and removed through CallerIdApi. A sandbox of its own, so that the billing address the
 * DID API reads once is this test's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.elvalio.itelmobiledialer.did")
public class DidAndCallerIdTest {
    private final OperatorHttpApi server = new OperatorHttpApi();
    private OperatorHttpApi.Account account;

    @Before
    public void setUp() throws Exception {
        String url = server.start();
        System.setProperty("elvalio.url.203.0.113.10", url);
        account = server.addAccount("8801711000001", "secret");
        UserDataManager.register(RuntimeEnvironment.getApplication());
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserPassword("secret");
        FileApi.startFileApi(RuntimeEnvironment.getApplication());
        API.configureWith(ApiConfig.newBuilder().withUrl(url + "/billing").withUserName("8801711000001").withPassword("secret").build());
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("elvalio.url.203.0.113.10", "http://127.0.0.1:9");
    }

    @Test
    public void theDidScreenListsTheUsersDidsWithTheirExpiry() throws Exception {
        account.dids.put("8809612000111", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        DIDNumbersActivity screen = Robolectric.buildActivity(DIDNumbersActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1 && String.valueOf(list.getAdapter().getItem(0)).contains("8809612000111"));
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith(screen.getString(R.string.didValidUntil, "8809612000111", "").trim()));
    }

    @Test
    public void theCallerIdScreenAsksToAddTheTypedNumber() throws Exception {
        PreferenceDataManager.register(RuntimeEnvironment.getApplication());
        AccessNumberWithCallerIdSettingsActivity screen = Robolectric.buildActivity(AccessNumberWithCallerIdSettingsActivity.class).setup().get();
        ImageView add = screen.findViewById(R.id.ivAdd);
        waitFor(() -> ((ListView) screen.findViewById(R.id.lvCallerId)).getAdapter() != null);
        assertTrue(add.getDrawable().getIntrinsicWidth() > 0);
        ((EditText) screen.findViewById(R.id.etCallerId)).setText("8801999000333");
        add.performClick();
        String asked = screen.getString(R.string.areYouSureToAddCallerId, "8801999000333");
        assertTrue(asked.contains("8801999000333"));
        assertNotNull(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), asked));
    }

    @Test
    public void aCallerIdIsAddedListedAndRemoved() throws Exception {
        Object[] done = new Object[1];
        CallerIdApi.getInstance().add("8801999000222", e -> done[0] = e == null ? "ok" : e);
        waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        List<?>[] listed = new List[1];
        CallerIdApi.getInstance().get((e, ids) -> listed[0] = ids);
        waitFor(() -> listed[0] != null);
        assertEquals(List.of("8801999000222"), listed[0]);
        done[0] = null;
        CallerIdApi.getInstance().remove("8801999000222", e -> done[0] = e == null ? "ok" : e);
        waitFor(() -> done[0] != null);
        assertEquals("ok", done[0]);
        assertTrue(account.callerIds.isEmpty());
    }

    /** Before provisioning gives any access numbers, the access-number screen opens on the saved one. */
    @Test
    public void theAccessNumberScreenOpensWithoutProvisionedNumbers() {
        Supplier.initialize(RuntimeEnvironment.getApplication());
        PreferenceDataManager.register(RuntimeEnvironment.getApplication());
        PreferenceDataManager.quickPut("access", "18005550100");
        SIPProvider.getStunInfo().rawAccessNumber.clear();
        AccessNumberSettingActivity screen = Robolectric.buildActivity(AccessNumberSettingActivity.class).setup().get();
        assertEquals("18005550100", ((EditText) screen.findViewById(R.id.etSelectedAccessNumber)).getText().toString());
    }
}
