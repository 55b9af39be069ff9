/*
 * Shows a video call screen and runs the local side of a WebRTC call through the shared
 * WebRTCHandler singleton. onCreateView binds the controls, registers the fragment with the
 * handler, points VideoRendererGui at the GLSurfaceView and then calls setupPeerConnection. When
 * no call is running, that method builds the factory, an audio track, a front-camera video track,
 * the local stream and three renderers, and then asks the handler to create the peer connection.
 * onRemoteMediaStreamArrived later replaces the full-screen self view with the remote video and
 * moves the self view into a small inset. The mic, speaker and hang-up controls each do their work
 * in an AsyncTask and post icon changes back to the UI thread.
 */
package com.elvalio.revechatsdk.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.opengl.GLSurfaceView;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.webrtc.WebRTCHandler;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;

public class VideoCallFragment extends Fragment implements View.OnClickListener {
    ImageView hangupCallControl;
    TextView textCallerName;
    ImageView speakerControl;
    ImageView microphoneControl;
    TextView textCallStatus;
    TextView textCallDuration;
    /**
     * Same singleton instance that VoiceCallFragment uses; the audio manager, factory, tracks and
     * stream created here are stored on it rather than in the fragment.
     */
    WebRTCHandler conversationInfo = WebRTCHandler.INSTANCE;

