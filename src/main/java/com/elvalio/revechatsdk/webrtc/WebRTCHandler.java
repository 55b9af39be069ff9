/*
 * Holds the process-wide state of one voice or video call and drives its WebRTC peer connection
 * from setup to teardown. For an outgoing call (originator 0), createPeerConnection creates an
 * offer. The SDP observer trims that offer and sends it in an invite, while ICE candidates are
 * queued until a "100 trying" reply supplies the conversation id. For an incoming invite, the
 * caller, call type and remote offer are stored, a ringing reply is sent and the incoming-call UI
 * is shown; createPeerConnection then applies the offer and builds an answer, which is sent once
 * ICE gathering completes. processConversationMessage dispatches each signalling header and
 * updates the current call fragment. Bye, cancel, busy, a 200 ok for bye, and hangupCall all end
 * in releaseResource, which stops media, disposes the connection and calls reset to restore the
 * idle values.
 */
package com.elvalio.revechatsdk.webrtc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.os.Build;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.ui.ChatUtils;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.elvalio.revechatsdk.ui.UIManager;
import com.elvalio.revechatsdk.ui.VideoCallFragment;
import com.elvalio.revechatsdk.ui.VoiceCallFragment;
import com.elvalio.revechatsdk.webrtc.videocallmessage.CandidateDTO;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationMessage;

import java.util.ArrayList;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * A single-constant enum, so INSTANCE is the one shared holder of call state. Only one call can be
 * tracked at a time, and the observers below reach the same fields through it.
 */
public enum  WebRTCHandler {
    INSTANCE;

    private static String TAG = WebRTCHandler.class.getSimpleName();
    private boolean isPushReceived = false;

    public boolean isVideoCallRunning() {
        return isVideoCallRunning;
    }

    public void setIsVideoCallRunning(boolean isVideoCallRunning) {
        this.isVideoCallRunning = isVideoCallRunning;
    }

    /**
     * True once media negotiation has finished on this side: the answerer sets it after setting
     * its local answer, the caller after a "200 ok" carrying SDP. It decides bye versus reject in
     * hangupCall, whether a new invite is rejected, and whether remote candidates are applied.
     */
    private boolean isVideoCallRunning = false;
    private String caller = "";
    /**
     * Empty until the remote side supplies an id, either in an incoming invite or in a "100
     * trying" reply. While it is empty, locally gathered candidates are queued instead of sent.
     */
    private String conversationId = "";
    private String callType = "";
    /**
     * Remote SDP: the offer from an incoming invite, which createPeerConnection applies, and later
     * the answer from a "200 ok".
     */
    private String sdp = "";
    /**
     * Local SDP after trimming in onCreateSuccess; the answering side sends this text when ICE
     * gathering completes.
     */
    private String agentSdp = "";
    /**
     * Text shown for the call state; it moves through values such as "Incoming Call", "Ringing",
     * "Connected" and "" and returns to "Disconnected" in reset.
     */
    private String callStatus = "Disconnected";
    /**
     * -1 when idle, 0 when this side places the call and creates the offer, and 1 after an
     * incoming invite. Values 1 and 2 both make ICE-gathering completion send an answer.
     */
    private int callOriginator = -1;
    private String callDuration = "00:00:00";
    private String callerName = "";
    /**
     * Set when ICE reports FAILED; while true, remote candidates are ignored. reset clears it.
     */
    private boolean isError = false;



    /**
     * The on-screen call fragment. Callbacks cast it to VoiceCallFragment or VideoCallFragment, so
     * it must be set before signalling or connection events arrive.
     */
    private Fragment currentFragment;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    private boolean isMediaPermissionGranted = false;
    private boolean isCameraPermissionGranted = false;


    public boolean isMediaPermissionGranted() {
        return isMediaPermissionGranted;
    }

    public void setMediaPermissionGranted(boolean mediaPermissionGranted) {
        isMediaPermissionGranted = mediaPermissionGranted;
    }

