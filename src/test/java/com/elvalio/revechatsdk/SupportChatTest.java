package com.elvalio.revechatsdk;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.storage.TableChat;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.processor.IQProcessor;
import com.elvalio.revechatsdk.message.util.MessageFormatter;
import com.elvalio.revechatsdk.state.AgentState;
import com.elvalio.revechatsdk.state.VisitorState;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.ui.ChatApi;
import com.elvalio.revechatsdk.ui.ChatFragment;
import com.elvalio.revechatsdk.ui.OfflineMessageFragment;
import com.elvalio.revechatsdk.ui.ChatModel;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.elvalio.revechatsdk.ui.VoiceCallFragment;
import com.elvalio.revechatsdk.visitor.VisitorInfo;
import com.elvalio.standin.ChatServiceStandIn;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The support chat opens from an intent; the agent of the stand-in service accepts, a message
 * goes out and the answer shows; with no agent online the visitor leaves a message instead.
 * Plus the rules it rests on: how the server's IQ packets move the chat state, and how agent
 * messages become chat rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportChatTest {

    private static ChatServiceStandIn server;
    private ActivityController<ReveChatActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The stand-in must be started before any SDK class logs, since Constant reads its address
     * setting once; so every SDK test lives in this class.
     */
    @Before
    public void visitor() throws Exception {
        if (server == null) server = ChatServiceStandIn.startAndConfigure();
        ReveChatActivity.uiHandler = null;
        ChatSession.INSTANCE.setChatState(ChatState.IDLE);
        ReveChat.init("account-1");
        ReveChat.setVisitorInfo(new VisitorInfo.Builder().name("Visitor").email("visitor@example.com").phoneNumber("01711000000").build());
    }

    private ReveChatActivity open() {
        controller = Robolectric.buildActivity(ReveChatActivity.class, new Intent(app, ReveChatActivity.class));
        return controller.setup().get();
    }

    @After
    public void close() throws Exception {
        System.clearProperty("revechatsdk.standin.agent");
        if (controller != null) controller.pause().stop().destroy();
        ChatApi.close();
        waitFor(() -> ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED);
    }

    @Test
    public void leaveMessageWhenNoAgentIsOnline() throws Exception {
        System.setProperty("revechatsdk.standin.agent", "offline");
        final ReveChatActivity activity = open();
        waitFor(() -> activity.getVisibleFragment() instanceof OfflineMessageFragment);

        View form = activity.getVisibleFragment().getView();
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(app.getString(R.string.revechatsdk_field_blank), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextSubject)).setText("Refund");
        ((EditText) form.findViewById(R.id.editTextMessage)).setText("Please call me back");
        form.findViewById(R.id.buttonSend).performClick();

        waitFor(() -> server.offlineMessages.size() == 1);
        JSONObject sent = new JSONObject(server.offlineMessages.get(0));
        assertEquals("Visitor", sent.getString("name"));
        assertEquals("visitor@example.com", sent.getString("email"));
        assertEquals("Refund", sent.getString("sub"));
        assertEquals("Please call me back", sent.getString("body"));
    }

    @Test
    public void chatWithAgent() throws Exception {
        final ReveChatActivity activity = open();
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

        // the call screens open (no media on the JVM)
        activity.getVisibleFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_voice_call));
        waitFor(() -> activity.getVisibleFragment() instanceof VoiceCallFragment);
    }

    @Test
    public void refusingTheCameraStillAsksForTheMicrophone() throws Exception {
        final ReveChatActivity activity = open();
        ShadowActivity.PermissionsRequest before = Shadows.shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotSame(before, asked);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
    }

    @Test
    public void queuedVisitorIsBusyUnlessPositionIsMinusOne() throws Exception {
        IQProcessor.INSTANCE.processIQ(new JSONObject("{\"type\":21,\"agentStatus\":\"yes\",\"status\":\"queue\",\"queue\":3}"));
        assertEquals(AgentState.YES, ChatAgent.INSTANCE.getAgentState());
        assertEquals(VisitorState.QUEUE, ReveChat.getVisitorInfo().getVisitorState());
        assertEquals(ChatState.BUSY, ChatSession.INSTANCE.getChatState());
        assertEquals(3, ChatSession.INSTANCE.getQueueNo());

        IQProcessor.INSTANCE.processIQ(new JSONObject("{\"type\":21,\"agentStatus\":\"yes\",\"status\":\"queue\",\"queue\":-1}"));
        assertEquals(ChatState.IDLE, ChatSession.INSTANCE.getChatState());
    }

    @Test
    public void unknownAgentStatusMeansNoAgent() throws Exception {
        IQProcessor.INSTANCE.processIQ(new JSONObject("{\"type\":21,\"agentStatus\":\"maybe\",\"status\":\"chatting\"}"));
        assertEquals(AgentState.NO, ChatAgent.INSTANCE.getAgentState());
        assertEquals(ChatState.IDLE, ChatSession.INSTANCE.getChatState());
    }

    @Test
    public void acceptedSessionSetsTheAgentAndEndGoesToFeedback() throws Exception {
        IQProcessor.INSTANCE.processIQ(new JSONObject("{\"type\":21,\"chatSession\":\"accepted\",\"from\":\"a-7\",\"name\":\"Rita\",\"session\":\"end\"}"));
        assertEquals(ChatState.CHATTING, ChatSession.INSTANCE.getChatState());
        assertEquals("a-7", ChatAgent.INSTANCE.getAgentId());
        assertEquals("Rita", ChatAgent.INSTANCE.getAgentName());

        IQProcessor.INSTANCE.processIQ(new JSONObject("{\"type\":21,\"chatSession\":\"end\"}"));
        assertEquals(ChatState.FEEDBACK, ChatSession.INSTANCE.getChatState());
    }

    @Test
    public void agentFilesBecomeImageOrDocumentRows() {
        assertEquals(ChatModel.TYPE_IMAGE_RECEIVE, ChatUtils.createReceivingMessage(file("{\"image\":\"p.JPG\",\"thumb\":\"t.jpg\",\"size\":12}")).getMessageType());
        assertEquals(ChatModel.TYPE_DOC_RECEIVE, ChatUtils.createReceivingMessage(file("{\"image\":\"terms.pdf\",\"size\":40}")).getMessageType());

        ChatMessage text = new ChatMessage();
        text.setType(18);
        text.setBody("hi");
        text.setAname("Rita");
        ChatModel row = ChatUtils.createReceivingMessage(text);
        assertEquals(ChatModel.TYPE_RECEIVING, row.getMessageType());
        assertEquals("Rita", row.getPeerName());
    }

    private static ChatMessage file(String body) {
        return MessageFormatter.INSTANCE.fromJson("{\"type\":117,\"from\":\"a-7\",\"body\":" + body + "}", ChatMessage.class);
    }

    private int rows(Application app, int type) {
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
}