    GLSurfaceView videoView;
    private VideoRenderer localRenderer;
    private Context context;
    private FragmentActivity activity;
    /**
     * Static, so it is shared by every instance; it is set to true only once remote media arrives
     * and is never reset in this class.
     */
    public static boolean isVideoScreenSeen = false;
    /**
     * Full-view renderer (0,0,100,100) that receives the remote video track in
     * onRemoteMediaStreamArrived.
     */
    VideoRenderer otherPeerRenderer;
    /**
     * Inset renderer at x 75, y 50, 25 wide and 20 tall, in percent of the view, so it covers 75%
     * to 100% across and 50% to 70% down; the local video moves here once remote video arrives.
     */
    VideoRenderer renderer;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.revechatsdk_fragment_video_call, container, false);
        // These four flags let the call screen appear over the lock screen, dismiss a non-secure
        // keyguard, switch the display on and keep it on for the whole call.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        hangupCallControl = (ImageView) view.findViewById(R.id.img_end_call);
        textCallerName = (TextView) view.findViewById(R.id.text_caller_name);
        speakerControl = (ImageView) view.findViewById(R.id.img_speaker);
        microphoneControl = (ImageView) view.findViewById(R.id.img_mic);
        textCallStatus = (TextView) view.findViewById(R.id.text_call_status);
        textCallDuration = (TextView) view.findViewById(R.id.text_call_duration);
        // The host activity is captured once; the background tasks use it for runOnUiThread and
        // system services, so it must be set before setupPeerConnection starts below.
        context = getActivity();
        activity = getActivity();

        // The duration text starts hidden, and nothing in this class makes it visible again.
        textCallDuration.setVisibility(View.GONE);
        conversationInfo.setCaller(ChatAgent.INSTANCE.getAgentId());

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

        // Registers this fragment with the handler before setupPeerConnection runs, so the handler
        // already holds it when createPeerConnection is reached.
        conversationInfo.setCurrentFragment(this);
        videoView = (GLSurfaceView) view.findViewById(R.id.glview_call);
        // VideoRendererGui needs its view set before setupPeerConnection calls createGui; no ready
        // callback is passed.
        VideoRendererGui.setView(videoView, null);


        setupPeerConnection();

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    public void controlMic() {

        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Toggles the shared local audio track: an enabled track is disabled and gets the
                // mute_on icon, and a disabled one is enabled and gets mute_off. If
                // setupPeerConnection has not created the track yet, the task does nothing.
                if (conversationInfo.localAudioTrack != null) {
                    if (conversationInfo.localAudioTrack.enabled()) {
                        conversationInfo.localAudioTrack.setEnabled(false);
                        // doInBackground runs off the main thread, so the icon change is posted
                        // back with runOnUiThread.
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

    public void controlSpeaker() {
        final AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // Fetches the AudioManager again, stores it on the handler and flips speakerphone:
                // on becomes off with the loudspeaker_off icon, and off becomes on with
                // loudspeaker_on. setupPeerConnection starts the call with the speaker off, so the
                // first tap turns it on.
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

    public void cancelCall() {
        Log.d("TAG", "calling cancelCall ");
        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // A running call is ended with a bye message and an ended-call note in the chat.
                // Otherwise releaseDtmfTone is called and a reject message is sent, with no chat
                // note.
                if (conversationInfo.isWebRTCCallRunning()) {
                    //end call from here
                    ConversationMessage conversationMessage = MessageFactory.INSTANCE.createByeMessage(
                            ChatAgent.INSTANCE.getAgentId(), conversationInfo.getConversationId());
                    // The conversation id is read into the message before releaseResource runs
                    // below.
                    MessageSender.INSTANCE.send(conversationMessage);
                    conversationInfo.releaseResource();
                    UIManager.INSTANCE.showChattingInterface();
                    // getString needs the fragment still attached to its activity when this
                    // background step reaches it.
                    insertCallNotification(getString(R.string.revechatsdk_video_call_ended));
                } else {
                    conversationInfo.releaseDtmfTone();
                    ConversationMessage conversationMessage = MessageFactory.INSTANCE.createRejectMessage(
                            ChatAgent.INSTANCE.getAgentId(), conversationInfo.getConversationId());
                    MessageSender.INSTANCE.send(conversationMessage);
                    conversationInfo.releaseResource();
                    UIManager.INSTANCE.showChattingInterface();
                }

                return null;
            }
        };

        task.execute();

    }

    public void onCallStart(long ts) {

    }

    /**
     * Can be called from any thread; the update is posted to the UI thread and also makes the
     * status view visible.
     */
    public void updateCallStatus(final String callStatusMsg) {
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
     * and then it hangs up or rejects exactly like the end-call button.
     */
    public void onBackPressed() {
        cancelCall();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host must be an AppCompatActivity for the cast below; invalidating the options menu
        // lets the host rebuild it once the call screen is gone.
        Logger.logDebug("ImageViewFragment", "onDestroy video");
        ((AppCompatActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    public void insertCallNotification(String callStatusMsg) {
        final String callNotification = callStatusMsg;
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Inserts a status-type chat message stamped with the current time, in its own
                // background task, so the caller does not wait for the insert.
                ChatModel chatModel = new ChatModel(callNotification, System.currentTimeMillis(), ChatModel.TYPE_AGENT_STATUS);
                ChatUtils.insertMessage(context, chatModel);
                return null;
            }
        };
        task.execute();

    }

    public void setupPeerConnection() {
        final AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                        Log.d("TAG", "SetupPeerConnection: capturing local video:" + conversationInfo.isWebRTCCallRunning());
                    // Media setup runs only when no call is running, so a fragment recreated
                    // during an active call leaves the handler's existing tracks as they are.
                    if (!conversationInfo.isWebRTCCallRunning()) {

                        Log.d("TAG", "SetupPeerConnection: capturing local video");

                        // The Android globals must be initialized with the context before a
                        // PeerConnectionFactory is constructed; audio, video and hardware
                        // acceleration are all enabled.
                        PeerConnectionFactory.initializeAndroidGlobals(context,
                                true, // AudioDevice - true
                                true, // VideoDevice - true
                                true  // Hardware Acceleration
                        );

                        WebRTCHandler.INSTANCE.peerConnectionFactory = new PeerConnectionFactory();
                        conversationInfo.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Communication mode with the speaker off routes call audio to the
                        // earpiece at the start.
                        conversationInfo.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        conversationInfo.audioManager.setSpeakerphoneOn(false);

                        conversationInfo.localAudioSource = conversationInfo.peerConnectionFactory.createAudioSource(new MediaConstraints());
                        conversationInfo.localAudioTrack = conversationInfo.peerConnectionFactory.createAudioTrack("audio", conversationInfo.localAudioSource);
                        conversationInfo.localAudioTrack.setEnabled(true);
                        Log.d("TAG", "capturing local audio");

                        // Camera and renderer setup has its own catch. If it throws, the error is
                        // logged and the tone and createPeerConnection steps below still run,
                        // while any of the video track, local stream and renderers not yet reached
                        // keep their earlier values.
                        try {

                            Log.d("TAG", "capturing local video");
                            VideoCapturerAndroid videoCapturer;

                            // Capture uses the front-facing camera, with no camera event handler.
                            videoCapturer = VideoCapturerAndroid.create(
                                    CameraEnumerationAndroid.getNameOfFrontFacingDevice(), null);

                            conversationInfo.localVideoSource = conversationInfo.peerConnectionFactory.createVideoSource(videoCapturer, new MediaConstraints());
                            conversationInfo.localVideoTrack = conversationInfo.peerConnectionFactory.createVideoTrack("video", conversationInfo.localVideoSource);
                            conversationInfo.localVideoTrack.setEnabled(true);

                            Log.d("TAG", "capturing local video");
                            conversationInfo.localMediaStream = conversationInfo.peerConnectionFactory.createLocalMediaStream("localstream");
                            conversationInfo.localMediaStream.addTrack(conversationInfo.localAudioTrack);
                            conversationInfo.localMediaStream.addTrack(conversationInfo.localVideoTrack);

                            // All three renderers are created together. localRenderer and
                            // otherPeerRenderer both fill the view, but only localRenderer is
                            // attached now, so the user first sees their own camera full screen.
                            localRenderer = VideoRendererGui.createGui(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
                            otherPeerRenderer = VideoRendererGui.createGui(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
                            renderer = VideoRendererGui.createGui(75, 50, 25, 20, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);

                            conversationInfo.localVideoTrack.addRenderer(localRenderer);

                            Log.d("TAG", "setting local renderer");
                        } catch (Exception e) {
                            Log.d("TAG", "local render error: " + e);
                        }
                        // When the originator value is 0, a ringtone tone plays on the voice-call
                        // stream at volume 80 out of 100; cancelCall calls releaseDtmfTone on its
                        // not-running path.
                        if (conversationInfo.getCallOriginator() == 0) {

                            conversationInfo.dtmfGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
                            conversationInfo.dtmfGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                        }
                        // Called only after the local tracks and stream have been stored on the
                        // handler.
                        conversationInfo.createPeerConnection();

                            } //End if running call

                        } catch (Exception e) {
                             Log.d("TAG", "End Call Error: " + e);
                        }






                return null;
            }
        };
        task.execute();
    }

    public void onRemoteMediaStreamArrived(final MediaStream mediaStream) {

        try {
            // A new single-thread executor runs the renderer swap; calling shutdown right after
            // submitting lets that one queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        Log.d("TAG", "remote media arrived");


                        isVideoScreenSeen = true;

                        // The full-screen self view is detached and disposed first so the same
                        // full area can show the remote video. If the stream has no video track,
                        // nothing replaces it and the local video is no longer shown.
                        conversationInfo.localVideoTrack.removeRenderer(localRenderer);
                        localRenderer.dispose();
                        if (mediaStream.videoTracks.size() > 0) {
                            // Only the first remote video track is rendered, and the local track
                            // then goes to the small inset renderer.
                            mediaStream.videoTracks.getFirst().addRenderer(otherPeerRenderer);

                            conversationInfo.localVideoTrack.addRenderer(renderer);
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "Remote Media Arrival Error: " + e);
                    }

                }
            });
            executor.shutdown();

        }catch (Exception e){
            Log.d("TAG", "Remote Media Arrival Error: "+e);
        }


    }
}
