/*
 * Runs the chat screen: it shows stored chat messages in a list fed by a cursor loader, sends
 * typed messages along with typing and live-preview notifications, and lets the user attach
 * documents, photos, videos and gallery images for upload. The list reloads through the loader
 * callbacks. A broadcast receiver, registered in onAttach and removed in onDetach, also redraws
 * the list when the refresh action arrives. Attachment buttons check runtime permissions first;
 * when one is missing, permissionActionType records which button asked, so
 * onRequestPermissionsResult can resume that action. Picker and camera results come back in
 * onActivityResult, which checks or compresses the file and hands it to the upload task, while the
 * options menu offers clearing, closing, attaching and calls according to chat state, message
 * count and client package.
 */
package com.elvalio.revechatsdk.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.core.content.FileProvider;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.DialogYesNo;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.chat.ChatSession;
import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.httptask.UploadFileTask;
import com.elvalio.revechatsdk.state.ChatState;
import com.elvalio.revechatsdk.storage.TableChat;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;
import com.elvalio.revechatsdk.webrtc.constants.MessageType;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own loader callbacks for the chat table cursor, text watcher for the message box and
 * click listener for the buttons and attachment rows, so all of those events arrive in the methods
 * below and share the fields of one instance.
 */
public class ChatFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher,
        View.OnClickListener {

    private static final String TAG = "ChatFragment";
    EditText editTextMessage;
    LinearLayout mRevealView;
    /**
     * True while the attachment panel is closed; toggleRevealView reads it to choose between
     * opening and closing, and after a close it turns true only once the closing animation has
     * ended.
     */
    boolean hidden = true;
    Animator mAnimator;
    private RecyclerView recyclerView;
    /**
     * Public and static so code outside this fragment can read or set it; onCreateView sets it
     * true and onLoadFinished sets it false once it has scrolled to the last row.
     */
    public static boolean scrollListToBottom = true;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatListCursorAdapter adapter;
    /**
     * Loader id used with the activity's loader manager; reusing the same id lets initLoader
     * reconnect to an existing loader instead of creating a second one.
     */
    private int LOADER_ID = 1;
    private Button sendMessage, startChatButton;
    private LinearLayout attachDocument, attachFromCamera, recordFromCamera,
            attachFromGallery, sendMessageLayout, startChatLayout;
    private View coverView;
    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell a
     * document pick, a photo capture and a gallery pick apart.
     */
    public static final int REQUEST_PICK_FILE = 1;
    public static final int REQUEST_OPEN_CAMERA = 2;
    public static final int REQUEST_LOAD_IMAGE = 3;
    /**
     * Distinct from the other request codes, so onActivityResult can tell a video capture apart.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 4;

    /**
     * Action types stored in permissionActionType, not request codes; they record which button
     * asked for permission so the grant can resume that button's action.
     */
    public static final int PERMISSION_FOR_PICK_DOCUMENTS = 1;
    public static final int PERMISSION_FOR_OPEN_CAMERA = 2;
    public static final int PERMISSION_FOR_LOAD_IMAGE = 3;
    public static final int PERMISSION_FOR_AGENT_LOCATION = 4;
    private static final int PERMISSION_FOR_RECORD_VIDEO = 5;

    /**
     * Set just before each permission request and read in onRequestPermissionsResult; a later
     * request overwrites it, so it reflects only the most recent button.
     */
    private int permissionActionType;

    /**
     * Request codes actually passed to requestPermissions: storage-only requests use the first,
     * camera-plus-storage requests the second.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final int PERMISSIONS_REQUEST_ACCESS_CAMERA = 2;
    /**
     * Broadcast action that ListUpdateListener listens for; CHAT_ID names the extra holding a
     * message row id and is also used as the argument key for ImageViewFragment.
     */
    public static final String ACTION_REFRESH_LIST = "refresh_list";
    public static final String CHAT_ID = "chat_id";
    /**
     * Time of the last keystroke, written in beforeTextChanged on the UI thread and read by the
     * typing timer thread; both accesses lock this fragment.
     */
    private Date lastTypeTime = null;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * True from the first keystroke that sent a typing notification until the timer run that sends
     * the stop notification, so one start is sent per burst of typing.
     */
    private boolean isTypingStart = false;
    /**
     * Kept across the camera activity so onActivityResult can find the recorded video; that branch
     * looks the video up by this file, not by the returned intent.
     */
    private File videoCaptureFile;
    /**
     * A single receiver instance, so the one registered in onAttach is the same object removed in
     * onDetach.
     */
    private ListUpdateListener listUpdateListener = new ListUpdateListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is not attached to the container here; the fragment manager attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.revechatsdk_fragment_chat, container, false);
        // Clears the title on the hosting activity's support action bar, which requires that
        // stored context to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) ReveChatActivity.INSTANCE.context).getSupportActionBar();
        actionBar.setTitle("");
        mRevealView = (LinearLayout) view.findViewById(R.id.reveal_items);

        attachDocument = (LinearLayout) view.findViewById(R.id.attachDocument);
        attachFromCamera = (LinearLayout) view.findViewById(R.id.attachFromCamera);
        recordFromCamera = (LinearLayout) view.findViewById(R.id.recordFromCamera);
        attachFromGallery = (LinearLayout) view.findViewById(R.id.attachFromGallery);
        sendMessageLayout = (LinearLayout) view.findViewById(R.id.sendLayout);
        startChatLayout = (LinearLayout) view.findViewById(R.id.startChatLayout);

        // The start-chat row stays hidden until hideSendMessageLayout swaps it in for the send
        // row.
        startChatLayout.setVisibility(View.GONE);

        coverView = view.findViewById(R.id.coverView);

        // INVISIBLE rather than GONE keeps the panel's size in layout, which toggleRevealView uses
        // for the reveal radius.
        mRevealView.setVisibility(View.INVISIBLE);

        attachDocument.setOnClickListener(this);
        attachFromCamera.setOnClickListener(this);
        recordFromCamera.setOnClickListener(this);
        attachFromGallery.setOnClickListener(this);
        // The cover view is shown only while the attachment panel is open, and tapping it closes
        // the panel through onClick.
        coverView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(ReveChatActivity.INSTANCE.context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        editTextMessage = (EditText) view.findViewById(R.id.enterMessage);
        editTextMessage.addTextChangedListener(this);
        sendMessage = (Button) view.findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(this);
        startChatButton = (Button) view.findViewById(R.id.startChat);
        startChatButton.setOnClickListener(this);
        // Send starts disabled and half transparent (alpha 128 of 255) since the box is empty;
        // onTextChanged switches it to full alpha once trimmed text is present.
        sendMessage.getBackground().setAlpha(128);
        sendMessage.setEnabled(false);
        adapter = new ChatListCursorAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // Reset so a freshly created view scrolls to the bottom on its first load.
        scrollListToBottom = true;
        // Starts or reconnects to the chat table loader; its cursor arrives in onLoadFinished and
        // is swapped into the adapter.
        ReveChatActivity.INSTANCE.getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        // Storage permission is asked as soon as the view is made; the action type 4 stored here
        // matches neither of the types onRequestPermissionsResult acts on for a storage grant, so
        // a grant opens nothing.
        if (ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionActionType = 4;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        return view;
    }

    /**
     * Swaps the send row for the start-chat row and closes the soft keyboard, leaving the start
     * button as the way forward.
     */
    public void hideSendMessageLayout() {
        sendMessageLayout.setVisibility(View.GONE);
        startChatLayout.setVisibility(View.VISIBLE);
        Utils.hideSoftKeyPad(ReveChatActivity.INSTANCE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_LIST);
        // Registered on the stored activity context, so onDetach must unregister the same receiver
        // from that same context.
        ReveChatActivity.INSTANCE.context.registerReceiver(listUpdateListener, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with onAttach; unregistering a receiver that is not registered throws, so the two
        // calls must stay matched.
        ReveChatActivity.INSTANCE.context.unregisterReceiver(listUpdateListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.logInfo(TAG, "beforeTextChanged");
        // Locked so the timer thread started in onTextChanged never reads lastTypeTime while this
        // thread writes it.
        synchronized (this) {
            lastTypeTime = new Date();
            // Only the first change of a burst sends the start notification; later changes just
            // move lastTypeTime forward.
            if (!isTypingStart) {
                ChatApi.proceedToSendTypingNotification();
                isTypingStart = true;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.logInfo(TAG, "onTextChanged");
        // Whitespace-only text counts as empty, matching the trimmed message that onClick sends.
        if (s.toString().trim().length() == 0) {
            sendMessage.setEnabled(false);
            sendMessage.getBackground().setAlpha(128);
        } else {
            sendMessage.setEnabled(true);
            sendMessage.getBackground().setAlpha(255);
        }

        // Each change makes its own Timer with one background thread; the task cancels that timer
        // when it runs, so each thread ends after one run.
        Timer t = new Timer();

        // stops the typing notification once no text change happened for a second
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                t.cancel();

                Date myRunTime = new Date();

                synchronized (ChatFragment.this) {
                    // Stops only if a full second has passed since the last keystroke. Example:
                    // keys at 0 ms and 600 ms; the first task runs at 1000 ms, sees 600 + 1000 >
                    // 1000 and does nothing, and the second runs at 1600 ms, sees 1600 <= 1600 and
                    // sends the stop.
                    if ((lastTypeTime.getTime() + 1000) <= myRunTime.getTime()) {
                        Logger.logInfo(TAG, "typing finished!!!");
                        ChatApi.proceedToStopSendingTypingNotification();
                        isTypingStart = false;
                    }
                }

            }
        };
        t.schedule(tt, 1000);
        String msg = editTextMessage.getText().toString().trim();
        // Every change, deletions included, sends the current trimmed text as a live preview;
        // clearing the box after a send therefore sends an empty preview.
        ChatApi.proceedToSendSneakPeekMessage(msg, MessageType.SNEAK_PEEK);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.logInfo(TAG, "afterTextChanged");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of every row in the chat table, oldest first by the time column, so
        // the newest messages sit at the end of the list.
        return new CursorLoader(ReveChatActivity.INSTANCE.context,
                TableChat.getContentUri(ReveChatActivity.INSTANCE.context), null, null, null, "time asc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.logInfo(TAG, "onLoadFinished");
        // Scrolls to the last position before the swap; with 5 rows it scrolls to position 4. A
        // null or empty cursor leaves both the scroll position and the flag unchanged.
        if (data != null && data.getCount() != 0) {
            Logger.logInfo(TAG, "scroll to bottom,data count:" + data.getCount());
            mLinearLayoutManager.scrollToPosition(data.getCount() - 1);
            scrollListToBottom = false;
        }

        adapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops using data the
        // loader is about to make unavailable.
        adapter.swapCursor(null);
    }

    @Override
    public void onClick(View view) {
        // Each branch below tests the view id on its own rather than through else-if; only one id
        // can match a given click.
        int viewId = view.getId();
        if (viewId == R.id.sendMessage) {
            // These checks run only when the stored context is the chat activity itself, since
            // they need its snack bar and socket failure counter.
            if (ReveChatActivity.INSTANCE.context instanceof ReveChatActivity) {
                ReveChatActivity mContext = (ReveChatActivity) ReveChatActivity.INSTANCE.context;
                // Missing internet only shows a notice and the send still goes ahead, whereas a
                // positive socket failure count shows a notice and stops the send.
                if (!Utils.isInternetAvailable(ReveChatActivity.INSTANCE.context)) {
                    mContext.displaySnackBar(getString(R.string.revechatsdk_no_internet));
                }
                if (mContext.socketFailureCounter > 0) {
                    mContext.displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                    return;
                }
            }
            String msg = editTextMessage.getText().toString().trim();
            Logger.logDebug(TAG, "sending message:" + msg);
            ChatApi.proceedToSendMessage(msg, MessageType.CHAT);
            // Clearing the box fires the text watcher, which disables send again and may start a
            // fresh typing notification.
            editTextMessage.setText("");
        }
        if (viewId == R.id.coverView)
            toggleRevealView();
        if (viewId == R.id.attachDocument) {
            if (ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                showFileChooser();
            } else {
                permissionActionType = PERMISSION_FOR_PICK_DOCUMENTS;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // Each attachment row closes the panel after starting its action or its permission
            // request.
            toggleRevealView();
        }
        if (viewId == R.id.attachFromCamera) {
            // Photos need both camera and storage; if either is missing, both are requested with
            // camera first, an order onRequestPermissionsResult relies on.
            if ((ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) &&

                    (ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED)) {
                openCamera();
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                permissionActionType = PERMISSION_FOR_OPEN_CAMERA;
                requestPermissions(permissions, PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
            toggleRevealView();
        }
        if (viewId == R.id.recordFromCamera) {
            // Video uses the same two permissions and order as photos, and differs only in the
            // stored action type, which picks video capture after a grant.
            if ((ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) &&

                    (ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED)) {
                openCameraForVideo();
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                permissionActionType = PERMISSION_FOR_RECORD_VIDEO;
                requestPermissions(permissions, PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
            toggleRevealView();
        }
        if (viewId == R.id.attachFromGallery) {
            // The gallery needs only storage permission.
            if (ContextCompat.checkSelfPermission(ReveChatActivity.INSTANCE.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                permissionActionType = PERMISSION_FOR_LOAD_IMAGE;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            toggleRevealView();
        }
        // Replaces this fragment in the container with MainFragment showing its loader; no back
        // stack entry is added, so Back does not return here.
        if (viewId == R.id.startChat) {
            MainFragment mainFrag = new MainFragment();
            Bundle args = new Bundle();
            args.putInt(MainFragment.MESSAGE_TYPE, MainFragment.MESSAGE_SHOW_LOADER);
            mainFrag.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.container, mainFrag).commit();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Logger.logDebug(TAG, "onPrepareOptionsMenu");
        // The menu is rebuilt from empty on every call, so in the feedback state it stays empty.
        menu.clear();
        if (ChatSession.INSTANCE.getChatState() != ChatState.FEEDBACK) {
            // With stored messages the full chat menu is used; with none, only the close menu.
            if (ChatUtils.getChatCount(ReveChatActivity.INSTANCE.context) > 0) {
                ReveChatActivity.INSTANCE.getMenuInflater().inflate(R.menu.revechatsdk_menu_chat, menu);
                // Call items appear only on the advanced or enterprise packages, and each one is
                // further gated by its own voice or video flag.
                if (ClientInfo.INSTANCE.getPackageId() == com.elvalio.revechatsdk.Utility.Package.ADVANCED ||
                        ClientInfo.INSTANCE.getPackageId() == com.elvalio.revechatsdk.Utility.Package.ENTERPRISE) {

                    if (ClientInfo.INSTANCE.isVoiceEnabled()) {
                        menu.findItem(R.id.action_voice_call).setVisible(true);
                    } else {
                        menu.findItem(R.id.action_voice_call).setVisible(false);
                    }
                    if (ClientInfo.INSTANCE.isVideoEnabled()) {
                        menu.findItem(R.id.action_video_call).setVisible(true);
                    } else {
                        menu.findItem(R.id.action_video_call).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.action_voice_call).setVisible(false);
                    menu.findItem(R.id.action_video_call).setVisible(false);
                }
            } else {
                ReveChatActivity.INSTANCE.getMenuInflater().inflate(R.menu.revechatsdk_menu_close, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_clear_all) {
            final DialogYesNo dialogYesNo;
            // The dialog's message and second button differ when there are no messages; the yes
            // action below clears in either case.
            if (ChatUtils.getChatCount(ReveChatActivity.INSTANCE.context) != 0)
                dialogYesNo = new DialogYesNo(ReveChatActivity.INSTANCE.context,
                        getString(R.string.revechatsdk_clear_chat) + "?", getString(R.string.revechatsdk_msg_clear_all_chat),
                        getString(R.string.revechatsdk_txt_clear), getString(R.string.revechatsdk_cancel), true);
            else
                dialogYesNo = new DialogYesNo(ReveChatActivity.INSTANCE.context,
                        getString(R.string.revechatsdk_clear_chat) + "?", getString(R.string.revechatsdk_no_text_clear_messages),
                        getString(R.string.revechatsdk_txt_clear), getString(R.string.revechatsdk_btn_ok), false);
            dialogYesNo.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Invalidating the menu after clearing makes onPrepareOptionsMenu run again
                    // with the new message count.
                    ChatUtils.clearAllChat(ReveChatActivity.INSTANCE.context);
                    ((AppCompatActivity) ReveChatActivity.INSTANCE.context).supportInvalidateOptionsMenu();
                    dialogYesNo.dismiss();
                }
            });
            dialogYesNo.setNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogYesNo.dismiss();
                }
            });
            dialogYesNo.show();
        } else if (itemId == R.id.action_close) {
            final DialogYesNo dialogYesNo = new DialogYesNo(ReveChatActivity.INSTANCE.context,
                    getString(R.string.revechatsdk_close_chat) + "?", getString(R.string.revechatsdk_msg_close_chat),
                    getString(R.string.revechatsdk_btn_ok), getString(R.string.revechatsdk_cancel), true);

            dialogYesNo.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.logDebug(TAG, "yes click,chat state:" + ChatSession.INSTANCE.getChatState());
                    try {
                        // A local status row saying the user left is inserted first; if that fails
                        // it is only logged and the close still goes ahead.
                        ChatModel chatModel = new ChatModel(getString(R.string.revechatsdk_you_left_chat), System.currentTimeMillis(),
                                ChatModel.TYPE_AGENT_STATUS);
                        ChatUtils.insertMessage(ReveChatActivity.INSTANCE.context, chatModel);
                    } catch (Exception e) {
                        Logger.logStackTrace(TAG, e);
                    }

                    ((ReveChatActivity) ReveChatActivity.INSTANCE.context).isChatClosedManually = true;
                    // The activity's manual-close flag is set just before the close call, so it is
                    // already true when the close is handled; the feedback form is shown after the
                    // dialog is dismissed.
                    ChatApi.proceedToCloseChat();

                    dialogYesNo.dismiss();
                    UIManager.INSTANCE.showFeedBackForm();
                }
            });
            dialogYesNo.setNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogYesNo.dismiss();
                }
            });
            dialogYesNo.show();
        } else if (itemId == R.id.action_attach) {
            toggleRevealView();
        } else if (itemId == R.id.action_voice_call) {
            try {

                // The running-call check, the voice type, originator 0 and the window request all
                // run on the AsyncTask's worker thread; while a video call is running nothing
                // happens.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        if (!WebRTCHandler.INSTANCE.isVideoCallRunning()) {
                            WebRTCHandler.INSTANCE.setCallType("voice");
                            WebRTCHandler.INSTANCE.setCallOriginator(0);
                            UIManager.INSTANCE.showVoiceCallWindow();
                        }
                        return null;
                    }
                }.execute();
            } catch (android.content.ActivityNotFoundException activityException) {
                Log.d("Calling a Phone Number", "Call failed" + activityException);
            }
        } else if (itemId == R.id.action_video_call) {
            try {
                // Same path as the voice call, with the video call type and the video window.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        if (!WebRTCHandler.INSTANCE.isVideoCallRunning()) {
                            WebRTCHandler.INSTANCE.setCallType("video");
                            WebRTCHandler.INSTANCE.setCallOriginator(0);
                            UIManager.INSTANCE.showVideoCallWindow();
                        }
                        return null;
                    }
                }.execute();
            } catch (android.content.ActivityNotFoundException activityException) {
                Log.d("Calling a Phone Number", "Call failed" + activityException);
            }
        }
        // Every branch falls through to the superclass, so the returned value is the default
        // handling's result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the activity to rebuild its options menu once this fragment is destroyed.
        Logger.logDebug(TAG, "onDestroy");
        ((AppCompatActivity) ReveChatActivity.INSTANCE.context).supportInvalidateOptionsMenu();
    }

    /**
     * Opens or closes the attachment panel and shows the cover view while it is open. From
     * Lollipop on, both reveal animators are built on every call and only the one for the current
     * direction runs; older versions just flip visibility.
     */
    private void toggleRevealView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = (mRevealView.getLeft() + mRevealView.getRight());
            int cy = mRevealView.getTop();
            // get the radii for the clipping circle
            int startradius = 0;
            // The reveal grows to the panel's larger side: a 600 by 200 panel gets radius 600, and
            // closing shrinks from 600 back to 0.
            int endradius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
            // create the animator for this view (the start radius is zero)
            Animator animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, startradius, endradius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Opening takes 400 ms with ease-in-out; the closing animator keeps the framework's
            // default duration and interpolator.
            animator.setDuration(400);
            int reverse_startradius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
            int reverse_endradius = 0;
            Animator animate = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, reverse_startradius, reverse_endradius);
            if (hidden) {
                mRevealView.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
                //Show the cover view above the send message layout
                coverView.setVisibility(View.VISIBLE);

            } else {
                // The panel must stay visible while it shrinks; the listener hides it and sets
                // hidden only when the animation ends.
                mRevealView.setVisibility(View.VISIBLE);
                animate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mRevealView.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                });
                animate.start();
                //Remove the coverview layout so it can't play under send message layout
                coverView.setVisibility(View.GONE);

            }
        } else {
            // Below Lollipop the panel and cover switch instantly, and hidden changes at once.
            if (hidden) {
                mRevealView.setVisibility(View.VISIBLE);
                hidden = false;
                coverView.setVisibility(View.VISIBLE);
            } else {
                mRevealView.setVisibility(View.INVISIBLE);
                hidden = true;
                coverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a chooser for content of any type while hinting Word, plain text and PDF through the
     * extra MIME types; the pick returns with REQUEST_PICK_FILE.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        String[] mimetypes = {"application/msword", "text/plain", "application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."),
                REQUEST_PICK_FILE);
    }

    /**
     * The camera app writes the photo straight into a temp file through a FileProvider URI. Every
     * app that can handle the capture intent is granted read and write access to that URI, and the
     * intent carries the same flags, so whichever app runs can write it. Any failure along the way
     * is only logged and no camera opens.
     */
    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File captureImage = ChatUtils.createTempFile(getContext());
            Uri contentUri = FileProvider.getUriForFile(ReveChatActivity.INSTANCE.context,
                    FileUtils.getFileProviderAuthority(ReveChatActivity.INSTANCE.context), captureImage);
            List<ResolveInfo> resInfoList = ReveChatActivity.INSTANCE.context
                    .getPackageManager()
                    .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                ReveChatActivity.INSTANCE.context.grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA);
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    /**
     * Same flow as openCamera, for video; the temp file is also kept in videoCaptureFile so
     * onActivityResult can find the recording.
     */
    private void openCameraForVideo() {
        try {
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            File captureImage = ChatUtils.createTempVideoFile(getContext());
            videoCaptureFile = captureImage;
            Uri contentUri = FileProvider.getUriForFile(ReveChatActivity.INSTANCE.context,
                    FileUtils.getFileProviderAuthority(ReveChatActivity.INSTANCE.context), captureImage);
            List<ResolveInfo> resInfoList = ReveChatActivity.INSTANCE.context
                    .getPackageManager()
                    .queryIntentActivities(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                ReveChatActivity.INSTANCE.context.grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
        } catch (Exception e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    /**
     * Picks from the shared images store; the chosen item's URI comes back in the result intent.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, REQUEST_LOAD_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = null;

            if (requestCode == REQUEST_PICK_FILE) {
                // A document pick that returns no intent ends here without any message.
                if (data == null) {
                    //no data present
                    return;
                }
                Uri fileUri = data.getData();
                Logger.logDebug(TAG, "File Uri : " + fileUri);

                String mimeType = FileUtils.getMimeType(ReveChatActivity.INSTANCE.context, fileUri);
                Logger.logDebug(TAG, "mimeType:" + mimeType);
                // Accepts Word, plain text, MP4 video and PDF by MIME type; any other type, or no
                // type at all, gets the invalid-file toast.
                if (mimeType != null && (mimeType.equalsIgnoreCase("application/msword")
                        || mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("video/mp4")
                        || mimeType.equalsIgnoreCase("application/pdf"))) {
                    try {
                        FileInputStream input = (FileInputStream) ReveChatActivity.INSTANCE.context
                                .getContentResolver()
                                .openInputStream(fileUri);
                        // Size in whole megabytes, rounded down by integer division: 9.9 MB gives
                        // 9 and is uploaded, 10.0 MB gives 10 and is refused. Any failure opening
                        // or measuring the stream falls to the invalid-file toast.
                        int fileSize = (int) (input.getChannel().size() / (1024 * 1024));
                        input.close();
                        Logger.logDebug(TAG, "File size is " + fileSize + " MB");
                        if (fileSize < 10) {
                            // Uploads by URI under the form field datafile; the other branches
                            // upload by file path to the same endpoint and field.
                            UploadFileTask.executeTask(ReveChatActivity.INSTANCE.context, fileUri,
                                    "https://dashboard.chat-service.example:8001/", "datafile");
                        } else {
                            Toast.makeText(ReveChatActivity.INSTANCE.context, R.string.revechatsdk_large_file, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Logger.logStackTrace(TAG, e);
                        Toast.makeText(ReveChatActivity.INSTANCE.context, getString(R.string.revechatsdk_invalid_file),
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ReveChatActivity.INSTANCE.context, getString(R.string.revechatsdk_invalid_file),
                            Toast.LENGTH_LONG).show();
                }
            }
            if (requestCode == REQUEST_OPEN_CAMERA) {
                // The capture file is obtained again through createTempFile; only if it exists is
                // it compressed and the original deleted, otherwise the upload is called with a
                // null path.
                File cameraFile = ChatUtils.createTempFile(ReveChatActivity.INSTANCE.context);
                if (cameraFile.exists()) {
                    filePath = ChatUtils.compressImage(ReveChatActivity.INSTANCE.context, cameraFile.getPath());
                    cameraFile.delete();
                }

                Logger.logDebug(TAG, "filePath : " + filePath);
                UploadFileTask.executeTask(ReveChatActivity.INSTANCE.context, filePath,
                        "https://dashboard.chat-service.example:8001/", "datafile");
            }
            if (requestCode == REQUEST_VIDEO_CAPTURE) {
                // Uploads the recording as is, without compression; a missing file uploads
                // nothing.
                if (videoCaptureFile != null && videoCaptureFile.exists()) {
                    filePath = videoCaptureFile.getPath();
                    Logger.logDebug(TAG, "video filePath : " + filePath);
                    UploadFileTask.executeTask(ReveChatActivity.INSTANCE.context, filePath,
                            "https://dashboard.chat-service.example:8001/", "datafile");
                }
            }
            if (requestCode == REQUEST_LOAD_IMAGE) {
                Uri fileUri = data.getData();
                Logger.logDebug(TAG, "gallery image uri: " + fileUri);
                // Turns the gallery URI into a file path, compresses that image and uploads the
                // compressed copy's path.
                filePath = ChatUtils.getRealPathFromURI(ReveChatActivity.INSTANCE.context, fileUri);
                Logger.logDebug(TAG, "Absolute Image Path: " + filePath);
                filePath = ChatUtils.compressImage(ReveChatActivity.INSTANCE.context, filePath);
                Logger.logDebug(TAG, "Compressed Image Path: " + filePath);
                UploadFileTask.executeTask(ReveChatActivity.INSTANCE.context, filePath,
                        "https://dashboard.chat-service.example:8001/", "datafile");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, does nothing.
        if (grantResults == null || grantResults.length < 1)
            return;
        // Each camera button sets its own type, so after a grant this continues with the photo or
        // video capture that was asked for. Both permissions must be granted. The request
        // lists CAMERA first and storage second.
        if (permissionActionType == PERMISSION_FOR_OPEN_CAMERA
                || permissionActionType == PERMISSION_FOR_RECORD_VIDEO) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (permissionActionType == PERMISSION_FOR_RECORD_VIDEO)
                    openCameraForVideo();
                else
                    openCamera();
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // For other action types, storage grants resume the gallery or document chooser
            // according to the stored type; the 4 set in onCreateView matches neither and does
            // nothing.
            switch (permissions[0]) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (permissionActionType == PERMISSION_FOR_LOAD_IMAGE)
                        openGallery();
                    else if (permissionActionType == PERMISSION_FOR_PICK_DOCUMENTS)
                        showFileChooser();
                    break;
                // A CAMERA entry in first place opens the document chooser.
                case Manifest.permission.CAMERA:
                    showFileChooser();
                    break;
            }

        }
    }

    /**
     * Opens the tapped image full screen in ImageViewFragment, passing the chat row id and file
     * path. The shared element name myImage_ plus the id must equal the transition name of the
     * target view for the image to animate across; the transaction goes on the back stack so Back
     * returns to the chat.
     */
    public void onImageClicked(long chatId, String path, ImageView img) {
        Fragment fragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CHAT_ID, chatId);
        bundle.putString("file_path", path);
        fragment.setArguments(bundle);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // Transitions need Lollipop; on older versions the fragment is swapped without them.
            fragment.setSharedElementEnterTransition(new DetailsTransition());
            Fade fadeEnter = new Fade();
            Fade fadeExit = new Fade();

            fragment.setEnterTransition(fadeEnter);
            setExitTransition(fadeExit);
            fragment.setSharedElementReturnTransition(new DetailsTransition());
        }

        ReveChatActivity.INSTANCE.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addSharedElement(img, "myImage_" + chatId)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Opens a stored document in another app through a FileProvider URI, with a MIME type guessed
     * from the path.
     */
    public void onDocumentClicked(long chatId, String path) {
        Logger.logDebug(TAG, "onDocumentClicked");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = null;
            Logger.logDebug(TAG, "filePath:" + path);
            if (path.toString().contains(".doc") || path.toString().contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (path.toString().contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (path.toString().contains(".txt")) {
                // txt file
                type = "text/plain";
            } else {
                type = "*/*";
            }

            File captureImage = new File(path);
            Uri contentUri = FileProvider.getUriForFile(ReveChatActivity.INSTANCE.context,
                    FileUtils.getFileProviderAuthority(ReveChatActivity.INSTANCE.context), captureImage);
            List<ResolveInfo> resInfoList = ReveChatActivity.INSTANCE.context
                    .getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every app found for the view intent is granted read and write access to the document
            // URI.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                ReveChatActivity.INSTANCE.context.grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, type);
            // The new-task flag lets the viewer start from the stored context even if it is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReveChatActivity.INSTANCE.context.startActivity(intent);

        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots or no app to
            // view it, is only logged.
            Logger.logStackTrace(TAG, e);
        }
    }

    /**
     * Builds a map query at zoom 12 pinned at the given latitude and longitude, labelled with the
     * agent's name, and restricts the intent to the maps app package.
     */
    public void onLocationClicked(double locLat, double locLong, String agentName) {
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?z=12&t=m&q=loc:" + locLat
                + "+" + locLong + " (" + agentName + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Handles the refresh broadcast: a nonzero chat id makes the adapter drop that row's download
     * id, then the whole list redraws. The extra defaults to 0 when absent, so 0 means no
     * particular row.
     */
    private class ListUpdateListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug(TAG, "refresh list");
            long chatId = intent.getLongExtra(CHAT_ID, 0);
            if (chatId != 0)
                adapter.removeDownloadId(chatId);
            adapter.notifyDataSetChanged();
        }
    }


}
