package com.elvalio.itelmobiledialer.login.api;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.standin.OperatorHttpApi;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The logged-in user changes the password at the operator; the old one is then refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordResetApiTest {
    private final OperatorHttpApi server = new OperatorHttpApi();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNewPasswordReplacesTheOldAtTheOperator() throws Exception {
        String url = server.start() + "/billing";
        server.addAccount("8801711000001", "secret");
        // the HTTP client's context, as FileApi.startFileApi hands it over once per process
        Method prepare = Class.forName("com.elvalio.api.fileApi.IonRequest").getDeclaredMethod("prepareIon", Context.class);
        prepare.setAccessible(true);
        prepare.invoke(null, RuntimeEnvironment.getApplication());
        API.configureWith(ApiConfig.newBuilder().withUrl(url).build());
        UserDataManager.register(RuntimeEnvironment.getApplication());
        PasswordResetApi api = PasswordResetApi.getInstance();
        // the user logs in after the class is loaded
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserPassword("secret");

        Object[] done = change(api, "n3wSecret");
        assertEquals("" + done[1], true, done[0]);
        assertEquals("n3wSecret", server.accounts.get("8801711000001").password);

        // the stored password is still the old one, which the operator now refuses
        done = change(api, "other");
        assertEquals(false, done[0]);
        assertNotNull(done[1]);
        assertTrue(((Exception) done[1]).getMessage().contains("Authentication failed"));
    }

    /** [success, exception] as the listener reports them. */
    private static Object[] change(PasswordResetApi api, String newPassword) throws InterruptedException {
        Object[] done = new Object[2];
        api.changePassword(newPassword, (e, success) -> {
            done[0] = success;
            done[1] = e;
        });
        waitFor(() -> done[0] != null);
        return done;
    }
}
