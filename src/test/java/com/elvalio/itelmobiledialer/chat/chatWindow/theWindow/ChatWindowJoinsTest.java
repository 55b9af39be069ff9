package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import static com.elvalio.StartApp.byText;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.account.NotificationSettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListFragment;
import com.elvalio.itelmobiledialer.chat.chatReaction.ReactionInputDialog;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.LocationSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.GroupMemberMentionFragment;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.DocumentMessageViewHolder;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.chat.importantMessages.ImportantMessageActivity;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollCreationActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.linkPreview.LinkPreview;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;
import com.elvalio.itelmobiledialer.service.DialerServiceUtil;
import com.elvalio.itelmobiledialer.service.MessagesToCallID;
import com.elvalio.standin.OperatorHttpApi;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.MuteChatData;
import com.elvalio.material.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The chat window's joins as a user meets them: the configured bottom bar, picked files going up
 * through the file transfer helper, bubbles by kind, long-press actions, group mentions, polls,
 * sharing in from another app and the chat list's long press (mute).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatWindowJoinsTest {
    private Context app;
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getAccess().setContext(app);
        DraftMessageManager.prepare(app);
        PreferenceDataManager.register(app);
        UserDataManager.register(app);
        DialerConfigurator.prepare();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    private ChatWindowActivity open(String number, String groupId) {
        Intent intent = new Intent(app, ChatWindowActivity.class);
        intent.putExtra(ChatWindowActivity.KEY_NUMBER, number);
        intent.putExtra(ChatWindowActivity.KEY_GROUP_ID, groupId);
        return Robolectric.buildActivity(ChatWindowActivity.class, intent).setup().get();
    }

    private MessageBag bag(String key) {
        ShadowLooper.idleMainLooper();
        MessageBag found = null;
        for (Intent i : sent) if (i.hasExtra(key)) found = i.getParcelableExtra(key);
        return found;
    }

    private static void drainDatabaseJobs() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Executor.ex(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** A one-to-one message received now, stored as the dialer stores it. */
    private static void storeReceived(String callerId, String number, String content) {
        MessageEntry received = new MessageEntry();
        received.callerId = callerId;
        received.number = number;
        received.groupId = "";
        received.content = content;
        received.type = 1;
        received.time = System.currentTimeMillis();
        MessageRepo.get().createMessageLog(received);
    }

    /** A picker's provider that names its file with a folder in front, as some file managers do. */
    public static class FolderNamedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor names = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            names.addRow(new Object[]{"Camera/dog.png"});
            return names;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File file(String name, String text) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void bottomBarShowsTheConfiguredActionsAndSendsAPickedPictureAndALocation() throws Exception {
        ChatWindowActivity window = open("8801711000001", "");
        assertEquals(View.VISIBLE, window.findViewById(R.id.btnChatGallery).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.btnChatVoiceRecord).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btnChatVideo).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btnChatLocationRequest).getVisibility());

        window.findViewById(R.id.btnChatGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = file("cat.png", "png bytes");
        shadowOf(window).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MessageBag upload = bag("fileupload");
        assertNotNull(upload);
        assertEquals(picture.getAbsolutePath(), upload.getFilePath());
        assertEquals("8801711000001", upload.getNumber());
        assertFalse(upload.isGroup());

        // a picker whose display name carries a folder: the copy goes into the cache under the name alone
        Robolectric.setupContentProvider(FolderNamedFiles.class, "files.example");
        Uri named = Uri.parse("content://files.example/7");
        shadowOf(app.getContentResolver()).registerInputStream(named, new ByteArrayInputStream("png bytes".getBytes()));
        window.findViewById(R.id.btnChatGallery).performClick();
        pick = shadowOf(window).getNextStartedActivityForResult();
        shadowOf(window).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(named));
        assertEquals(new File(app.getCacheDir(), "dog.png").getAbsolutePath(), bag("fileupload").getFilePath());

        IntentUtil.sendLocationIntentMessage(window, LocationSender.locationContent(23.5, 90.25));
        assertEquals("location:{{23.500000,90.250000}}", bag("outgoingmessage").getMessageData());
    }

    @Test
    public void aPickedPictureGoesUpToTheOperatorAndTheReceivingSideDownloadsItBackEqual() throws Exception {
        OperatorHttpApi operator = new OperatorHttpApi();
        String url = operator.start() + "/billing";
        operator.addAccount("8801711000009", "pw9");
        UserDataManager.setUserName("8801711000009");
        UserDataManager.setUserPassword("pw9");
        FileApi.startFileApi(app);
        FileApi.configureWith(ApiConfig.newBuilder().withUrl(url).withUserName("8801711000009").withPassword("pw9").build());
        try {
            ChatWindowActivity window = open("8801711000001", "");
            window.findViewById(R.id.btnChatGallery).performClick();
            byte[] picture = new byte[50000];
            for (int i = 0; i < picture.length; i++) picture[i] = (byte) (i * 13 + 1);
            File source = new File(app.getCacheDir(), "beach.jpg");
            java.nio.file.Files.write(source.toPath(), picture);
            shadowOf(window).receiveResult(shadowOf(window).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(source)));

            String[] stored = new String[1];
            DialerServiceUtil.getAccess().processFileUpload(bag("fileupload"),
                    (user, gID, fileName, filePath, caption, callerId, ok, e2e, imInfo) -> stored[0] = ok ? fileName : "failed", null);
            waitFor(() -> stored[0] != null);
            File received = new File(app.getCacheDir(), "received.jpg");
            Boolean[] done = new Boolean[1];
            UploadDownloadApi.downloadFile(stored[0], received, "cid", false, (id, ok, cached) -> done[0] = ok, null, false, 1);
            waitFor(() -> done[0] != null);
            assertTrue(done[0]);
            assertArrayEquals(picture, java.nio.file.Files.readAllBytes(received.toPath()));
        } finally {
            FileApi.stopFileApi();
            operator.stop();
        }
    }

    @Test
    public void aGroupGetsFilesThroughTheGroupSenderAndMentionsInTheParsedForm() throws Exception {
        AppDatabase.prepareForOperation(app);
        ChatWindowActivity window = open("", "grp1");
        GroupRepo.get().createGroup("c1", "grp1", "Lunch club", "8801711000002", "", 1, "1", 0);
        waitFor(() -> "Lunch club".equals(String.valueOf(window.getSupportActionBar().getTitle())));
        IntentUtil.sendFileIntentMessage(window, file("notes.pdf", "%PDF").getAbsolutePath(), "");
        assertEquals("grp1", bag("fileupload").getGroupId());

        EditText input = window.findViewById(R.id.etChatInput);
        input.setText("hi ");
        input.getText().append("@");
        ShadowLooper.idleMainLooper();
        GroupMemberMentionFragment picker = GroupMemberMentionFragment.getFragment();
        assertTrue(picker.isAdded());
        picker.getMemberClickListener().onMemberClicked(new GroupMemberMentionFragment.Member("8801711000002"));
        assertEquals("hi @(8801711000002) ", input.getText().toString());
        // one backspace into the mention takes the whole mention
        input.getText().delete(input.length() - 2, input.length() - 1);
        assertEquals("hi  ", input.getText().toString());

        input.setText("@(8801711000002) lunch?");
        window.findViewById(R.id.btnChatSend).performClick();
        MessageBag groupMessage = bag("outgoinggroupmessage");
        assertEquals("grp1", groupMessage.getGroupId());
        assertEquals("@(8801711000002) lunch?", groupMessage.getMessageData());
    }

    @Test
    public void aLongPressedMessageIsRepliedToReactedToAndMarkedImportant() throws Exception {
        AppDatabase.prepareForOperation(app);
        storeReceived("call-1", "8801711000001", "see you at 5");
        ChatWindowActivity window = open("8801711000001", "");
        Message m = new Message();
        m.callerId = "call-1";
        m.ocid = "ocid-1";
        m.number = "8801711000001";
        m.content = "see you at 5";
        m.messageType = 1;

        MessageSelection.addOrRemove(m);
        window.onOptionsItemSelected(new RoboMenuItem(R.id.chatReply));
        assertFalse(MessageSelection.isSelecting());
        ((EditText) window.findViewById(R.id.etChatInput)).setText("fine");
        window.findViewById(R.id.btnChatSend).performClick();
        MessageBag reply = bag("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE");
        assertEquals("fine", reply.getMessageData());
        assertEquals("ocid-1", reply.getQcid());
        assertEquals("see you at 5", reply.getQuoteMessageData());

        MessageSelection.addOrRemove(m);
        window.onOptionsItemSelected(new RoboMenuItem(R.id.chatReact));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReactionInputDialog);
        // each icon takes its own width, so every one shows and can be picked
        RecyclerView icons = ShadowDialog.getLatestDialog().findViewById(R.id.inputList);
        ShadowLooper.idleMainLooper();
        assertEquals(9, icons.getChildCount());
        icons.getChildAt(8).performClick();
        MessageBag reaction = bag("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE");
        assertEquals("ocid-1", reaction.getQcid());
        assertTrue(reaction.getMessageData(), reaction.getMessageData().contains("\"reactionIndex\":106"));

        MessageSelection.addOrRemove(m);
        window.onOptionsItemSelected(new RoboMenuItem(R.id.chatMarkImportant));
        drainDatabaseJobs();
        try (Cursor c = AppDatabase.get().messageDao().getByCallIdCursor("call-1")) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(c.getColumnIndex("is_important")));
        }
    }

    @Test
    public void theMenuShowsOnlyConfiguredFeaturesAndALongPressAfterImportantMessagesStaysInTheWindow() {
        Intent intent = new Intent(app, ChatWindowActivity.class).putExtra(ChatWindowActivity.KEY_NUMBER, "8801711000001");
        ActivityController<ChatWindowActivity> c = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup();
        MenuBuilder menu = new MenuBuilder(c.get());
        c.get().onCreateOptionsMenu(menu);
        c.get().onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.chatCreatePoll).isVisible());
        assertFalse(menu.findItem(R.id.chatBurnTimer).isVisible());
        assertTrue(menu.findItem(R.id.chatImportantMessages).isVisible());

        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.chatImportantMessages));
        c.pause();
        Robolectric.buildActivity(ImportantMessageActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().pause().destroy();
        c.resume();
        Message m = new Message();
        m.callerId = "call-2";
        MessageSelection.addOrRemove(m);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(MessageSelection.isSelecting());
    }

    @Test
    public void aDocumentGetsTheDocumentBubbleAndAPollIsSentFromTheMenu() throws Exception {
        Message doc = new Message();
        doc.mimeType = MimeType.Document;
        doc.messageType = 1;
        doc.callerId = "d1";
        doc.filePathLocal = "/sdcard/report.pdf";
        JetPackChatAdapter adapter = new JetPackChatAdapter(false, JetPackChatAdapter.MessageType.REGULAR);
        ChatWindowActivity window = open("8801711000001", "");
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(window), JetPackChatAdapter.viewType(doc));
        assertTrue(holder instanceof DocumentMessageViewHolder);
        ((DocumentMessageViewHolder) holder).bindView(doc);
        assertEquals("pdf", ((TextView) holder.itemView.findViewById(R.id.tvGenericFileType)).getText().toString());

        window.onOptionsItemSelected(new RoboMenuItem(R.id.chatCreatePoll));
        Intent next = shadowOf(window).getNextStartedActivity();
        PollCreationActivity poll = Robolectric.buildActivity(PollCreationActivity.class, next).setup().get();
        ((EditText) poll.findViewById(R.id.pollTitle)).setText("Lunch?");
        poll.findViewById(R.id.addNewOption).performClick();
        ((EditText) poll.findViewById(R.id.text1)).setText("Rice");
        poll.findViewById(R.id.fab).performClick();
        String json = bag("outgoingmessage").getMessageData();
        assertTrue(json, json.contains("Lunch?") && json.contains("Rice"));
    }

    @Test
    public void aDocumentNotYetDownloadedOpensWithoutACrash() {
        Message doc = new Message();
        doc.mimeType = MimeType.Document;
        doc.callerId = "d2";
        com.elvalio.itelmobiledialer.chat.chatWindow.Switcher.openDocument(doc);
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    @Test
    public void aPollBeingTypedSurvivesARotation() {
        ActivityController<PollCreationActivity> c = Robolectric.buildActivity(PollCreationActivity.class).setup();
        c.get().findViewById(R.id.addNewOption).performClick();
        ((EditText) c.get().findViewById(R.id.text1)).setText("Rice");
        c.recreate();
        assertNotNull(c.get().findViewById(R.id.pollTitle));
    }

    @Test
    public void aLinksPageTitleIsStoredAndListedInSharedLinks() throws Exception {
        byte[] html = "<html><head><title>Lunch menu</title></head></html>".getBytes("UTF-8");
        com.sun.net.httpserver.HttpServer page = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", x -> {
            x.getResponseHeaders().add("Content-Type", "text/html");
            x.sendResponseHeaders(200, html.length);
            x.getResponseBody().write(html);
            x.close();
        });
        page.start();
        try {
            AppDatabase.prepareForOperation(app);
            storeReceived("call-l", "8801711000001", "see http://127.0.0.1:" + page.getAddress().getPort() + "/menu");
            waitFor(() -> LinkPreview.titleOf(MessageRepo.get().getMessageByCallId("call-l").linkPreviewInfo).equals("Lunch menu"));
            ChatWindowActivity window = open("8801711000001", "");
            window.onOptionsItemSelected(new RoboMenuItem(R.id.chatSharedLinks));
            waitFor(() -> byText(window.getWindow().getDecorView(), "Lunch menu") != null);
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void textSharedFromAnotherAppGoesToThePickedChat() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        share.setPackage(app.getPackageName());
        assertEquals(ShareFromExternalAppActivity.class.getName(),
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ShareFromExternalAppActivity activity = Robolectric.buildActivity(ShareFromExternalAppActivity.class, share).setup().get();
        MessageForwardSingleItem item = new MessageForwardSingleItem();
        item.number = "8801711000003";
        item.isSelected = true;
        activity.onPickerStateChanges(item);
        activity.findViewById(R.id.fabForward).performClick();
        MessageBag shared = bag("outgoingmessage");
        assertEquals("8801711000003", shared.getNumber());
        assertEquals("look at this", shared.getMessageData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatListLongPressMutesAChatAndAMutedChatShowsNoNotification() throws Exception {
        AppDatabase.prepareForOperation(app);
        storeReceived("call-9", "8801711000004", "are you there?");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChatListFragment.getInstance(ChatListFragment.LIST_TYPE_ALL)).commitNow();
        RecyclerView list = host.findViewById(R.id.list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 360, 640);
            return list.getChildCount() > 0;
        });
        list.getChildAt(0).performLongClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.getListView().getAdapter().getCount(); i++)
            labels.add(String.valueOf(options.getListView().getAdapter().getItem(i)));
        assertEquals("[Add shortcut, Mute, Delete]", labels.toString());
        shadowOf(options).clickOnItem(1);
        assertTrue(MuteChatData.isMutedChat("8801711000004", 0));

        AppNotificationManagement.initialize(app);
        notify("8801711000004", "m1");
        drainDatabaseJobs();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        notify("8801711000005", "m2");
        drainDatabaseJobs();
        assertEquals(1, shadowOf(manager).size());
        assertTrue(manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId()).shouldVibrate());

        // Settings, Notifications: message vibration off
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(3)).getChildAt(0).performClick();
        drainDatabaseJobs();
        notify("8801711000006", "m3");
        drainDatabaseJobs();
        android.app.Notification last = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("8801711000006", last.getGroup());
        assertFalse(manager.getNotificationChannel(last.getChannelId()).shouldVibrate());
    }

    private void notify(String from, String callId) {
        List<MessagesToCallID> messages = new ArrayList<>();
        messages.add(new MessagesToCallID("hello", callId, from, "", false));
        MessageNotification.newBuilder().withContext(app).withNumber(from).withGroupId("")
                .withMessagesToCallIDList(messages).build().showNotification();
    }
}
