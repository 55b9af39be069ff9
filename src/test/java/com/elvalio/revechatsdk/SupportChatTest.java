package com.elvalio.revechatsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.storage.TableChat;
import com.elvalio.revechatsdk.ui.ChatFragment;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.elvalio.revechatsdk.visitor.VisitorInfo;
import com.elvalio.standin.ChatServiceStandIn;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** J16: the support chat opens, the agent of the stand-in service accepts, a message goes out and the answer shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportChatTest {

    @Test
    public void chatWithAgent() throws Exception {
        if (System.getProperty(ChatServiceStandIn.URL_PROPERTY) == null) ChatServiceStandIn.startAndConfigure();
        ReveChat.init("account-1");
        ReveChat.setVisitorInfo(new VisitorInfo.Builder().name("Visitor").email("visitor@example.com").phoneNumber("01711000000").build());
        Application app = RuntimeEnvironment.getApplication();

        final ReveChatActivity activity = Robolectric.buildActivity(ReveChatActivity.class,
                new Intent(app, ReveChatActivity.class)).setup().get();
        waitFor(() -> activity.getVisibleFragment() instanceof ChatFragment);

        View chat = activity.getVisibleFragment().getView();
        ((EditText) chat.findViewById(R.id.enterMessage)).setText("Where is my refund?");
        chat.findViewById(R.id.sendMessage).performClick();

        waitFor(() -> rows(app, ChatModel.TYPE_SENDING) > 0 && rows(app, ChatModel.TYPE_RECEIVING) > 0);
        final RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return shows(list, ChatServiceStandIn.AGENT_NAME) && shows(list, "Where is my refund?");
        });
    }

    private static int rows(Application app, int type) {
        Cursor c = app.getContentResolver().query(TableChat.getContentUri(app), null,
                "message_type = ? AND message = ?", new String[]{String.valueOf(type), "Where is my refund?"}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(true);
    }
}
