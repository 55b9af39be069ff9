/*
 * Hosts the chat SDK's single screen and turns chat and connection events into fragment swaps
 * inside R.id.container. Other code posts numbered events to the static uiHandler. handleMessage
 * either edits the chat list through ChatUtils or builds a Bundle that FragmentTransactionHandler
 * reads to pick and commit the next fragment. A connectivity receiver, the SOCKET_CLOSED branch
 * and reconnect() share socketFailureCounter, isOnline, isScreenOn and the Snackbar to show
 * connection state and reconnect. onCreate also asks for the camera, storage and audio
 * permissions, and onRequestPermissionsResult chains the requests that are still missing.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elvalio.revechatsdk.BuildConfig;
import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.CommonVariable;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.PauseHandler;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.connection.ConnectionState;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.storage.AppSharedPreferences;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the main activity of the chat sdk. Based upon message type this
 * activity start related fragment
 */
public class ReveChatActivity extends AppCompatActivity implements Handler.Callback {
    private static final String TAG = "ReveChatActivity";
    /**
     * Set to this activity in onCreate, so other classes can reach the running activity without a
     * reference being passed to them.
     */
    public static ReveChatActivity INSTANCE;
    /**
     * True only between onResume and onPause of this activity.
     */
    public static boolean IS_VISIBLE = false;
    /**
     * Built in onCreate and set to null in onDestroy, so a sender that reads it after the activity
     * is destroyed gets null. Its messages run on the main thread through handleMessage.
     */
    public static Handler uiHandler;
    /**
     * Cleared by NetworkChangeReceiver when connectivity drops. Only while it is false does a
     * later connectivity broadcast call connect().
     */
    public boolean isOnline = true;
    private FrameLayout containerLayout;
    private RelativeLayout parentLayout;
    private boolean isChatClosedByVisitor = false;
    /**
     * Set when the decline or offline screen is shown. onBackPressed then closes the chat
     * connection instead of only leaving the screen.
     */
    private boolean closeSocketOnBackPress = false;
    /**
     * Set just before ChatApi.close() in onBackPressed. A later SOCKET_CLOSED then only hides the
     * input row and does not reconnect.
     */
    boolean isChatClosedManually = false;
    /**
     * Set in onDestroy and checked first in connect(), so a reconnect timer that fires after
     * destruction does nothing.
     */
    boolean isDestroyed = false;
    /**
     * Created once by displaySnackBar and reused after that. SOCKET_OPEN dismisses it only if it
     * has been created.
     */
    private Snackbar snackbar;
    /**
     * Counts reconnect attempts since the last SOCKET_OPEN, which resets it to 0. reconnect() uses
     * it to choose between an immediate retry and a delayed one.
     */
    public int socketFailureCounter = 0;
    public Context context;

    /**
     * Codes carried in Message.what for handleMessage. Any value without a case there makes
     * handleMessage return false.
     */
    public class MSG_TYPE {
        public final static int PRECHAT_FORM = 1;
        public final static int CHAT_INITIATE_INTERFACE = 2;
        public final static int CHATTING_INTERFACE = 3;
        public final static int FEEDBACK_FORM = 4;
        public final static int QUEUE_INTERFACE = 5;
        public final static int CHAT_REQUEST_DECLINED = 6;
        public final static int VISITOR_MESSAGE = 7;
        public final static int AGENT_MESSAGE = 8;
        public final static int OFFLINE_INTERFACE = 9;
        public final static int SHOW_AGENT_TYPING = 10;
        public final static int HIDE_AGENT_TYPING = 11;
        public final static int CHAT_TRANSFERRED = 12;
        public final static int SOCKET_CLOSED = 13;
        public final static int CHAT_REQUEST_ACCEPTED = 14;
        public final static int SOCKET_OPEN = 15;
        public final static int INCOMING_CALL_RECEIVER_INTERFACE = 16;
        public final static int OUTGOING_CALL_INTERFACE = 17;
        public final static int VOICE_CALL_INTERFACE = 18;
        public final static int VIDEO_CALL_INTERFACE = 19;


    }

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();