    public boolean isCameraPermissionGranted() {
        return isCameraPermissionGranted;
    }

    public void setCameraPermissionGranted(boolean cameraPermissionGranted) {
        isCameraPermissionGranted = cameraPermissionGranted;
    }

    /**
     * Reads the same flag as isVideoCallRunning; the two names, and the two setters, share one
     * field.
     */
    public boolean isWebRTCCallRunning() {
        return isVideoCallRunning;
    }

    public void setVideoCallRunning(boolean videoCallRunning) {
        isVideoCallRunning = videoCallRunning;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    /**
     * Makes onCallStart fire only on the first CONNECTED state, so an ICE reconnect does not
     * restart the call timer.
     */
    private boolean isConnectedOnce = false ;



    //communication infrastructure
    private ArrayList<ConversationMessage> candidateList = new ArrayList<>();



    //local media manager
    public AudioTrack localAudioTrack = null;
    /**
     * Local media objects and the stream are created outside this type. releaseResource detaches
     * the tracks and stops the video source.
     */
    public VideoTrack localVideoTrack = null;
    public VideoSource localVideoSource;
    public AudioSource localAudioSource;

    //communication infrastructure
    MessageFactory messageFactory = MessageFactory.INSTANCE;

    //webrtc infrastructure
    public PeerConnectionFactory peerConnectionFactory ;
    /**
     * localMediaStream must be set before createPeerConnection, which adds it to the new
     * connection.
     */
    public MediaStream localMediaStream = null;
    public MediaStream remoteMediaStream = null;
    /**
     * Null between calls. createPeerConnection builds it only when null, and reset sets it back to
     * null after dispose.
     */
    public PeerConnection peerConnection;

    //media playback manager
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    public Ringtone ringtone;
    /**
     * Tone generator for the busy tone started on a "486 busy" reply. releaseDtmfTone stops and
     * frees it on hangup, on ICE connect and in releaseResource.
     */
    public ToneGenerator dtmfGenerator;


    //getters and setters
    public ArrayList<ConversationMessage> getCandidateList() {
        // Returns the live list rather than a copy; onIceCandidate appends to it and the "100
        // trying" handler drains it.
        return candidateList;
    }

    public void setCandidateList(ArrayList<ConversationMessage> candidateList) {
        this.candidateList = candidateList;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getCallType() {
        return callType;
    }

    public int getCallOriginator() {
        return callOriginator;
    }

    public void setCallOriginator(int callOriginator) {
        this.callOriginator = callOriginator;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public boolean isPushReceived() {
        return isPushReceived;
    }

    public void setPushReceived(boolean pushReceived) {
        isPushReceived = pushReceived;
    }

    //logic
    public void releaseDtmfTone() {
        try{
            // Null-guarded and nulled afterwards, so repeated calls are harmless. Any exception
            // from stop or release is only logged.
            if (dtmfGenerator != null) {
                dtmfGenerator.stopTone();
                dtmfGenerator.release();
                dtmfGenerator = null;
            }
        }catch (Exception e){
            Log.d(TAG,"error to release dtmftone resource,"+e);
        }

    }

    /**
     * One observer serves both offer and answer creation and is also passed to the
     * setLocalDescription and setRemoteDescription calls. Only onCreateSuccess does any work; the
     * set and failure callbacks are empty.
     */
    public SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.d("TAG","in onCreateSuccess sdpObserver");
            // The generated SDP is edited as text before use. The removed lines are matched
            // exactly, including the CRLF endings, so a line that differs in any character is left
            // in.
            String localSdp = sessionDescription.description;
            // Always strips these rtx mappings and the maxptime line, whatever the device.
            localSdp = localSdp.replace("a=rtpmap:96 rtx/90000\r\na=fmtp:96 apt=100\r\n", "");
            localSdp = localSdp.replace("a=rtpmap:97 rtx/90000\r\na=fmtp:97 apt=96\r\n", "");
            localSdp = localSdp.replace("a=maxptime:60\r\n", "");
            Log.d(TAG, Build.MANUFACTURER);
            // On devices whose manufacturer matches this name, the VP8 and H264 payload blocks and
            // the red and ulpfec mappings are also removed. The H264 blocks for 126 and 97 are
            // matched without a transport-cc line.
            if (Build.MANUFACTURER.equalsIgnoreCase("asus")) {
                localSdp = localSdp.replace("a=rtpmap:100 VP8/90000\r\na=rtcp-fb:100 ccm fir\r\na=rtcp-fb:100 nack\r\na=rtcp-fb:100 nack pli\r\na=rtcp-fb:100 goog-remb\r\na=rtcp-fb:100 transport-cc\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:96 VP8/90000\r\na=rtcp-fb:96 ccm fir\r\na=rtcp-fb:96 nack\r\na=rtcp-fb:96 nack pli\r\na=rtcp-fb:96 goog-remb\r\na=rtcp-fb:96 transport-cc\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:100 H264/90000\r\na=rtcp-fb:100 ccm fir\r\na=rtcp-fb:100 nack\r\na=rtcp-fb:100 nack pli\r\na=rtcp-fb:100 goog-remb\r\na=rtcp-fb:100 transport-cc\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:121 H264/90000\r\na=rtcp-fb:121 ccm fir\r\na=rtcp-fb:121 nack\r\na=rtcp-fb:121 nack pli\r\na=rtcp-fb:121 goog-remb\r\na=rtcp-fb:121 transport-cc\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:126 H264/90000\r\na=rtcp-fb:126 ccm fir\r\na=rtcp-fb:126 nack\r\na=rtcp-fb:126 nack pli\r\na=rtcp-fb:126 goog-remb\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:97 H264/90000\r\na=rtcp-fb:97 ccm fir\r\na=rtcp-fb:97 nack\r\na=rtcp-fb:97 nack pli\r\na=rtcp-fb:97 goog-remb\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:102 red/90000\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:116 red/90000\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:127 ulpfec/90000\r\n", "");
                localSdp = localSdp.replace("a=rtpmap:117 ulpfec/90000\r\n", "");
            }
            Log.d(TAG, "local sdp: " + localSdp);

            // The trimmed text is kept so the answering side can send it later, from
            // onIceGatheringChange.
            agentSdp = localSdp;
            // The caller sets the trimmed SDP as its local offer and sends it immediately in an
            // invite of the current call type.
            if(callOriginator == 0){

                SessionDescription localSession = new SessionDescription(SessionDescription.Type.OFFER, localSdp);
                peerConnection.setLocalDescription(sdpObserver, localSession);
                // If callType is neither "video" nor "voice", this empty message is the one sent.
                ConversationMessage invite = new ConversationMessage();
                if(callType.equalsIgnoreCase("video")){
                    invite = MessageFactory.INSTANCE.createInviteRequest(caller, localSdp, "video");
                }
                else if(callType.equalsIgnoreCase("voice")){
                    invite = MessageFactory.INSTANCE.createInviteRequest(caller, localSdp, "voice");
                }
                Log.d(TAG,"local invite: "+invite.toString());
                MessageSender.INSTANCE.send(invite);
            }else{
                // The answerer sets its local answer and marks the call running now. The answer
                // itself goes out when gathering completes, so that candidates gathered meanwhile
                // can already be sent, because conversationId is known.
                SessionDescription localSession = new SessionDescription(SessionDescription.Type.ANSWER, localSdp);
                peerConnection.setLocalDescription(sdpObserver, localSession);
                setIsVideoCallRunning(true);
            }
        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onSetFailure(String s) {

        }
    };
    public PeerConnection.Observer peerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.d("RTCAPP","onSignalingChange:"+signalingState.toString());

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

            Log.d("RTCAPP","onIceConnectionChange:"+iceConnectionState.toString());
            // These branches only set isError on FAILED; CONNECTED and DISCONNECTED do nothing
            // here.
            if(iceConnectionState== PeerConnection.IceConnectionState.CONNECTED){
            }else if(iceConnectionState== PeerConnection.IceConnectionState.DISCONNECTED){
            }else if(iceConnectionState== PeerConnection.IceConnectionState.FAILED){
                isError = true;
            }
            // On connect, any busy or other tone still held is released.
            if(iceConnectionState.toString().equalsIgnoreCase("CONNECTED")){
                releaseDtmfTone();
                // Only the first connect sets "Connected" and starts the fragment timer with the
                // current time in milliseconds. Any fragment that is not a VoiceCallFragment is
                // cast to VideoCallFragment.
                if(!isConnectedOnce) {
                    callStatus = "Connected";

                    if(currentFragment instanceof VoiceCallFragment) {
                        ((VoiceCallFragment) getCurrentFragment()).onCallStart(System.currentTimeMillis());
                    }else{
                        ((VideoCallFragment) getCurrentFragment()).onCallStart(System.currentTimeMillis());

                    }

                }
                isConnectedOnce = true;
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.d("TAG", "onIceGatheringChange state: " + iceGatheringState);
            Log.d("TAG", "onIceGatheringChange state: callOriginator" + callOriginator);
            Log.d("TAG", "onIceGatheringChange state: callType"+callType);
            // Only the answering side (originator 1 or 2) acts here. When gathering reaches
            // COMPLETE it sends the stored agentSdp as the answer, using the caller and
            // conversation id from the invite.
            if (iceGatheringState.toString().equalsIgnoreCase("COMPLETE") && (callOriginator == 1 || callOriginator ==2 )) {
                // If callType matches neither "video" nor "voice", this empty message is sent
                // unchanged.
                ConversationMessage answer = new ConversationMessage();
                if (callType.equalsIgnoreCase("video")) {
                    answer = MessageFactory.INSTANCE.createAnswerRequest(caller, conversationId, agentSdp, "video");
                }
                else if(callType.equalsIgnoreCase("voice")){
                    answer = MessageFactory.INSTANCE.createAnswerRequest(caller, conversationId, agentSdp, "voice");
                }
                MessageSender.INSTANCE.send(answer);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Log.d("TAG","onIceCandidate called");
            // Copies the candidate line, media id and m-line index into the transfer object used
            // by the signalling message.
            CandidateDTO candidateDTO  = new CandidateDTO();
            candidateDTO.setCandidate(iceCandidate.sdp);
            candidateDTO.setSdpMid(iceCandidate.sdpMid);
            candidateDTO.setSdpMLineIndex(iceCandidate.sdpMLineIndex);
            // With no conversation id yet (an outgoing call before "100 trying"), the candidate is
            // built with the id "none" and queued. For example, three candidates gathered early
            // wait in candidateList until the reply rewrites their ids and sends them.
            if(conversationId.equalsIgnoreCase("")){
                ConversationMessage candidate = MessageFactory.INSTANCE.createCandidateRequest(caller,"none",candidateDTO);
                INSTANCE.getCandidateList().add(candidate);
            }else{
                ConversationMessage candidate = MessageFactory.INSTANCE.createCandidateRequest(caller,conversationId,candidateDTO);
                MessageSender.INSTANCE.send(candidate);
            }
        }

        // Keeps the latest remote stream and clears the status text. For a "video" call the stream
        // is passed to the video fragment for rendering; voice calls only keep it.
        @Override
        public void onAddStream(MediaStream mediaStream) {
            Log.d("TAG","onAddStream called");
            remoteMediaStream = null;
            remoteMediaStream = mediaStream;
            callStatus = "";

            if(callType.equals("video")){
                ((VideoCallFragment)currentFragment).onRemoteMediaStreamArrived(remoteMediaStream);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.d("TAG","onRemoveStream called");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            Log.d("TAG","onDataChannel called");
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d("TAG","onRenegotiationNeeded called");
        }
    };

    /**
     * Preconditions: peerConnectionFactory and localMediaStream are set, and for an answering
     * call, sdp holds the remote offer. Does nothing if a connection already exists. Any exception
     * during setup is only logged, leaving peerConnection as whatever was assigned before the
     * failure.
     */
    public void createPeerConnection() {

        try {
            if (peerConnection == null) {
                ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

                // One STUN server and one TURN server with credentials make up the ICE
                // configuration.
                iceServers.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));
                iceServers.add(new PeerConnection.IceServer("turn:" + com.elvalio.api.ServerAddress.host("203.0.113.10"), "TURN_USERNAME", "TURN_PASSWORD"));

                // peerConnectionObserver receives ICE and stream events for this connection.
                peerConnection = peerConnectionFactory.createPeerConnection(
                        iceServers, new MediaConstraints(), INSTANCE.peerConnectionObserver);
                // The local stream is added before the offer or answer is created, so its tracks
                // are included in the SDP.
                peerConnection.addStream(localMediaStream);
                // The caller creates an offer; onCreateSuccess then sends the invite.
                if (getCallOriginator() == 0) {
                    peerConnection.createOffer(sdpObserver, new MediaConstraints());
                } else {

                    Log.d(TAG,"remote sdp:>> "+getSdp());
                    // The answering side first applies the stored remote offer, then creates an
                    // answer, which arrives in onCreateSuccess.
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER,getSdp());
                    peerConnection.setRemoteDescription(sdpObserver,sdp);
                    Log.d(TAG, "remote sdp: " + sdp.description);
                    peerConnection.createAnswer(sdpObserver, new MediaConstraints());
                }
            }

        } catch (Exception e) {
                Log.d(TAG, "PeerConnection Setup Error2: " + e);

        }
        }

