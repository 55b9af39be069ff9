/*
 * Shows an audio-only call screen and runs the local side of a WebRTC call through the shared
 * WebRTCHandler singleton, the same object VideoCallFragment uses. onCreateView binds the
 * controls, registers the fragment with the handler and calls setupPeerConnection. When no call is
 * running, that method creates the factory, one audio track and a local stream, and then asks the
 * handler to create the peer connection. The mic and speaker buttons toggle state held on the
 * handler. Hang-up or back sends a bye or reject message, releases the handler's resources and
 * returns to the chat screen. All of this work runs on AsyncTask background threads, with icon and
 * status changes posted to the UI thread.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationMessage;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;

public class VoiceCallFragment extends Fragment implements View.OnClickListener {
    ImageView hangupCallControl;
    ImageView speakerControl;
    ImageView microphoneControl;
    TextView textCallerName;
    TextView textCallStatus;
    TextView textCallDuration;

    /**
     * Holds the shared call state; the audio manager, factory, track and stream created here are
     * written onto this singleton.
     */
    WebRTCHandler conversationInfo = WebRTCHandler.INSTANCE;
    MessageFactory messageFactory = MessageFactory.INSTANCE;
    Context context;
    FragmentActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.revechatsdk_fragment_voice_call, container, false);
        // The caller is set to the current agent id before any media setup starts.
        conversationInfo.setCaller(ChatAgent.INSTANCE.getAgentId());
        hangupCallControl = (ImageView) view.findViewById(R.id.img_end_call);
        speakerControl = (ImageView) view.findViewById(R.id.img_speaker);
        microphoneControl = (ImageView) view.findViewById(R.id.img_mic);
        textCallerName = (TextView) view.findViewById(R.id.text_caller_name);
        textCallStatus = (TextView) view.findViewById(R.id.text_call_status);
        textCallDuration = (TextView) view.findViewById(R.id.text_call_duration);
        // The host activity is captured once for the background tasks, which use it for system
        // services and runOnUiThread.
        context = getActivity();
        activity = getActivity();

        // The duration text starts hidden, and nothing in this class shows it again.
        textCallDuration.setVisibility(View.GONE);

        speakerControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlSpeaker();
            }
        });

        microphoneControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlMic();
            }
        });

        hangupCallControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCall();

            }
        });

        // Registers this fragment with the handler before setupPeerConnection reaches
        // createPeerConnection.
        conversationInfo.setCurrentFragment(this);
        setupPeerConnection();

        return view;
    }

    @Override
    public void onClick(View view) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host must be an AppCompatActivity for the cast below; invalidating its options menu
        // lets it rebuild the menu after the call screen is destroyed.
        Logger.logDebug("ImageViewFragment", "onDestroy voice");
        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }
    public void controlSpeaker() {
        final AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // Fetches the AudioManager, stores it on the handler and flips speakerphone,
                // posting the matching loudspeaker icon to the UI thread. The call starts with the
                // speaker off, so the first tap turns it on.
                conversationInfo.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (conversationInfo.audioManager.isSpeakerphoneOn()) {
                    conversationInfo.audioManager.setSpeakerphoneOn(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerControl.setImageResource(R.mipmap.revechatsdk_loudspeaker_off);
                        }
                    });

                } else {
                    conversationInfo.audioManager.setSpeakerphoneOn(true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerControl.setImageResource(R.mipmap.revechatsdk_loudspeaker_on);
                        }
                    });
                }

                return null;
            }
        };

        task.execute();


    }

    public void controlMic() {

        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Flips the shared audio track between enabled and disabled and shows mute_off or
                // mute_on to match. It does nothing if setup has not created the track yet.
                if (conversationInfo.localAudioTrack != null) {
                    if (conversationInfo.localAudioTrack.enabled()) {
                        conversationInfo.localAudioTrack.setEnabled(false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                microphoneControl.setImageResource(R.mipmap.revechatsdk_mute_on);
                            }
                        });
                    } else {
                        conversationInfo.localAudioTrack.setEnabled(true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                microphoneControl.setImageResource(R.mipmap.revechatsdk_mute_off);
                            }
                        });
                    }
                }

                return null;
            }
        };

        task.execute();

    }

    public void cancelCall() {

        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    Log.d("TAG", "cancelCall ");
                    Log.d("ImageViewFragment", "isWebRTCCallRunning: " + conversationInfo.isWebRTCCallRunning());
                    // A running call gets a bye message and an ended-call chat note. Otherwise
                    // releaseDtmfTone is called and a reject message is sent, with no note.
                    if (conversationInfo.isWebRTCCallRunning()) {
                        ConversationMessage conversationMessage = messageFactory.createByeMessage(
                                ChatAgent.INSTANCE.getAgentId(), conversationInfo.getConversationId());
                        // Here the chat screen is shown and the note inserted before
                        // releaseResource runs. The conversation id has already been read into the
                        // message at that point.
                        MessageSender.INSTANCE.send(conversationMessage);
                        UIManager.INSTANCE.showChattingInterface();
                        // Runs synchronously on this task's background thread, because this
                        // class's insertCallNotification starts no task of its own.
                        insertCallNotification(getString(R.string.revechatsdk_voice_call_ended));
                        conversationInfo.releaseResource();
                    } else {

                        conversationInfo.releaseDtmfTone();
                        ConversationMessage conversationMessage = messageFactory.createRejectMessage(
                                ChatAgent.INSTANCE.getAgentId(), conversationInfo.getConversationId());
                        MessageSender.INSTANCE.send(conversationMessage);
                        UIManager.INSTANCE.showChattingInterface();
                        conversationInfo.releaseResource();
                    }
                }catch(Exception e){
                    // Any exception in either path is logged and releaseResource is tried once
                    // more, so a failed send still attempts to free the call's resources; a second
                    // failure is only logged.
                    Log.d("ImageViewFragment", "End Call Error: "+e);
                    try {
                        conversationInfo.releaseResource();
                    } catch (Exception releaseError) {
                        Log.d("ImageViewFragment", "Release Error: " + releaseError);
                    }
                }
                return null;
            }
        };

        task.execute();

    }

    public void updateCallStatus(final String callStatusMsg) {
        // Can be called from any thread; the text change is posted to the UI thread and also makes
        // the status view visible.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textCallStatus.setVisibility(View.VISIBLE);
                textCallStatus.setText(callStatusMsg);
            }
        });
    }

    /**
     * Fragments get no back-press callback of their own, so this runs only when the host calls it,
     * and then it acts exactly like the end-call button.
     */
    public void onBackPressed() {
        cancelCall();
    }

    public void onCallStart(long ts) {

    }

    public void insertCallNotification(String callStatusMsg) {
        // Inserts on the calling thread. Its only caller in this class is cancelCall's background
        // task, so the database write stays off the UI thread.
        ChatModel chatModel = new ChatModel(callStatusMsg, System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
        ChatUtils.insertMessage(context, chatModel);
    }

    public void setupPeerConnection() {
        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Setup runs only when no call is running, so recreating the screen mid-call
                // leaves the handler's existing track and stream as they are.
                if (!conversationInfo.isWebRTCCallRunning()) {
                    boolean ret = PeerConnectionFactory.initializeAndroidGlobals(
                            context,  // Context
                            true,  // Audio Enabled
                            true,  // Video Enabled
                            true  // Hardware Acceleration Enabled
                    );

                    // The return value of initializeAndroidGlobals is only logged, and setup
                    // continues whether it reports success or failure.
                    Log.d("REVECHAT", "success or failed" + ret);

                    // The factory is constructed only after the globals have been initialized with
                    // the context above.
                    WebRTCHandler.INSTANCE.peerConnectionFactory = new PeerConnectionFactory();
                    conversationInfo.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Communication mode with the speaker off routes call audio to the earpiece at
                    // the start.
                    conversationInfo.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    conversationInfo.audioManager.setSpeakerphoneOn(false);

                    conversationInfo.localAudioSource = conversationInfo.peerConnectionFactory.createAudioSource(new MediaConstraints());
                    conversationInfo.localAudioTrack = conversationInfo.peerConnectionFactory.createAudioTrack("audio", conversationInfo.localAudioSource);

                    conversationInfo.localAudioTrack.setEnabled(true);

                    // The local stream holds only the audio track; no camera or renderer is set up
                    // here, so no video is sent.
                    conversationInfo.localMediaStream = conversationInfo.peerConnectionFactory.createLocalMediaStream("localstream");
                    conversationInfo.localMediaStream.addTrack(conversationInfo.localAudioTrack);

                    // Called last, once the audio track and stream are stored on the handler.
                    conversationInfo.createPeerConnection();
                }

                return null;
            }
        };
        task.execute();
    }
}
