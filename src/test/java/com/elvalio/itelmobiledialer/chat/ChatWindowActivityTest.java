package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the chat window the way a notification does (an intent with KEY_NUMBER) and writes a
 * message: the window becomes the active conversation and the text goes to the dialer service
 * as an outgoing-message bag; on leaving, unsent text stays as the conversation's draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatWindowActivityTest {

    @Test
    public void windowOpenedFromAnIntentSendsTypedTextToTheDialer() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.getAccess().setContext(app);
        DraftMessageManager.prepare(app);
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        Intent intent = new Intent(app, ChatWindowActivity.class);
        intent.putExtra("KEY_NUMBER", "01711000000");
        intent.putExtra("KEY_GROUP_ID", "");
        intent.putExtra("KEY_IS_ENCRYPTED", 0);
        ActivityController<ChatWindowActivity> window = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup();
        assertEquals("01711000000", Target.target);
        assertTrue(ChatProperties.isActive("01711000000", "", 0));

        EditText input = window.get().findViewById(R.id.etChatInput);
        input.setText("hello");
        window.get().findViewById(R.id.btnChatSend).performClick();
        ShadowLooper.idleMainLooper();
        MessageBag bag = null;
        for (Intent i : sent) if (i.hasExtra("outgoingmessage")) bag = i.getParcelableExtra("outgoingmessage");
        assertNotNull(bag);
        assertEquals("01711000000", bag.getNumber());
        assertEquals("hello", bag.getMessageData());
        assertEquals("", input.getText().toString());

        input.setText("see you");
        window.pause();
        assertFalse(ChatProperties.isWindowActive);
        assertEquals("see you", DraftMessageManager.getDraft("01711000000", false));
    }
}
