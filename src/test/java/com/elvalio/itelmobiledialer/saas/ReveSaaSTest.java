package com.elvalio.itelmobiledialer.saas;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;
import com.elvalio.standin.SipPeer;
import com.elvalio.standin.SipSwitchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A host app configures and starts the dialer, and the chat it opens reaches a registered peer. */
@RunWith(RobolectricTestRunner.class)
public class ReveSaaSTest {
    @Test
    public void theHostsChatReachesARegisteredPeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        try (SipSwitchServer server = new SipSwitchServer(0); SipPeer peer = new SipPeer("8801711000002", "bob", server.getPort())) {
            server.addUser("8801711000009", "secret");
            server.addUser("8801711000002", "bob");
            System.setProperty("elvalio.switch_address", "127.0.0.1:" + server.getPort());
            assertTrue(peer.register());

            ReveSaaS.configure(ReveAppConfig.newBuilder().withUserName("8801711000009").withPassword("secret")
                    .withOpCode("18692").withDefaultCountry("bd").build());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ReveSaaS.start(host);
            Intent started = Shadows.shadowOf(app).getNextStartedService(); // Android creates the service the host started
            Robolectric.buildService(DialerService.class, started).create().startCommand(0, 1);
            waitFor(() -> server.isRegistered("8801711000009"));

            ReveSaaS.openSingleChat(host, "8801711000002");
            ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
            ((EditText) chat.findViewById(R.id.etChatInput)).setText("hello from the host");
            chat.findViewById(R.id.btnChatSend).performClick();
            waitFor(() -> {
                try (Cursor c = AppDatabase.get().query("SELECT deliverystatus FROM messages WHERE messagecontent = ?", new Object[]{"hello from the host"})) {
                    return c.moveToFirst() && c.getInt(0) == 200; // the peer answered 200 OK
                }
            });
        }
    }
}