    /**
     * Every fragment change goes through this handler. onResume and onPause call its resume and
     * pause, and onDestroy calls destroy.
     */
    private FragmentTransactionHandler fragmentTransactionHandler = new FragmentTransactionHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logDebug(TAG, "onCreate");
        setContentView(R.layout.revechatsdk_activity_chat);

        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);

        containerLayout = (FrameLayout) findViewById(R.id.container);
        containerLayout.setVisibility(View.VISIBLE);

        Logger.logDebug(TAG, "Application_id:" + BuildConfig.APPLICATION_ID);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.revechatsdk_title_chat_window));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created on the main thread inside onCreate, so it is tied to the main looper and
        // handleMessage can touch views directly.
        uiHandler = new Handler(this);

        INSTANCE = this;

        // Shows the first screen before any socket event can arrive: MainFragment with either a
        // loader or a no-internet message.
        startFragment();


        // CONNECTIVITY_ACTION broadcasts reach NetworkChangeReceiver only while this activity is
        // alive.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);

        fragmentTransactionHandler.onCreate(this);

        isOnline = true;
        this.context = this;

        // Runs on every onCreate. Each permission that is already granted sets its CommonVariable
        // flag right away.
        requestRequiredPermissions();
    }

    /**
     * Builds the bundle for FRAGMENT_START_FRAGMENT. MainFragment receives the whole bundle, so it
     * reads MESSAGE_TYPE from its arguments.
     */
    private void startFragment() {
        Bundle data = new Bundle();
        Message message;
        data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_START_FRAGMENT);

        if (Utils.isInternetAvailable(this)) {
            data.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_SHOW_LOADER);
        } else {
            data.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_NO_INTERNET);
        }

        message = new Message();
        message.setData(data);
        fragmentTransactionHandler.sendMessage(message);
    }

    /**
     * Main dispatcher for events posted to uiHandler. Returns true for every MSG_TYPE code listed
     * in the switch and false for any other code. Cases that change the screen only queue a bundle
     * on fragmentTransactionHandler. Cases that add chat rows insert them through ChatUtils and
     * set ChatFragment.scrollListToBottom so the list shows the newest row.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.logDebug(TAG, "handleMessage:");
        boolean handled = true;
        Bundle data;
        Message message;
        switch (msg.what) {
            case MSG_TYPE.PRECHAT_FORM:
                Logger.logDebug(TAG, "PRECHAT_FORM");
                // Stores the visitor id only when none is saved yet, so a saved id is never
                // overwritten.
                if (AppSharedPreferences.getVisitorId(ReveChatActivity.this) == null) {
                    AppSharedPreferences.saveVisitorId(ReveChatActivity.this, ReveChat.getVisitorInfo().getVisitorId());
                }

                // The chat request is skipped while the offline form is showing.
                if (!(getVisibleFragment() instanceof OfflineMessageFragment)) {
                    ChatApi.proceedToRequestChat();
                }

                break;
            case MSG_TYPE.CHAT_INITIATE_INTERFACE:
                Logger.logDebug(TAG, "CHAT_INITIATE_INTERFACE");

                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_CHAT);
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                break;
            case MSG_TYPE.CHATTING_INTERFACE:

                Logger.logDebug(TAG, "CHATTING_INTERFACE");

                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_CHAT);
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                break;

            case MSG_TYPE.FEEDBACK_FORM:
                Logger.logDebug(TAG, "FEEDBACK_FORM");
                Logger.logDebug(TAG, "CHAT CLOSED BY VISITOR ");
                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_FEEDBACK_FORM);
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                // Set after the feedback form is queued, so the chat list scrolls to the bottom
                // the next time it is shown.
                ChatFragment.scrollListToBottom = true;

                break;
            case MSG_TYPE.QUEUE_INTERFACE:

                Logger.logDebug(TAG, "QUEUE_INTERFACE");

                // Example: a queue number of 3 opens MainFragment in queue mode with
                // MESSAGE_QUEUE_NO set to 3. A value of 0 or below shows the offline form with the
                // decline title.
                int queueNo = ChatSession.INSTANCE.getQueueNo();
                if (queueNo > 0) {
                    data = new Bundle();
                    data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_START_FRAGMENT);
                    data.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_QUEUE_INTERFACE);
                    data.putInt(MainFragment.MESSAGE_QUEUE_NO, queueNo);

                    message = new Message();
                    message.setData(data);
                    fragmentTransactionHandler.sendMessage(message);
                } else {
                    data = new Bundle();
                    data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                    data.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window_decline));

                    message = new Message();
                    message.setData(data);
                    fragmentTransactionHandler.sendMessage(message);
                }


                break;
            case MSG_TYPE.CHAT_REQUEST_DECLINED:

                Logger.logDebug(TAG, "CHAT_REQUEST_DECLINED");

                data = new Bundle();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                data.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window_decline));

                message = new Message();
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);
                // From here on, pressing back closes the chat connection.
                closeSocketOnBackPress = true;

                break;

            case MSG_TYPE.VISITOR_MESSAGE:

                Logger.logDebug(TAG, "VISITOR_MESSAGE");

                // This case expects msg.obj to be a ChatMessage. Any other object makes the cast
                // throw.
                ChatMessage visitorMessage = (ChatMessage) msg.obj;

                ChatModel chatModel = ChatUtils.createSendingMessage(visitorMessage);
                ChatUtils.insertMessage(ReveChatActivity.this, chatModel);
                ChatFragment.scrollListToBottom = true;

                // Asks the activity to rebuild its options menu after the message is added.
                supportInvalidateOptionsMenu();

                break;

            case MSG_TYPE.AGENT_MESSAGE:

                Logger.logDebug(TAG, "AGENT_MESSAGE");
                supportInvalidateOptionsMenu();
                ChatUtils.playSound(ReveChatActivity.this);

                break;

            case MSG_TYPE.OFFLINE_INTERFACE:

                Logger.logDebug(TAG, "OFFLINE_INTERFACE");

                data = new Bundle();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_OFFLINE_MESSAGE);
                data.putString(OfflineMessageFragment.TITLE_MESSAGE, getString(R.string.revechatsdk_header_offline_window));

                message = new Message();
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);
                closeSocketOnBackPress = true;

                break;
            case MSG_TYPE.SHOW_AGENT_TYPING:

                Logger.logDebug(TAG, "SHOW_AGENT_TYPING");

                // Adds a marker row of TYPE_SHOW_TYPING_NOTIFICATION rather than changing a view.
                // The HIDE case adds a matching marker row of the hide type.
                ChatModel typingShownRow = new ChatModel(getString(R.string.revechatsdk_agent_typing), System.currentTimeMillis(), ChatModel.TYPE_SHOW_TYPING_NOTIFICATION);
                ChatUtils.insertMessage(this, typingShownRow);

                ChatFragment.scrollListToBottom = true;

                break;
            case MSG_TYPE.HIDE_AGENT_TYPING:

                Logger.logDebug(TAG, "HIDE_AGENT_TYPING");
                ChatModel typingHiddenRow = new ChatModel(getString(R.string.revechatsdk_agent_typing), System.currentTimeMillis(), ChatModel.TYPE_HIDE_TYPING_NOTIFICATION);
                ChatUtils.insertMessage(this, typingHiddenRow);

                ChatFragment.scrollListToBottom = true;

                break;

            case MSG_TYPE.CHAT_TRANSFERRED:

                Logger.logDebug(TAG, "CHAT_TRANSFERRED");

                Bundle dataForTransfer = msg.getData();
                // If the sender left out the agent_name key, getString returns null and the text
                // ends with the word null.
                String agentNameForTransfer = dataForTransfer.getString("agent_name");

                String transferMessage = getString(R.string.revechatsdk_chat_transferred) + " " + agentNameForTransfer;

                Logger.logDebug(TAG, transferMessage);

                ChatModel transferRow = new ChatModel(transferMessage, System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                ChatFragment.scrollListToBottom = true;
                ChatUtils.insertMessage(ReveChatActivity.this, transferRow);

                break;

            case MSG_TYPE.SOCKET_CLOSED:
                Logger.logDebug(TAG, "SOCKET_CLOSED");
                Logger.logDebug(TAG, "isChatClosedManually:" + isChatClosedManually);

                // isScreenOn is false before the first onResume and after an onPause with the
                // screen off. In those cases a closed socket only hides the input row and no
                // reconnect starts.
                if (isChatClosedManually || isScreenOn == false) {
                    Logger.logDebug(TAG, "chat closed manually or screen is off");

                    Fragment fragment = getVisibleFragment();
                    if (fragment != null && fragment instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) fragment;
                        chatFragment.hideSendMessageLayout();
                    }
                } else {
                    Fragment fragment = getVisibleFragment();
                    if (fragment instanceof MainFragment) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_SOCKET_CLOSE);
                        MainFragment mainFragment = (MainFragment) fragment;
                        mainFragment.onNewData(bundle);
                    } else {
                        displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                    }
                    // Runs after the user has been told, whether by the MainFragment socket-closed
                    // state or by the Snackbar.
                    reconnect();
                }


                break;

            case MSG_TYPE.CHAT_REQUEST_ACCEPTED:
                Logger.logDebug(TAG, "CHAT_REQUEST_ACCEPTED");

                ChatModel agentJoinedRow = new ChatModel(getString(R.string.revechatsdk_agent_join_chat), System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                ChatFragment.scrollListToBottom = true;
                ChatUtils.insertMessage(ReveChatActivity.this, agentJoinedRow);
                ChatFragment.scrollListToBottom = true;

                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_CHAT);
                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                break;


            case MSG_TYPE.SOCKET_OPEN:
                Logger.logDebug(TAG, "SOCKET_OPEN");
                // A successful open resets the backoff, so the next failure reconnects at once
                // again.
                socketFailureCounter = 0;
                // Dismissing also gives focus back to the chat input, which displaySnackBar made
                // unfocusable.
                if (snackbar != null) {
                    snackbar.dismiss();
                    if (getVisibleFragment() instanceof ChatFragment) {
                        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        chatFragment.editTextMessage.setFocusable(true);
                    }
                }

                break;

            case MSG_TYPE.INCOMING_CALL_RECEIVER_INTERFACE:
                Logger.logDebug(TAG, "INCOMING_CALL_RECEIVER_INTERFACE");


                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_INCOMING_CALL_RECEIVER);

                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);


                break;
            case MSG_TYPE.VOICE_CALL_INTERFACE:

                Logger.logDebug(TAG, "VOICE_CALL_INTERFACE");

                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_VOICE_CALL);

                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                break;
            case MSG_TYPE.VIDEO_CALL_INTERFACE:

                Logger.logDebug(TAG, "VIDEO_CALL_INTERFACE");

                data = new Bundle();
                message = new Message();
                data.putInt(FragmentTransactionHandler.FRAGMENT_TYPE, FragmentTransactionHandler.FRAGMENT_VIDEO_CALL);

                message.setData(data);
                fragmentTransactionHandler.sendMessage(message);

                break;


            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Does nothing while offline and does not count that call, so the network receiver can start
     * the reconnect later. Example: the first failure brings the counter to 1 and connects at
     * once. The second brings it to 2 and waits 10000 ms. Each later failure also waits 10000 ms
     * until SOCKET_OPEN resets the counter.
     */
    private void reconnect() {
        if (Utils.isInternetAvailable(ReveChatActivity.this) == false) {
            Logger.logDebug(TAG, "Internet not available");
            return;
        }

        socketFailureCounter++;

        if (socketFailureCounter == 1) {
            connect();
        } else {
            Logger.logDebug(TAG, "Will Reconnect after 10 second");
            // A new Timer is made for each delayed attempt. The task cancels its own Timer after
            // its single run, so no timer thread is left behind.
            final Timer timerObj = new Timer();
            TimerTask timerTaskObj = new TimerTask() {
                public void run() {
                    // TimerTask runs on the Timer's background thread. connect() touches fragments
                    // and the Snackbar, so it is moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            connect();
                        }
                    });
                    timerObj.cancel();

                }
            };
            timerObj.schedule(timerTaskObj, 10000);
        }


    }

    /**
     * Acts only when the activity is alive, the network is up and the socket state is
     * DISCONNECTED, so a repeated call while a connection is active or in progress does nothing.
     * With MainFragment visible it only switches that screen to the loader. Otherwise it shows a
     * reconnecting Snackbar and calls ChatApi.init.
     */
    private void connect() {
        if (isDestroyed) {
            return;
        }
        if (Utils.isInternetAvailable(this)) {
            if (ConnectionManager.INSTANCE.getCurrentWebSocketConnectionState() == ConnectionState.DISCONNECTED) {
                Logger.logDebug(TAG, "Reconnecting");
                Fragment fragment = getVisibleFragment();
                if (fragment instanceof MainFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_SHOW_LOADER);
                    MainFragment mainFragment = (MainFragment) fragment;
                    mainFragment.onNewData(bundle);
                } else {
                    displaySnackBar(getString(R.string.revechatsdk_reconnecting));
                    ChatApi.init(this);
                }
            }
        }

    }


    /**
     * Returns whatever fragment currently occupies R.id.container, the same slot
     * FragmentTransactionHandler replaces. Returns null before the first commit has run.
     */
    public Fragment getVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumed first so the handler's pending work can run with the activity in the foreground.
        fragmentTransactionHandler.resume();

        IS_VISIBLE = true;

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted once the chat is on screen.
        nMgr.cancelAll();

        isScreenOn = true;
    }

    /**
     * Read by SOCKET_CLOSED. It is true while resumed and is refreshed in onPause from the
     * PowerManager.
     */
    boolean isScreenOn;

    @Override
    protected void onPause() {
        super.onPause();
        fragmentTransactionHandler.pause();
        IS_VISIBLE = false;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20. Older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logDebug(TAG, "onDestroy>>");
        // Any call in progress is ended before the activity goes away.
        WebRTCHandler.INSTANCE.hangupCall();

        isDestroyed = true;

        unregisterReceiver(networkChangeReceiver);

        // Cleared so messages posted later cannot reach this destroyed activity through the static
        // field.
        uiHandler = null;

        fragmentTransactionHandler.destroy();
    }


    /**
     * Sends back to every call fragment held by the fragment manager, not just the visible one.
     * Each fragment matches at most one type check because of the continue statements.
     */
    private void tellFragments() {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();


        for (Fragment f : fragments) {
            if (f != null && f instanceof VoiceCallFragment) {
                ((VoiceCallFragment) f).onBackPressed();
                continue;
            }

            if (f != null && f instanceof VideoCallFragment) {
                ((VideoCallFragment) f).onBackPressed();
                continue;
            }

            if (f != null && f instanceof CallReceiverFragment) {
                ((CallReceiverFragment) f).onBackPressed();
                continue;
            }

        }
    }

    /**
     * The activity's own back action and the connection close run only when the visible fragment
     * is not a call screen.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();

        tellFragments();

        // call screens handle back themselves
        if (!(fragment instanceof VoiceCallFragment || fragment instanceof VideoCallFragment || fragment instanceof CallReceiverFragment)) {
            super.onBackPressed();
            Logger.logDebug(TAG, "onBackPressed");
            // Only after the decline or offline screen has been shown. The manual flag is set
            // before close so the resulting SOCKET_CLOSED is not treated as a connection failure.
            if (closeSocketOnBackPress) {
                isChatClosedManually = true;
                ChatApi.close();
            }
        }

    }

    /**
     * Reacts to every connectivity broadcast. Losing the network shows a no-internet state, and
     * getting it back reconnects only after a recorded outage. Any exception is logged instead of
     * being thrown.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug(TAG, "onReceive");
            try {
                if (Utils.isInternetAvailable(ReveChatActivity.this)) {


                    Logger.logDebug(TAG, "online true");
                    if (isOnline == false) {
                        connect();
                    }
                } else {
                    Logger.logDebug(TAG, "online false");
                    // Recorded first so a later online broadcast knows it must call connect().
                    isOnline = false;
                    Fragment fragment = getVisibleFragment();
                    Logger.logDebug(TAG, "fragment:" + fragment);
                    if (fragment instanceof MainFragment) {
                        Logger.logDebug(TAG, "main fragment visible");
                        Bundle bundle = new Bundle();
                        bundle.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_NO_INTERNET);
                        MainFragment mainFragment = (MainFragment) fragment;
                        mainFragment.onNewData(bundle);
                    } else if (fragment != null) {
                        Logger.logDebug(TAG, "main fragment not visible");
                        displaySnackBar(getString(R.string.revechatsdk_no_internet));
                    }
                }
            } catch (Exception e) {
                Logger.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Static, so it keeps no reference to a particular activity. The activity is handed to
     * processMessage for each message. Each message carries a FRAGMENT_TYPE and an optional
     * payload for the new fragment.
     */
    private static class FragmentTransactionHandler extends PauseHandler {

        /**
         * Bundle key that selects the fragment. Its values are the FRAGMENT_ constants below.
         */
        public static final String FRAGMENT_TYPE = "fragment_type";

        public final static int FRAGMENT_CHAT = 1;
        public final static int FRAGMENT_OFFLINE_MESSAGE = 2;
        public final static int FRAGMENT_START_FRAGMENT = 3;


        public final static int FRAGMENT_INCOMING_CALL_RECEIVER = 4;
        public final static int FRAGMENT_VOICE_CALL = 5;
        public final static int FRAGMENT_VIDEO_CALL = 6;

        public final static int FRAGMENT_FEEDBACK_FORM = 7;


        /**
         * A missing key reads as 0 and an unknown type matches no case. Both leave fragment null,
         * so nothing is committed.
         */
        @Override
        final protected void processMessage(FragmentActivity activity, Message msg) {

            Bundle bundle = msg.getData();
            int fragmentType = bundle.getInt(FRAGMENT_TYPE);

            Fragment fragment = null;

            switch (fragmentType) {

                case FRAGMENT_CHAT:
                    fragment = new ChatFragment();
                    break;
                case FRAGMENT_FEEDBACK_FORM:

                    fragment = new FeedbackFormFragment();
                    // The selector is removed so the fragment's arguments hold only its payload,
                    // such as TITLE_MESSAGE for the offline form.
                    bundle.remove(FRAGMENT_TYPE);
                    fragment.setArguments(bundle);

                    break;

                case FRAGMENT_OFFLINE_MESSAGE:

                    fragment = new OfflineMessageFragment();
                    bundle.remove(FRAGMENT_TYPE);
                    fragment.setArguments(bundle);
                    break;

                case FRAGMENT_START_FRAGMENT:

                    Logger.logDebug(TAG, "FRAGMENT_START_FRAGMENT");
                    fragment = new MainFragment();
                    // MainFragment keeps FRAGMENT_TYPE in its arguments along with MESSAGE_TYPE
                    // and any queue number.
                    fragment.setArguments(bundle);
                    break;


                case FRAGMENT_INCOMING_CALL_RECEIVER:
                    fragment = new CallReceiverFragment();
                    bundle.remove(FRAGMENT_TYPE);
                    fragment.setArguments(bundle);
                    break;
                case FRAGMENT_VOICE_CALL:
                    fragment = new VoiceCallFragment();
                    bundle.remove(FRAGMENT_TYPE);
                    fragment.setArguments(bundle);
                    break;
                case FRAGMENT_VIDEO_CALL:
                    fragment = new VideoCallFragment();
                    bundle.remove(FRAGMENT_TYPE);
                    fragment.setArguments(bundle);
                    break;


            }

            if (fragment != null) {

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Replacing the fragment in R.id.container drops the previous one, so
                // getVisibleFragment returns the new fragment once the commit has run.
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();

            }


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, "OnActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reuses one indefinite Snackbar and only swaps its text, so repeated calls never stack bars.
     * While it is shown, the chat input is made unfocusable. SOCKET_OPEN undoes this.
     */
    public void displaySnackBar(String text) {
        Logger.logDebug(TAG, "displaySnackBar");
        if (snackbar == null) {
            snackbar = Snackbar
                    .make(parentLayout, text, Snackbar.LENGTH_INDEFINITE);
        } else {
            snackbar.setText(text);
        }

        // The cast goes through the container lookup again. It is the same fragment that the
        // instanceof check just matched.
        if (getVisibleFragment() instanceof ChatFragment) {
            ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            chatFragment.editTextMessage.setFocusable(false);
        }

        snackbar.show();
    }

    /**
     * Checks camera (request code 2), storage (3) and audio (1) separately. Below API 23 a missing
     * permission is not requested and its flag is left unchanged.
     */
    public void requestRequiredPermissions() {
        if (ContextCompat.
                checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                }, 2);
            }


        } else {
            CommonVariable.isCameraRecordPermissionGranted = true;
        }

        if (ContextCompat.
                checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 3);
            }


        } else {
            CommonVariable.isStoragePermissionGranted = true;
        }


        if (ContextCompat.
                checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, 1);
            }


        } else {
            CommonVariable.isAudioRecordPermissionGranted = true;
        }


    }

    /**
     * Request codes match requestRequiredPermissions: 1 is audio, 2 is camera, 3 is storage. An
     * empty result array, as on cancel, sets no flag. An audio grant is followed by a storage
     * request if storage is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // WebRTCHandler gets the audio grant through its media flag, and the camera
                    // grant in case 2 through its own setter.
                    WebRTCHandler.INSTANCE.setMediaPermissionGranted(true);
                    CommonVariable.isAudioRecordPermissionGranted = true;

                    if (ContextCompat.
                            checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 3);
                        }


                    } else {
                        CommonVariable.isStoragePermissionGranted = true;
                    }
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.d(TAG, "Camera Permission Denied");
                }
                return;
            }

            // After the camera result, granted or not, audio is asked for if it is still missing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    WebRTCHandler.INSTANCE.setCameraPermissionGranted(true);
                    CommonVariable.isCameraRecordPermissionGranted = true;
                }

                if (ContextCompat.
                        checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{
                                Manifest.permission.RECORD_AUDIO
                        }, 1);
                    }


                } else {
                    CommonVariable.isAudioRecordPermissionGranted = true;
                }


                return;
            }

            // Storage is the end of the chain: a grant sets the flag and no further request is
            // made.
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    CommonVariable.isStoragePermissionGranted = true;
                }
                return;
            }

        }
    }


}