    /**
     * Only stops players that are currently playing; it neither releases them nor clears the
     * fields.
     */
    public void releaseMediaPlayer(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if(ringtone != null && ringtone.isPlaying()){
            ringtone.stop();
        }

    }

    public PeerConnection getPeerConnection(){
        return peerConnection;
    }

    /**
     * Stops all call media and tears down the connection, then calls reset. Uses the activity
     * context to get the audio service. If any step throws, the remaining steps, including reset,
     * are skipped and the exception is only logged.
     */
    public void releaseResource() {
        try{
            Log.d(TAG,"calling releaseResource");
            audioManager = (AudioManager) ReveChatActivity.INSTANCE.context.getSystemService(Context.AUDIO_SERVICE);
            // Returns audio routing to normal mode with the speaker off.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            if(ringtone != null){
                if(ringtone.isPlaying()){
                    ringtone.stop();
                }
            }
            releaseDtmfTone();

        Log.d(TAG,"calling releaseResource2");

        // Media is detached in this order: video source stopped, stream removed from the
        // connection, tracks removed from the stream, then the connection disposed.
        if (localVideoSource != null) {
            localVideoSource.stop();
        }
        if (peerConnection != null) {
            if (localMediaStream != null) {
                Log.d(TAG,"calling releaseResource3");
                peerConnection.removeStream(localMediaStream);
            }
        }
        if(localMediaStream != null){
            if(localAudioTrack != null){
                localMediaStream.removeTrack(localAudioTrack);
            }
            if(localVideoTrack != null){
                localMediaStream.removeTrack(localVideoTrack);
            }
        }
        if (peerConnection != null) {
            peerConnection.dispose();
        }
        // Clears the call fields and nulls peerConnection, so the next createPeerConnection builds
        // a fresh connection.
        reset();

    }
    catch(Exception e){
        Log.d (TAG,"releaseResource: hangup call when app removed from recent list: "+e);
    }
    }

    /**
     * Returns all call fields to their idle values. candidateList, callerName, agentSdp and the
     * permission flags are not touched here. It also stops any playing media player or ringtone.
     */
    public void reset() {
        caller = "";
        callType = "";
        conversationId = "";
        sdp = "";
        callDuration = "00:00:00";
        callOriginator = -1;

        // Drops the reference without releasing it; releaseResource calls releaseDtmfTone before
        // reset to free it.
        dtmfGenerator = null;

        remoteMediaStream = null;
        peerConnection = null;

        callStatus = "Disconnected";

        isVideoCallRunning = false;
        isConnectedOnce = false;
        isError = false;

        releaseMediaPlayer();


        Log.d(TAG,"calling reset>");


    }

    /**
     * Ends the call from this side. A running call gets a bye; a call not yet running gets a
     * reject, after any tone is released. Both messages carry the agent id and the current
     * conversation id, and in both cases local resources are released. Exceptions are only logged.
     */
    public void hangupCall(){
        try{
            Log.d(TAG,"isWebRTCCallRunning: "+isWebRTCCallRunning());
            if(isWebRTCCallRunning()){
                ConversationMessage bye = messageFactory.createByeMessage(ChatAgent.INSTANCE.getAgentId(),getConversationId());
                MessageSender.INSTANCE.send(bye);
            }else{
                releaseDtmfTone();
                ConversationMessage reject = messageFactory.createRejectMessage(ChatAgent.INSTANCE.getAgentId(),getConversationId());
                MessageSender.INSTANCE.send(reject);
            }
            releaseResource();
        } catch (Exception ex) {
            Log.d(TAG, "hangup call when app removed from recent list: "+ex);
        }
    }

    /**
     * Handles incoming call signalling messages by their header.
     */
    public void processConversationMessage(ConversationMessage conversationMessage){
        // Each header is matched case-insensitively, and each branch catches its own errors. The
        // outer catch logs anything else, such as a null stanza or header.
        try{
            // Reply to an outgoing invite: adopts the conversation id, stamps it on every queued
            // candidate, sends each one in order, then empties the queue. If sending throws
            // partway, the queue is not cleared.
            if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("100 trying")) {
                try {

                    setConversationId(conversationMessage.getStanza().getConversationId());
                    for (int i = 0; i < getCandidateList().size(); i++) {
                        ConversationMessage candidate = getCandidateList().get(i);
                        getCandidateList().get(i).getStanza().setConversationId(conversationMessage.getStanza().getConversationId());
                        candidate.getStanza().setConversationId(conversationMessage.getStanza().getConversationId());
                        MessageSender.INSTANCE.send(candidate);
                    }
                    INSTANCE.getCandidateList().clear();
                }catch (Exception e){
                    Log.d(TAG,"error to process remote 100 trying received");
                }

                Log.d(TAG, "100 trying received");
            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("180 ringing")) {
                try
                {
                    setCallStatus("Ringing");
                    Log.d(TAG,"180 ringing received");
                    if(currentFragment instanceof VideoCallFragment){
                        ((VideoCallFragment)currentFragment).updateCallStatus("Ringing");
                    }else{
                        ((VoiceCallFragment)currentFragment).updateCallStatus("Ringing");
                    }
                }catch (Exception e){
                    Log.d(TAG,"error to process 180 ringing message");
                }

            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("486 busy")) {
                // Remote side is busy: returns to the chat view, posts a busy note to the call
                // fragment if one is set, then releases the call.
                try {
                    Log.d(TAG,"486 busy");
                    UIManager.INSTANCE.showChattingInterface();
                    if(currentFragment != null) {
                        if(currentFragment instanceof VideoCallFragment){
                            ((VideoCallFragment)currentFragment).insertCallNotification("Agent is busy right now");
                        }
                        else {
                            ((VoiceCallFragment) currentFragment).insertCallNotification("Agent is busy right now");
                        }
                    }

                    releaseDtmfTone();
                    // Read before releaseResource, because reset sets callOriginator back to -1.
                    boolean placedCall = getCallOriginator() == 0;
                    releaseResource();
                    if (placedCall) {
                        // Only the caller hears a busy tone: 80 out of 100 volume on the system
                        // stream for 3000 ms. This generator is created after reset and is freed
                        // by the next releaseDtmfTone.
                        dtmfGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
                        dtmfGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);
                    }

                }catch (Exception e){
                    Log.d(TAG,"error to handle remote 486 busy message: "+e );
                }

            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("invite")){
                // Screen-type invites are always rejected and followed by releaseResource. Other
                // invites are accepted only when no call is running; otherwise the sender gets a
                // reject.
                Log.d(TAG,"invite received");
                if(conversationMessage.getStanza().getCallType().equalsIgnoreCase("screen")){
                    Log.d(TAG,conversationMessage.getStanza().getConversationId());
                    Log.d(TAG,conversationMessage.getStanza().getCallType());
                    ConversationMessage rejectMessage = MessageFactory.INSTANCE.createRejectMessage(conversationMessage.getStanza().getFrom(),conversationMessage.getStanza().getConversationId());
                    MessageSender.INSTANCE.send(rejectMessage);
                    releaseResource();
                }
                else if (!isVideoCallRunning()) {
                    // Stores the incoming call's originator, status, id, caller, type and remote
                    // offer; createPeerConnection later relies on these values.
                    setCallOriginator(1);
                    setCallStatus("Incoming Call");
                    setConversationId(conversationMessage.getStanza().getConversationId());
                    setCaller(conversationMessage.getStanza().getFrom());
                    setCallType(conversationMessage.getStanza().getCallType());
                    setSdp(conversationMessage.getStanza().getContent().getSdp());
                    // Tells the caller this side is ringing, then shows the incoming-call window.
                    ConversationMessage ringing = MessageFactory.INSTANCE.createRingingMessage(getCaller(),getConversationId(),getCallType());
                    MessageSender.INSTANCE.send(ringing);
                    UIManager.INSTANCE.showIncomingCallWindow();
                    Log.d(TAG,"ReveChatActivity.IS_VISIBLE"+ReveChatActivity.IS_VISIBLE);
                    // A notification is posted only when the activity is not visible, with text
                    // chosen by call type; other types get none.
                    if(conversationMessage.getStanza().getCallType().equalsIgnoreCase("voice")){
                        if (!ReveChatActivity.IS_VISIBLE) {
                            ChatUtils.sendNotification(ReveChatActivity.INSTANCE.context, ChatAgent.INSTANCE.getAgentName(), ReveChatActivity.INSTANCE.context.getString(R.string.revechatsdk_incoming_voice_call), ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                        }
                    } else if(conversationMessage.getStanza().getCallType().equalsIgnoreCase("video")){
                        if (!ReveChatActivity.IS_VISIBLE) {
                            ChatUtils.sendNotification(ReveChatActivity.INSTANCE.context, ChatAgent.INSTANCE.getAgentName(), ReveChatActivity.INSTANCE.context.getString(R.string.revechatsdk_incoming_video_call), ChatUtils.RECEIVING_MESSAGE_NOTIFICATION_ID);
                        }
                    }
                }else{
                    ConversationMessage reject = MessageFactory.INSTANCE.createRejectMessage(conversationMessage.getStanza().getFrom(),conversationMessage.getStanza().getConversationId());
                    MessageSender.INSTANCE.send(reject);
                }

            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("cancel")) {
                // The remote side cancelled: returns to the chat view, posts a rejection note when
                // a fragment is set, then releases the call. A failure in the note does not stop
                // the release.
                try {
                    UIManager.INSTANCE.showChattingInterface();
                    if(currentFragment != null) {
                        try{
                            if(currentFragment instanceof VideoCallFragment){
                                ((VideoCallFragment)currentFragment).insertCallNotification("Agent rejected video call");
                            }else{
                                ((VoiceCallFragment)currentFragment).insertCallNotification("Agent rejected voice call");
                            }
                        }catch (Exception e){
                            Log.d(TAG,"Call cancel errorr5: "+e);
                        }
                    }


                    Log.d (TAG, "getCallOriginator: " + ReveChatActivity.INSTANCE.context);
                    Log.d(TAG,"this.getCallOriginator(): "+getCallOriginator());
                    releaseResource();


                }catch (Exception e){
                    Log.d(TAG,"error to handle remote cancel message: "+e );
                }
                Log.d(TAG, "call canceled");
            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("200 ok")) {
                // A "200 ok" either answers our invite (type "sdp") or confirms our bye (type
                // "bye"); any other type is ignored.
                Log.d(TAG,"200 ok received");
                try{
                    if(conversationMessage.getStanza().getType().equalsIgnoreCase("sdp")){
                        // Marks the call running before the remote answer is applied, so remote
                        // candidates arriving next are accepted. If peerConnection is null, the
                        // exception is caught and logged.
                        setIsVideoCallRunning(true);
                        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER,conversationMessage.getStanza().getContent().getSdp());
                        Log.d(TAG,"remote sdp: "+conversationMessage.getStanza().getContent().getSdp());
                        peerConnection.setRemoteDescription(INSTANCE.sdpObserver,sdp);
                        setSdp(conversationMessage.getStanza().getContent().getSdp());
                        // Clears the status text and posts a call-started note; any fragment that
                        // is not a VideoCallFragment is cast to VoiceCallFragment.
                        if(currentFragment instanceof VideoCallFragment){
                            ((VideoCallFragment)currentFragment).updateCallStatus("");
                            ((VideoCallFragment)currentFragment).insertCallNotification(currentFragment.getString(R.string.revechatsdk_video_call_started));
                        }else{
                            ((VoiceCallFragment)currentFragment).updateCallStatus("");
                            ((VoiceCallFragment)currentFragment).insertCallNotification(currentFragment.getString(R.string.revechatsdk_voice_call_started));
                        }
                    }else if(conversationMessage.getStanza().getType().equalsIgnoreCase("bye")){
                        Log.d(TAG,"received 200 ok message against bye: ");
                        releaseResource();
                    }
                }catch (Exception e){
                    Log.d(TAG,"error to process remote 200 ok message: "+e );
                }

            }else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("bye")) {
                // The remote side ended the call: posts a call-ended note, releases the call and
                // returns to the chat view. If the note throws, the release and view change are
                // skipped.
                try {
                    if(currentFragment instanceof VideoCallFragment){
                        ((VideoCallFragment)currentFragment).insertCallNotification(currentFragment.getString(R.string.revechatsdk_video_call_ended));
                    }else{
                        ((VoiceCallFragment)currentFragment).insertCallNotification(currentFragment.getString(R.string.revechatsdk_voice_call_ended));
                    }

                    releaseResource();
                    Log.d(TAG,"call ended");
                    UIManager.INSTANCE.showChattingInterface();

                }catch (Exception e){
                    Log.d(TAG,"error to handle remote bye message: "+e);
                }
            }
            else if(conversationMessage.getStanza().getHeader().equalsIgnoreCase("candidate")) {
                // Rebuilds the remote candidate from its line, media id and m-line index.
                try {
                    String sdp = conversationMessage.getStanza().getCandidate().getCandidate();
                    String sdpMid = conversationMessage.getStanza().getCandidate().getSdpMid();
                    int sdpMLineIndex = conversationMessage.getStanza().getCandidate().getSdpMLineIndex();
                    Log.d(TAG, "1. addIceCandidate: " + peerConnection.iceGatheringState());
                    Log.d(TAG, "2. addIceCandidate: " + peerConnection.iceConnectionState());
                    if (peerConnection != null) {

                        // Candidates are applied only while the call is running and ICE has not
                        // failed; otherwise they are silently dropped.
                        if (!isError && isVideoCallRunning) {
                            peerConnection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "error to set remote ice candidate information: "+e);
                }
            }
    }catch(Exception ex){
            Log.d(TAG,"call packet handle error: "+ex);
    }
}
    }
