package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistorySyncHelper;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BaseSipInterface;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallForwardActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.MessageProcessorEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ProvisioningInfoListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Configuration;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SIPConstants;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SIP user agent of the app: one UDP socket to the switch named by provisioning (StunInfo),
 * REGISTER with digest authentication, PUBLISH/SUBSCRIBE presence, MESSAGE/UPDATE/INFO for chat
 * (built and parsed by IMMessageProcessor), INVITE/ACK/BYE call signalling, and the auto sign-up
 * packets of SignUpManager. Incoming traffic is dispatched to the attached listeners.
 */
public class SIPProvider {
    public enum BalanceSource {BALANCE_SERVER, ITEL_SWITCH, OTHERS}

    /** Setting (preference of the SDK file, or system property) with the switch address host:port. */
    public static final String SWITCH_ADDRESS_SETTING = "switch_address";
    /** Setting with the top-up server address host:port; unset, the switch's host is taken. */
    public static final String TOPUP_ADDRESS_SETTING = "topup_address";
    /** Setting with the video conference server's websocket URL; unset, video conferences are off. */
    public static final String VIDEO_SERVER_SETTING = "video_server";
    static final String DEFAULT_SWITCH_ADDRESS = "127.0.0.1:5060";

    public static boolean DEBUG = false;
    public static volatile boolean registrationFlag, publishFlag, running, voiceRunning, subsciptionSent,
            sendHoldFlag, isCallRecordingEnabled, gotBalanceFromItelSwitchPlus;
    public static volatile CallState callState = CallState.READY;
    public static CallLog callLog = new CallLog();
    public static String callRecordingFileName, currentCurrency = "";
    public static Context appContext;

    private static SIPProvider instance;
    private static DialerConfiguration configuration;
    private static final StunInfo stunInfo = new StunInfo();

    public ByteArray deviceId = new ByteArray(64);
    public String localIP = "127.0.0.1";
    public int localPort;
    public volatile int registrationUnrepliedCount;
    public final Map<String, Integer> subscriberQueue = new ConcurrentHashMap<>();
    public SocketAddress autoSignUpAddress;
    public InetSocketAddress topupAddress;
    public String userAgent = "iTel Mobile Dialer " + Configuration.VERSION;

    private final Context context;
    private final List<CallEventListener> callListeners = new CopyOnWriteArrayList<>();
    private final List<ChatEventListener> chatListeners = new CopyOnWriteArrayList<>();
    private final List<DialerEventListener> dialerListeners = new CopyOnWriteArrayList<>();
    private final List<GUIActionListener> guiListeners = new CopyOnWriteArrayList<>();
    private final List<SignUpActionListener> signUpListeners = new CopyOnWriteArrayList<>();
    private final List<BalanceEventListener> balanceListeners = new CopyOnWriteArrayList<>();
    private final List<CallForwardActionListener> forwardListeners = new CopyOnWriteArrayList<>();
    private final List<MessageProcessorEventListener> processorListeners = new CopyOnWriteArrayList<>();
    private final List<LoginStateListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<ProvisioningInfoListener> provisioningListeners = new CopyOnWriteArrayList<>();

    private DatagramSocket socket;
    private Thread receiver;
    private SIPRegistration registrationThread;
    private SubscribeThread subscribeThread;
    private final InCallRetransmissionThread retransmission;
    private final String toTag = String.valueOf(1000000 + SipUtil.random() % 9000000);
    private final String registerCallId = SipUtil.random() + "reg" + System.currentTimeMillis();
    private final AtomicInteger cseq = new AtomicInteger(1);
    private String realm, nonce;
    private int challengeSeq; // CSeq of the REGISTER that answered the switch's last challenge
    private boolean registrationPaused;
    private boolean audioRecordEnabled = true;
    private final Map<String, CallSession> calls = new ConcurrentHashMap<>();
    private final Set<String> typingCallIds = ConcurrentHashMap.newKeySet();

    /** One call's dialog state. */
    private static class CallSession {
        String callId, remote, fromTag, toTag = "", branch;
        boolean incoming, paid;
        ByteArray invite;
        int cseq = 1;
        long connectedAt;
    }

    private SIPProvider(Context context, DialerConfiguration config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = this.context;
        configuration = config;
        retransmission = new InCallRetransmissionThread(this);
        deviceId.append(getDeviceId(this.context));
        loadStunInfo();
    }

    public static synchronized SIPProvider getSipProvider(Context context, DialerConfiguration config) {
        if (instance == null) instance = new SIPProvider(context, config);
        else configuration = config;
        return instance;
    }

    public static DialerConfiguration getConfiguaration() {
        return configuration;
    }

    public static StunInfo getStunInfo() {
        return stunInfo;
    }

    public static String getVersion() {
        return Configuration.VERSION;
    }

    public static String getDeviceId(Context context) {
        return SipToolbox.getDeviceId(context);
    }

    public Context getContext() {
        return context;
    }

    public Context getGUIContext() {
        return context;
    }

    public String getToTag() {
        return toTag;
    }

    public String getUserName() {
        return configuration.getDynamicDataHook().getUserConfig().getUserName();
    }

    public String getUserPassword() {
        return configuration.getDynamicDataHook().getUserConfig().getUserPassword();
    }

    public int getVideoCodecType() {
        return configuration.getDefaultCodecCode();
    }

    public Iterable<CallEventListener> getCallEventListeners() {
        return callListeners;
    }

    public Iterable<ChatEventListener> getChatEventListeners() {
        return chatListeners;
    }

    public Iterable<DialerEventListener> getDialerEventListeners() {
        return dialerListeners;
    }

    public Iterable<GUIActionListener> getGUIActionListener() {
        return guiListeners;
    }

    public Iterable<SignUpActionListener> getSignUpActionListener() {
        return signUpListeners;
    }

    /**
     * Adds a listener to every list whose type it has. The provider outlives DialerService: the listener
     * of the same class that a service destroyed since attached gives way, so each event is handled once.
     */
    public void attachSIPInterface(BaseSipInterface l) {
        for (List<?> list : List.of(callListeners, chatListeners, dialerListeners, guiListeners, signUpListeners, balanceListeners,
                forwardListeners, processorListeners, loginListeners, provisioningListeners))
            list.removeIf(o -> o != l && o.getClass() == l.getClass());
        if (l instanceof CallEventListener && !callListeners.contains(l)) callListeners.add((CallEventListener) l);
        if (l instanceof ChatEventListener && !chatListeners.contains(l)) chatListeners.add((ChatEventListener) l);
        if (l instanceof DialerEventListener && !dialerListeners.contains(l)) dialerListeners.add((DialerEventListener) l);
        if (l instanceof GUIActionListener && !guiListeners.contains(l)) guiListeners.add((GUIActionListener) l);
        if (l instanceof SignUpActionListener && !signUpListeners.contains(l)) signUpListeners.add((SignUpActionListener) l);
        if (l instanceof BalanceEventListener && !balanceListeners.contains(l)) balanceListeners.add((BalanceEventListener) l);
        if (l instanceof CallForwardActionListener && !forwardListeners.contains(l)) forwardListeners.add((CallForwardActionListener) l);
        if (l instanceof MessageProcessorEventListener && !processorListeners.contains(l)) processorListeners.add((MessageProcessorEventListener) l);
        if (l instanceof LoginStateListener && !loginListeners.contains(l)) loginListeners.add((LoginStateListener) l);
        if (l instanceof ProvisioningInfoListener && !provisioningListeners.contains(l)) provisioningListeners.add((ProvisioningInfoListener) l);
    }

    // ---------------------------------------------------------------- provisioning / life cycle

    /** The switch address setting: SDK preference, else system property, else the local switch. */
    static String switchAddressSetting(Context context) {
        return addressSetting(context, SWITCH_ADDRESS_SETTING, DEFAULT_SWITCH_ADDRESS);
    }

    static String addressSetting(Context context, String name, String defaultValue) {
        String v = null;
        if (context != null) {
            SharedPreferences p = context.getSharedPreferences(SIPConstants.SDK_CONFIGURATION_NAME, Context.MODE_PRIVATE);
            v = p.getString(name, null);
        }
        if (v == null || v.isEmpty()) v = System.getProperty("elvalio." + name, defaultValue);
        return v;
    }

    /** An IPv4 address as the int StunInfo keeps, most significant byte first. */
    private static int ipv4(InetAddress address) {
        byte[] a = address.getAddress();
        return ((a[0] & 0xff) << 24) | ((a[1] & 0xff) << 16) | ((a[2] & 0xff) << 8) | (a[3] & 0xff);
    }

    private void loadStunInfo() {
        String[] hp = switchAddressSetting(context).split(":");
        stunInfo.SWITCH_IP.reset();
        stunInfo.SWITCH_IP.append(hp[0].trim());
        stunInfo.SWITCH_PORT = hp.length > 1 ? Integer.parseInt(hp[1].trim()) : 5060;
        try {
            stunInfo.switchIPInt = ipv4(InetAddress.getByName(hp[0].trim()));
            if (stunInfo.AUTOSIGNUP_PORT > 0 && !stunInfo.isAutoSignupIpInvalid())
                autoSignUpAddress = new InetSocketAddress(stunInfo.AUTOSIGNUP_IP.toString(), stunInfo.AUTOSIGNUP_PORT);
            else
                autoSignUpAddress = new InetSocketAddress(hp[0].trim(), stunInfo.SWITCH_PORT);
            String[] topup = addressSetting(context, TOPUP_ADDRESS_SETTING, hp[0].trim()).split(":");
            topupAddress = new InetSocketAddress(topup[0].trim(), topup.length > 1 ? Integer.parseInt(topup[1].trim()) : 0);
            stunInfo.mobileTopUpServerIP = ipv4(topupAddress.getAddress());
            stunInfo.mobileTopUpServerPort = topupAddress.getPort();
        } catch (Exception e) {
            Log.e("SIPProvider", "bad switch address " + hp[0], e);
        }
        stunInfo.billingUrl.reset();
        stunInfo.billingUrl.append(Config.getBillingUrl());
        // the support extension, when the operator gives one; without it support is the support-chat screen
        String support = addressSetting(context, "support_extension", "");
        stunInfo.SUPPORT_EXTENSION = support.isEmpty() ? null : new ByteArray(support);
        // the video conference room server (ws://host:port); without one no conference is offered
        stunInfo.videoServerInfo.reset();
        stunInfo.videoServerInfo.append(addressSetting(context, VIDEO_SERVER_SETTING, ""));
    }

    /**
     * Provisioning: takes the switch address from the setting and reports it as provisioned; the
     * switch's answer to the provisioning INFO gives the access numbers (provisioned()).
     */
    public void sendStunRequest() {
        loadStunInfo();
        info("provisioning", null);
        ApplicationState.setInitializationState(true);
        for (ProvisioningInfoListener l : provisioningListeners) l.onProvisioningCompleate();
    }

    public synchronized void restart() {
        stop(false);
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
            localPort = socket.getLocalPort();
            updateLocalIp();
        } catch (Exception e) {
            Log.e("SIPProvider", "socket", e);
            return;
        }
        running = true;
        sendStunRequest();
        receiver = new Thread(this::receiveLoop, "SIPReceiver");
        receiver.start();
        StartRegistration();
        for (MessageProcessorEventListener l : processorListeners) l.initiateMessageProcessor();
        // provisioning is done: the GUI side asks for a login (and pauses registration) when no
        // credentials are stored
        for (GUIActionListener l : guiListeners) l.stopSplashScreen();
    }

    public void updateLocalIp() {
        localIP = SipToolbox.getLocalIpAddress();
    }

    public synchronized void StartRegistration() {
        if (registrationThread != null && registrationThread.isRunning()) return;
        if (registrationThread != null) registrationThread.stopRegistration();
        registrationThread = new SIPRegistration(this, getUserName());
        registrationPaused = false;
        registrationThread.start();
    }

    public void pauseRegistration() {
        registrationPaused = true;
        if (registrationThread != null) registrationThread.pauseRegistration();
    }

    public void resumeRegistration() {
        registrationPaused = false;
        if (registrationThread != null) registrationThread.resumeRegistration();
    }

    public boolean isRegistrationPaused() {
        return registrationPaused || (registrationThread != null && registrationThread.isPaused());
    }

    public boolean isRegistrationAlive() {
        return registrationThread != null && registrationThread.isAlive();
    }

    /** Stops threads and closes the socket; unregisters first unless told it already lost the link. */
    public synchronized void stop(boolean networkLost) {
        if (!running) return;
        if (!networkLost && registrationFlag) registration(0);
        running = false;
        stopSubscription();
        if (registrationThread != null) registrationThread.stopRegistration();
        registrationThread = null;
        registrationFlag = false;
        publishFlag = false;
        if (socket != null) socket.close();
        if (receiver != null && receiver != Thread.currentThread()) {
            try {
                receiver.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        for (MessageProcessorEventListener l : processorListeners) l.stopMessageProcessor();
    }

    public void startSubscription() {
        if (subscribeThread != null && subscribeThread.isRunning()) return;
        subscribeThread = new SubscribeThread(this);
        subscribeThread.start();
        subsciptionSent = true;
    }

    public void stopSubscription() {
        if (subscribeThread != null) subscribeThread.stopSubscription();
        subscribeThread = null;
    }

    public boolean isSubscriptionRunning() {
        return subscribeThread != null && subscribeThread.isRunning();
    }

    public void setAudioRecordEnabled() {
        audioRecordEnabled = true;
    }

    public void setAudioRecordDisabled() {
        audioRecordEnabled = false;
    }

    public boolean isAudioRecordEnabled() {
        return audioRecordEnabled;
    }

    // ---------------------------------------------------------------- building requests

    public void add3RandomDigit(ByteArray b) {
        b.append(100 + SipUtil.random() % 900);
    }

    public void appendSwitchIPPort(ByteArray b) {
        b.append(stunInfo.SWITCH_IP).append(':').append(stunInfo.SWITCH_PORT);
    }

    private int nextCSeq() {
        return cseq.getAndIncrement();
    }

    /** Start line and the common headers of a request from this user to user at the switch. */
    ByteArray request(String method, String user, String callId, int seq, String fromTag, String remoteTag) {
        ByteArray b = new ByteArray(2000);
        b.append(method).append(" sip:").append(user).append('@');
        appendSwitchIPPort(b);
        b.append(" SIP/2.0\r\nVia: SIP/2.0/UDP ").append(localIP).append(':').append(localPort).append(";rport;branch=z9hG4bK-andrd");
        add3RandomDigit(b);
        b.append(seq).append("\r\nFrom: <sip:").append(getUserName()).append('@');
        appendSwitchIPPort(b);
        b.append(">;tag=").append(fromTag).append("\r\nTo: <sip:").append(user).append('@');
        appendSwitchIPPort(b);
        b.append('>');
        if (remoteTag != null && remoteTag.length() > 0) b.append(";tag=").append(remoteTag);
        b.append("\r\nCall-ID: ").append(callId).append("\r\nCSeq: ").append(seq).append(' ').append(method)
                .append("\r\nContact: <sip:").append(getUserName()).append('@').append(localIP).append(':').append(localPort)
                .append(">\r\nMax-Forwards: 70\r\nUser-Agent: ").append(userAgent).append("\r\n");
        return b;
    }

    static ByteArray finish(ByteArray b, String contentType, String body) {
        byte[] c = body == null ? new byte[0] : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (c.length > 0) b.append("Content-Type: ").append(contentType).append("\r\n");
        return b.append("Content-Length: ").append(c.length).append("\r\n\r\n").append(c);
    }

    /** Digest response of RFC 2617 (no qop): MD5(MD5(user:realm:pass):nonce:MD5(method:uri)). */
    public static String digestResponse(String user, String realm, String password, String nonce, String method, String uri) {
        String ha1 = MD5.hash(user + ":" + realm + ":" + password);
        String ha2 = MD5.hash(method + ":" + uri);
        return MD5.hash(ha1 + ":" + nonce + ":" + ha2);
    }

    private void authorize(ByteArray b, String method) {
        if (nonce == null) return;
        String uri = "sip:" + stunInfo.SWITCH_IP + ":" + stunInfo.SWITCH_PORT;
        b.append("Authorization: Digest username=\"").append(getUserName()).append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce).append("\", uri=\"").append(uri).append("\", response=\"")
                .append(digestResponse(getUserName(), realm, getUserPassword(), nonce, method, uri)).append("\", algorithm=MD5\r\n");
    }

    /** Sends a built SIP message to the switch. */
    public void sendSignal(ByteArray msg) {
        sendTo(msg.arr, msg.offset, msg.length, switchAddress());
    }

    private SocketAddress switchAddress() {
        return new InetSocketAddress(stunInfo.SWITCH_IP.toString(), stunInfo.SWITCH_PORT);
    }

    private void sendTo(byte[] data, int off, int len, SocketAddress to) {
        DatagramSocket s = socket;
        if (s == null || s.isClosed() || to == null) return;
        try {
            s.send(new DatagramPacket(data, off, len, to));
            if (DEBUG) Log.d("SIPProvider", "sent " + new String(data, off, Math.min(len, 200)));
        } catch (Exception e) {
            Log.w("SIPProvider", "send failed: " + e);
        }
    }

    public void sendSignupPacket(DatagramPacket packet) {
        if (packet.getSocketAddress() == null && autoSignUpAddress != null) packet.setSocketAddress(autoSignUpAddress);
        sendTo(packet.getData(), packet.getOffset(), packet.getLength(), packet.getSocketAddress());
    }

    public void sendSMSPacket(ByteArray packet) {
        sendSignal(packet);
    }

    // ---------------------------------------------------------------- registration and presence

    /** @return the REGISTER's CSeq, 0 when none was sent */
    public int registration(int expires) {
        if (socket == null || getUserName().isEmpty()) return 0;
        int seq = nextCSeq();
        ByteArray b = request("REGISTER", getUserName(), registerCallId, seq, toTag, null);
        b.append("Expires: ").append(expires).append("\r\nX-iTelIMEI: ").append(deviceId).append("\r\n");
        authorize(b, "REGISTER");
        registrationUnrepliedCount++;
        sendSignal(finish(b, null, null));
        return seq;
    }

    public void sendLoginRequest() {
        // a registration paused for want of credentials goes on with the ones just entered
        registrationPaused = false;
        if (registrationThread != null) registrationThread.unPause();
        registration(SIPRegistration.registrationExpirationTime);
    }

    public void publish(String status, String note) {
        ByteArray b = request("PUBLISH", getUserName(), "pub" + registerCallId, nextCSeq(), toTag, null);
        b.append("Event: presence\r\nExpires: 3600\r\n");
        sendSignal(finish(b, "application/pidf+xml", "<presence entity=\"sip:" + getUserName() + "\"><tuple><status><basic>"
                + status + "</basic></status><note>" + (note == null ? "" : note) + "</note></tuple></presence>"));
    }

    public void unPublish() {
        ByteArray b = request("PUBLISH", getUserName(), "pub" + registerCallId, nextCSeq(), toTag, null);
        b.append("Event: presence\r\nExpires: 0\r\n");
        publishFlag = false;
        sendSignal(finish(b, null, null));
    }

    /** Presence subscription for a ";"-separated list of numbers; kept queued until answered. */
    public void subscription(String numbers, int type, Integer key, String callId) {
        subscriberQueue.put(callId, key);
        ByteArray b = request("SUBSCRIBE", getUserName(), callId, nextCSeq(), toTag, null);
        b.append("Event: presence\r\nExpires: 3600\r\nX-iTelSubscriptionType: ").append(type).append("\r\n");
        sendSignal(finish(b, "text/plain", numbers));
    }

    public void subscription(String number, int type) {
        subscription(number, type, 0, SipUtil.random() + "sub" + System.currentTimeMillis());
    }

    public void sendPingMessage() {
        ByteArray b = request("OPTIONS", getUserName(), "ping" + registerCallId, nextCSeq(), toTag, null);
        sendSignal(finish(b, null, null));
    }

    // ---------------------------------------------------------------- chat (queued to IMMessageProcessor)

    public void message(String to, String msg, boolean isGroup, int e2e, long burnTimeMillis) {
        for (MessageProcessorEventListener l : processorListeners) l.pushFromUI(to, msg, System.currentTimeMillis(), isGroup, e2e, burnTimeMillis);
    }

    public void message(String to, String msg, boolean isGroup, String filePath, int e2e, long timeStamp, long burnTimeMillis) {
        long t = timeStamp > 0 ? timeStamp : System.currentTimeMillis();
        for (MessageProcessorEventListener l : processorListeners) l.pushFromUI(to, msg, t, isGroup, filePath, e2e, burnTimeMillis);
    }

    public void messageQuote(String to, String msg, boolean isGroup, int e2e, ByteArray orgMsg, String originator, String qcid, String qMimeType, long burnTimeMillis) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushFromUIQuote(to, msg, System.currentTimeMillis(), isGroup, e2e, orgMsg, originator, qcid, qMimeType, burnTimeMillis);
    }

    public void messageQuote(String to, String msg, boolean isGroup, String filePath, int e2e, ByteArray orgMsg, String originator, String qcid, String qMimeType, long burnTimeMillis) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushFromUIQuote(to, msg, System.currentTimeMillis(), isGroup, filePath, e2e, orgMsg, originator, qcid, qMimeType, burnTimeMillis);
    }

    public void futureMessage(String to, String msg, long futureTime, boolean isGroup, short sendOriginalTimeStampFlag, long burnTimeMillis, int e2e) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushSendInFutureMessage(to, msg, futureTime, isGroup, "", sendOriginalTimeStampFlag, burnTimeMillis, e2e);
    }

    public void futureMessage(String to, String msg, long futureTime, boolean isGroup, short sendOriginalTimeStampFlag, String filePath, int e2e) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushSendInFutureMessage(to, msg, futureTime, isGroup, filePath, sendOriginalTimeStampFlag, -1, e2e);
    }

    public void editMessage(String to, String msg, String callId, long timeStamp, int editCount, boolean isGroup, int e2e, String filePath, long burnTimeMillis) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushEditMessage(to, msg, callId, timeStamp, editCount, isGroup, e2e, filePath, burnTimeMillis);
    }

    public void editMessageQuote(String to, String msg, String callId, long timeStamp, int editCount, boolean isGroup, int e2e, ByteArray orgMsg,
                                 String originator, String qcid, String qMimeType, String filePath, long burnTimeMillis) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushEditMessageQuote(to, msg, callId, timeStamp, editCount, isGroup, e2e, orgMsg, originator, qcid, qMimeType, filePath, burnTimeMillis);
    }

    public void editFutureMessage(String to, String msg, String callId, long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup,
                                  short sendOriginalTimestampFlag, long burnTimeMillis, int e2e, String filePath) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushEditSendInFutureMessage(to, msg, callId, sendTimeStamp, oldTimeStamp, editCount, isGroup, sendOriginalTimestampFlag, burnTimeMillis, e2e, filePath);
    }

    private void group(String groupId, String name, String members, String groupType, int e2e, MessageStatus status, MessageType type) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushGroupRelatedMessage(groupId, name, groupId, members, groupType, e2e, status, type);
    }

    public void createGroup(String groupId, String groupName, String members, int e2e) {
        group(groupId, groupName, members, "1", e2e, MessageStatus.IM_GROUP_CREATE, MessageType.IM_GROUP_SUBSCRIBE_SEND);
    }

    public void addGroupMembers(String groupId, String members, String groupType, int e2e) {
        group(groupId, "", members, groupType, e2e, MessageStatus.IM_GROUP_UPDATE_ADD, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void removeGroupMembers(String groupId, String members, String groupType, int e2e) {
        group(groupId, "", members, groupType, e2e, MessageStatus.IM_GROUP_UPDATE_REMOVE, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void changeGroupName(String groupId, String groupName, String groupType, int e2e) {
        group(groupId, groupName, "", groupType, e2e, MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE, MessageType.IM_GROUP_UPDATE_SEND);
    }

    public void queryGroupInfo(String groupId, int e2e) {
        group(groupId, "", "", "", e2e, MessageStatus.IM_GROUP_QUERY, MessageType.IM_GROUP_INFO_SEND);
    }

    public void sendSeenMessage(String to, String callId, boolean isGroup) {
        for (MessageProcessorEventListener l : processorListeners)
            l.pushIMFeatureRelatedMessage(to, callId, isGroup, MessageType.IM_SEEN_SEND, MessageStatus.IM_SEND_SEEN);
    }

    public void setMessageDeliveryStatus(String callId, MessageDeliveryStatus status, boolean isGroup) {
        for (ChatEventListener l : chatListeners) l.setMessageDeliveryStatus(callId, status, isGroup);
    }

    /** Typing notice: a MESSAGE without body carrying X-iTelTyping. */
    public void sendTypingMessage(String from, String to, String callId, boolean isGroup, int e2e) {
        ByteArray b = request("MESSAGE", to, callId, nextCSeq(), toTag, null);
        typingCallIds.add(callId);
        b.append("X-iTelTyping: e2e=").append(e2e).append("\r\n");
        if (isGroup) b.append("Event: Group Chat\r\nX-GroupID: ").append(to).append("\r\n");
        sendSignal(finish(b, null, null));
    }

    /** Asks the switch to wake (push) the given members. */
    public void sendWakeupMessage(String from, String[] members, boolean isGroup) {
        info("wakeup", SipUtil.join(";", members));
    }

    // ---------------------------------------------------------------- balance, rates, forwarding

    private void info(String event, String body) {
        ByteArray b = request("INFO", getUserName(), SipUtil.random() + event + System.currentTimeMillis(), nextCSeq(), toTag, null);
        b.append("Event: ").append(event).append("\r\n");
        sendSignal(finish(b, "text/plain", body));
    }

    public void sendBalanceMessage() {
        info("balance", null);
    }

    public void sendRateTalkTimeGetMessage(String number) {
        info("rate", number);
    }

    public void sendCallForwardingQueryMessage() {
        info("forward-query", null);
    }

    public void sendCallForwardingDisableMessage() {
        info("forward-disable", null);
    }

    public void sendCallForwardingAddOrChangeMessage(ByteArray number) {
        info("forward-set", number.toString());
    }

    // ---------------------------------------------------------------- calls

    /** The call's parameters and media; null when the media engine cannot start (no native codecs). */
    private CallParameters callParameters(String callId) {
        try {
            return CallManager.initializeCallManager(this).getCallCreateIfNotExists(callId);
        } catch (Throwable e) {
            Log.e("SIPProvider", "call media unavailable for " + callId, e);
            return null;
        }
    }

    /** The local SDP offer/answer of the call, empty without media. */
    private String sdp(CallParameters p) {
        if (p == null) return null;
        ByteArray b = new ByteArray(1000);
        p.mediaInfo.SDPMessage(b, false, p.incomingCallInviteMessage != null);
        return b.toString();
    }

    /** Starts an outgoing call; callType 1 is video. */
    public void invite(String callId, ByteArray number, boolean isPaidCall, int callType, boolean shouldRetryPaid) {
        CallParameters p = callParameters(callId);
        if (p != null) {
            p.dialedNumber.reset();
            p.dialedNumber.append(number);
            p.callPaymentType = isPaidCall ? CallConstants.CallPaymentTypes.PAID_CALL : CallConstants.CallPaymentTypes.FREE_CALL;
            p.shouldRetryPaid = shouldRetryPaid;
            p.mediaInfo.callType = callType == 1 ? CallConstants.CallTypes.CALLTYPE_VIDEO : CallConstants.CallTypes.CALLTYPE_AUDIO;
            p.callState = CallState.INVITE;
        }
        CallSession c = new CallSession();
        c.callId = callId;
        c.remote = number.toString();
        c.fromTag = toTag;
        c.invite = request("INVITE", c.remote, callId, c.cseq, c.fromTag, null);
        c.paid = isPaidCall;
        if (isPaidCall) c.invite.append("X-iTelPaidCall: 1\r\n");
        String shown = configuration.getDynamicDataHook().getUserPhoneNo(); // the caller ID the user chose (a DID, or the own number)
        if (!shown.isEmpty()) c.invite.append("P-Preferred-Identity: <sip:").append(shown).append("@switch>\r\n");
        finish(c.invite, "application/sdp", sdp(p));
        calls.put(callId, c);
        callLog = new CallLog();
        callLog.number = c.remote;
        callLog.callID = callId;
        callLog.time = System.currentTimeMillis();
        callLog.isVideoCall = callType == 1;
        callLog.callType = isPaidCall ? CallLog.CallType.PAID : CallLog.CallType.PUSH;
        callState = CallState.INVITE;
        retransmission.sendMessage(callId, c.invite, InCallRetransmissionThread.State.INVITE);
        sendSignal(c.invite);
    }

    /** Points the call's media at the address, port and codec of the remote SDP and starts it. */
    private void startMedia(String callId, ByteArray message) {
        CallParameters p = CallManager.getCallManager() == null ? null : CallManager.getCallManager().getCall(callId);
        if (p == null) return;
        String sdp = body(message);
        Matcher ip = Pattern.compile("c=IN IP4 ([0-9.]+)").matcher(sdp);
        Matcher audio = Pattern.compile("m=audio (\\d+) RTP/AVP (\\d+)").matcher(sdp);
        if (!ip.find() || !audio.find()) return;
        MediaInfo m = p.mediaInfo;
        m.mediaIP.reset();
        m.mediaIP.append(ip.group(1));
        m.mediaPort = Integer.parseInt(audio.group(1));
        m.remotePayloadType = Integer.parseInt(audio.group(2));
        m.audioPayloadType = m.remotePayloadType;
        m.mediaAddress = new InetSocketAddress(ip.group(1), m.mediaPort);
        p.callState = CallState._200_OK;
        try {
            if (m.iMediaDataSend == null) m.iMediaDataSend = new MediaDataSend(this, m);
            if (m.iMediaDataRecv == null) m.iMediaDataRecv = new MediaDataRecv(this, m);
            m.iMediaDataSend.updateMediaAddress(m.mediaAddress);
            m.iMediaDataSend.resumeMedia();
            m.iMediaDataRecv.resumeMedia(callId);
            m.iMediaDataSend.startCallDurationDisplay(callId);
        } catch (Throwable e) {
            Log.e("SIPProvider", "media could not start", e);
        }
    }

    private void closeCall(String callId) {
        CallManager cm = CallManager.getCallManager();
        CallParameters p = cm == null ? null : cm.getCall(callId);
        if (p != null) {
            p.mediaInfo.closeMedia();
            cm.remove(callId);
        }
    }

    private ByteArray response(ByteArray req, int code, String reason, String localTag) {
        ByteArray b = new ByteArray(1200);
        b.append("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via:", "From:", "To:", "Call-ID:", "CSeq:"}) {
            ByteArray v = new ByteArray(300);
            if (req.getStrUptoSlashR("\r\n" + h, v, 500)) {
                v.forward(2);
                b.append(v);
                if (h.equals("To:") && localTag != null && v.iTelStrstr("tag=") < 0) b.append(";tag=").append(localTag);
                b.append("\r\n");
            }
        }
        return b;
    }

    public void acceptCall(String callId) {
        CallSession c = calls.get(callId);
        if (c == null || c.invite == null) return;
        ByteArray ok = finish(response(c.invite, 200, "OK", toTag), "application/sdp", sdp(callParameters(callId)));
        callState = CallState._200_OK;
        voiceRunning = true;
        callLog.callStarted = true;
        c.connectedAt = System.currentTimeMillis();
        startMedia(callId, c.invite);
        for (CallEventListener l : callListeners) l.stopRinging(true);
        retransmission.sendMessage(callId, ok, InCallRetransmissionThread.State.ACCEPT);
        sendSignal(ok);
        tellConnected(callId, CallConnectSource.ACCEPT);
    }

    /** The call screens hear that the call is connected, and from which side. */
    private void tellConnected(String callId, CallConnectSource source) {
        CallParameters p = CallManager.getCallManager() == null ? null : CallManager.getCallManager().getCall(callId);
        if (p != null) p.callState = CallState._200_OK;
        for (CallEventListener l : callListeners) {
            l.callConnected(0);
            l.updateCallStatus(callId, CallState._200_OK);
            l.callConnectedFrom(source, callId);
        }
    }

    public void sendSIP183ProgressMessage(String callId, ByteArray sdp) {
        CallSession c = calls.get(callId);
        if (c != null && c.invite != null) sendSignal(finish(response(c.invite, 183, "Session Progress", toTag), "application/sdp", sdp.toString()));
    }

    private void inDialog(String method, CallSession c, String contentType, String body, InCallRetransmissionThread.State state) {
        String from = c.incoming ? c.toTag : c.fromTag, to = c.incoming ? c.fromTag : c.toTag;
        ByteArray b = finish(request(method, c.remote, c.callId, ++c.cseq, from, to), contentType, body);
        if (state != null) retransmission.sendMessage(c.callId, b, state);
        sendSignal(b);
    }

    /** Ends the calls; where an incoming call still rings, only that one is declined (603 Decline). */
    public void bye() {
        for (CallSession c : calls.values())
            if (c.incoming && c.connectedAt == 0 && calls.remove(c.callId) != null) {
                reply(c.invite, 603, "Decline");
                endCall(c);
                return;
            }
        for (String id : calls.keySet()) bye(id);
    }

    public void bye(String callId) {
        CallSession c = calls.remove(callId);
        if (c == null) return;
        inDialog("BYE", c, null, null, null);
        endCall(c);
    }

    /** Ends the call's media and screen and writes its call log row (duration in milliseconds, from connect). */
    private void endCall(CallSession c) {
        String callId = c.callId;
        closeCall(callId);
        callState = CallState.BYE;
        voiceRunning = false;
        if (callLog != null && callId.equals(callLog.callID)) {
            if (c.connectedAt > 0) callLog.duration = System.currentTimeMillis() - c.connectedAt;
            DatabaseHook hook = configuration == null ? null : configuration.getDatabaseHook();
            if (hook != null) hook.handleCallLogInfo(callLog);
        }
        for (CallEventListener l : callListeners) {
            l.stopRinging(false);
            if (calls.isEmpty()) l.finishCallActivity(callId);
            else l.removeCallInfoView(callId); // another call goes on (added, held)
        }
        callState = calls.values().stream().anyMatch(o -> o.connectedAt > 0) ? CallState._200_OK : CallState.READY;
    }

    public void sendReferMessage(String callId, ByteArray number) {
        CallSession c = calls.get(callId);
        if (c == null) return;
        ByteArray b = request("REFER", c.remote, c.callId, ++c.cseq, c.incoming ? c.toTag : c.fromTag, c.incoming ? c.fromTag : c.toTag);
        b.append("Refer-To: <sip:").append(number).append('@');
        appendSwitchIPPort(b);
        b.append(">\r\n");
        retransmission.sendMessage(callId, finish(b, null, null), InCallRetransmissionThread.State.REFER);
        sendSignal(b);
    }

    public void sendMergeMessage(CallParameters first, CallParameters second) {
        mergeInto = second.inviteCallIDStr.toString();
        merging.addAll(calls.keySet());
        for (CallSession c : calls.values()) inDialog("INFO", c, "text/plain", "merge", InCallRetransmissionThread.State.MERGE);
    }

    /** The connected paid call whose rate was asked for. */
    private volatile String rateCallId;

    /** The calls whose merge INFO is not answered yet, and the call they become a conference in. */
    private final Set<String> merging = ConcurrentHashMap.newKeySet();
    private volatile String mergeInto;

    /** Each call has accepted the merge: its parties are the conference's, in the call mergeInto. */
    private void merged(String callId, int code) {
        if (code / 100 != 2 || !merging.remove(callId) || !merging.isEmpty()) return;
        for (CallEventListener l : callListeners) {
            for (CallSession c : calls.values()) l.addCallParticipants(c.remote);
            l.sendConferenceAcceptedMessage(mergeInto);
        }
    }

    public void sendInviteMessageToSwitchAudioVideo(String callId, ByteArray sdp) {
        CallSession c = calls.get(callId);
        if (c != null) inDialog("INVITE", c, "application/sdp", sdp.toString(), null);
    }

    public void sendAudioVideoSwitchMessage(String remoteParty, String ownNumber, String callId, int videoEnabled) {
        CallSession c = calls.get(callId);
        if (c != null) inDialog("INFO", c, "text/plain", "video=" + videoEnabled, null);
    }

    public void sendCallInfoByUpdateMessage(String destination, String caller, String callId, String info) {
        CallSession c = calls.get(callId);
        if (c != null) inDialog("UPDATE", c, "text/plain", info, null);
    }

    public void sendP2PMessage(String from, String to, String callId, String info) {
        ByteArray b = request("INFO", to, callId, nextCSeq(), toTag, null);
        b.append("Event: p2p\r\n");
        sendSignal(finish(b, "text/plain", info));
    }

    // ---------------------------------------------------------------- receiving

    private void receiveLoop() {
        byte[] buf = new byte[65535];
        while (running) {
            DatagramSocket s = socket;
            if (s == null || s.isClosed()) break;
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                handle(new ByteArray(p.getData(), p.getOffset(), p.getLength()), p.getSocketAddress());
            } catch (SocketTimeoutException ignored) {
            } catch (Throwable e) {
                if (running) Log.e("SIPProvider", "receive", e);
            }
        }
    }

    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    static String header(ByteArray msg, String name) {
        ByteArray v = new ByteArray(500);
        return msg.getStrValueUptoSlashR("\r\n" + name + ":", v, 2000) ? v.toString().trim() : "";
    }

    static String userOf(String uriHeader) {
        int a = uriHeader.indexOf("sip:"), b = uriHeader.indexOf('@', a + 1);
        return a < 0 || b < 0 ? "" : uriHeader.substring(a + 4, b);
    }

    private void handle(ByteArray msg, SocketAddress from) {
        String text = msg.toString();
        if (!text.startsWith("SIP/2.0") && !Character.isUpperCase(text.isEmpty() ? 'x' : text.charAt(0))) {
            // binary packets: SMS responses (types 249..252, 1025..1027) or sign-up/contact ones
            int type = msg.length < 2 ? -1 : ((msg.charAt(0) & 0xff) << 8) | (msg.charAt(1) & 0xff);
            if ((type >= 249 && type <= 252) || (type >= 1025 && type <= 1027)) {
                for (DialerEventListener l : dialerListeners) l.processSmsResponse(msg);
                return;
            }
            byte[] d = msg.getBytes();
            for (SignUpActionListener l : signUpListeners) l.processAutoSignUp(d, d.length);
            return;
        }
        String cseqHeader = header(msg, "CSeq");
        String[] cs = cseqHeader.split(" ");
        int seq = 0;
        try {
            seq = Integer.parseInt(cs[0].trim());
        } catch (Exception ignored) {
        }
        String method = cs.length > 1 ? cs[1].trim() : "";
        String callId = header(msg, "Call-ID");
        if (text.startsWith("SIP/2.0")) {
            int code = Integer.parseInt(text.substring(8, 11));
            onResponse(msg, code, method, callId, seq, cseqHeader);
        } else {
            onRequest(msg, text.substring(0, text.indexOf(' ')), callId, seq, cseqHeader);
        }
    }

    private void onResponse(ByteArray msg, int code, String method, String callId, int seq, String cseqHeader) {
        switch (method) {
            case "REGISTER":
                registrationUnrepliedCount = 0;
                if (code == 401 || code == 407) {
                    Matcher m = PARAM.matcher(header(msg, code == 401 ? "WWW-Authenticate" : "Proxy-Authenticate"));
                    String newNonce = null;
                    while (m.find()) {
                        if (m.group(1).equals("realm")) realm = m.group(2);
                        if (m.group(1).equals("nonce")) newNonce = m.group(2);
                    }
                    // a challenge to the REGISTER that answered the last one: the credentials are wrong
                    boolean retry = newNonce != null && !newNonce.equals(nonce) && seq != challengeSeq;
                    nonce = newNonce;
                    if (retry) challengeSeq = registration(SIPRegistration.registrationExpirationTime);
                    else loginFailed(code, callId);
                } else if (code == 200) {
                    boolean was = registrationFlag;
                    registrationFlag = !header(msg, "Expires").equals("0");
                    // every renewal tells the screens, so one opened since the first 200 shows it too, and asks
                    // the balance again (the app registers again after a balance transfer to learn the new one)
                    if (registrationFlag) {
                        for (GUIActionListener l : guiListeners) l.updateRegistrationImage(true);
                        for (BalanceEventListener l : balanceListeners) l.sendBalanceHttpRequest();
                    }
                    if (registrationFlag && !was) {
                        for (DialerEventListener l : dialerListeners) l.fireRegisteredEvent();
                        for (LoginStateListener l : loginListeners) l.onLoginSuccess();
                        for (MessageProcessorEventListener l : processorListeners) l.startMessageProcessor();
                        IMHistorySyncHelper.checkForHistorySync(System.currentTimeMillis()); // online again: history from here on
                    }
                } else if (code == 403 || code == 404) {
                    loginFailed(code, callId);
                }
                break;
            case "PUBLISH":
                publishFlag = code == 200 && !header(msg, "Expires").equals("0");
                // presence is up: the contacts' presence is subscribed once per login (the flag is cleared on login/stop)
                if (publishFlag && !subsciptionSent && getConfiguaration().getDynamicDataHook().getIsReadyToSendSubscribe()) startSubscription();
                break;
            case "SUBSCRIBE":
                Integer key = code < 200 ? subscriberQueue.get(callId) : subscriberQueue.remove(callId);
                if (key == null && code >= 200) toProcessor(msg, cseqHeader, code, seq);
                else if (key != null && code / 100 == 2 && subscribeThread != null) subscribeThread.remove(key); // answered: not resent
                break;
            case "INVITE":
                onInviteResponse(msg, code, callId, seq);
                break;
            case "REFER":
                retransmission.onSuccessfulResponse(callId, null);
                break;
            case "INFO":
                if (calls.containsKey(callId)) { // an in-call INFO (merge) is answered
                    retransmission.onSuccessfulResponse(callId, null);
                    merged(callId, code);
                    break;
                }
                String event = header(msg, "Event");
                String body = body(msg);
                if (event.equals("balance")) {
                    gotBalanceFromItelSwitchPlus = true;
                    for (BalanceEventListener l : balanceListeners) l.updateBalance(body, BalanceSource.ITEL_SWITCH);
                } else if (event.equals("rate") && rateCallId != null && calls.containsKey(rateCallId)) {
                    rateCallId = null;
                    for (GUIActionListener l : guiListeners) l.updateCallRateDuringCall(body);
                } else if (event.equals("rate")) {
                    for (BalanceEventListener l : balanceListeners) l.processRateTalkTime(body);
                } else if (event.startsWith("forward-")) {
                    for (CallForwardActionListener l : forwardListeners) {
                        if (event.equals("forward-query")) l.onCallForwardingQueryCompleted(body);
                        else if (event.equals("forward-set")) l.onCallForwardingAddOrChangeCompleted(body);
                        else l.onCallForwardingDisableCompleted(body);
                    }
                } else if (event.equals("provisioning")) {
                    provisioned(body, header(msg, "Features"));
                } else if (code >= 200 && !event.equals("wakeup")) {
                    toProcessor(msg, cseqHeader, code, seq);
                }
                break;
            case "MESSAGE":
                if (!typingCallIds.remove(callId)) toProcessor(msg, cseqHeader, code, seq);
                break;
            case "BYE":
                retransmission.onSuccessfulResponse(callId, null);
                break;
            default:
                if (code >= 100) toProcessor(msg, cseqHeader, code, seq);
        }
    }

    /**
     * The switch's provisioning answer: one access number a line as AccessNumber reads it
     * (number;city;state;country;enabled). They become StunInfo's access numbers, call-through is
     * on where the answer's Features name it, and the provisioning listeners get the list and the first number.
     */
    private void provisioned(String body, String features) {
        java.util.ArrayList<String> numbers = new java.util.ArrayList<>();
        for (String line : body.split("\r?\n")) if (!line.trim().isEmpty()) numbers.add(line.trim());
        stunInfo.rawAccessNumber.clear();
        stunInfo.rawAccessNumber.addAll(numbers);
        stunInfo.CALLTHROUGH = java.util.Arrays.asList(features.split("[,\\s]+")).contains(Constants.Features.CALLTHROUGH);
        for (ProvisioningInfoListener l : provisioningListeners) {
            l.onResolveAccessNumber(numbers);
            if (!numbers.isEmpty()) l.onResolveAccessNumber(numbers.get(0).split("[;:]")[0]);
        }
    }

    private void loginFailed(int code, String callId) {
        registrationFlag = false;
        for (GUIActionListener l : guiListeners) l.updateRegistrationImage(false);
        for (DialerEventListener l : dialerListeners) l.onInvalidLogin(code, callId);
        for (LoginStateListener l : loginListeners) l.onLoginFailed();
    }

    private void onInviteResponse(ByteArray msg, int code, String callId, int seq) {
        CallSession c = calls.get(callId);
        if (c == null) return;
        // any answer (100 Trying, 180 Ringing too) ends the INVITE's resending
        retransmission.onSuccessfulResponse(callId, null);
        if (code < 200) {
            callState = CallState.getCallState(code);
            CallParameters p = CallManager.getCallManager() == null ? null : CallManager.getCallManager().getCall(callId);
            if (p != null) p.callState = callState; // the call screen takes it when it opens
            if (code == 180) for (CallEventListener l : callListeners) l.updateCallStatus(callId, callState);
            return;
        }
        String to = header(msg, "To");
        int t = to.indexOf("tag=");
        if (t >= 0) c.toTag = to.substring(t + 4).split(";")[0];
        ByteArray ack = finish(request("ACK", c.remote, callId, seq, c.fromTag, c.toTag), null, null);
        sendSignal(ack);
        if (code == 200 && c.connectedAt > 0) return; // a resent 200 OK: the ACK above answers it
        if (code == 200) {
            callState = CallState._200_OK;
            voiceRunning = true;
            callLog.callStarted = true;
            c.connectedAt = System.currentTimeMillis();
            startMedia(callId, msg);
            tellConnected(callId, CallConnectSource.M200OK);
            if (c.paid) { // a paid call asks the switch its rate; the answer goes to the call screen
                rateCallId = callId;
                info("rate", c.remote);
            }
        } else if (c.connectedAt == 0) {
            calls.remove(callId);
            for (GUIActionListener l : guiListeners) l.callDisconnectedWithErrorMessage(code, header(msg, "Reason"));
            endCall(c);
        }
    }

    static String body(ByteArray msg) {
        int i = msg.iTelStrstr("\r\n\r\n");
        return i < 0 ? "" : new String(msg.arr, msg.offset + i + 4, msg.length - i - 4, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    private void reply(ByteArray req, int code, String reason) {
        sendSignal(finish(response(req, code, reason, toTag), null, null));
    }

    private void toProcessor(ByteArray msg, String cseqHeader, int code, int seq) {
        MessageType type;
        MessageStatus status = null;
        String text = msg.toString();
        boolean group = !header(msg, "X-GroupID").isEmpty() || header(msg, "Event").equals("Group Chat");
        if (text.startsWith("MESSAGE")) type = MessageType.IM_RECEIVE;
        else if (text.startsWith("ACK")) type = MessageType.IM_ACK_RECV;
        else if (text.startsWith("SUBSCRIBE")) {
            type = MessageType.IM_GROUP_SUBSCRIBE_RECV;
            status = header(msg, "Expires").equals("0") ? MessageStatus.IM_GROUP_LEAVE : MessageStatus.IM_GROUP_CREATE;
        } else if (text.startsWith("UPDATE")) {
            if (group && text.contains("\r\nX-Members:")) {
                type = MessageType.IM_GROUP_UPDATE_RECV;
                status = !header(msg, "Subject").isEmpty() ? MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE : MessageStatus.IM_GROUP_UPDATE_ADD;
            } else type = MessageType.IM_SEEN_RECV;
        } else if (code == 100) type = MessageType.IM_100_TRYING;
        else if (code == 200) type = MessageType.IM_200_OK_RECV;
        else if (code == 404) type = MessageType.IM_404_NOT_FOUND;
        else return;
        for (MessageProcessorEventListener l : processorListeners) l.pushFromReceivedThread(msg, cseqHeader, code, seq, type, status);
    }

    private void onRequest(ByteArray msg, String method, String callId, int seq, String cseqHeader) {
        String fromUser = userOf(header(msg, "From"));
        switch (method) {
            case "MESSAGE":
                String typing = header(msg, "X-iTelTyping");
                if (!typing.isEmpty()) {
                    reply(msg, 200, "OK");
                    String groupId = header(msg, "X-GroupID");
                    for (ChatEventListener l : chatListeners) l.typingMessage(fromUser, groupId, typing.contains("e2e=1"));
                    return;
                }
                toProcessor(msg, cseqHeader, 0, seq);
                break;
            case "UPDATE":
            case "SUBSCRIBE":
            case "ACK":
                if (method.equals("ACK") && calls.containsKey(callId)) {
                    retransmission.onSuccessfulResponse(callId, null);
                    return;
                }
                toProcessor(msg, cseqHeader, 0, seq);
                break;
            case "NOTIFY":
                reply(msg, 200, "OK");
                String note = body(msg);
                PresenceState state = note.contains("open") || note.contains("online") ? PresenceState.Online : PresenceState.Offline;
                // the switch notifies presence only of its subscribers: the number is one
                for (DialerEventListener l : dialerListeners) l.addSubscriber(fromUser);
                for (DialerEventListener l : dialerListeners) l.updatePresenceState(fromUser, state, note, 0);
                break;
            case "INVITE":
                CallSession c = calls.get(callId);
                if (c == null) {
                    c = new CallSession();
                    c.callId = callId;
                    c.incoming = true;
                    c.remote = fromUser;
                    String f = header(msg, "From");
                    int t = f.indexOf("tag=");
                    c.fromTag = t < 0 ? "" : f.substring(t + 4).split(";")[0];
                    c.toTag = toTag;
                    c.invite = new ByteArray(msg);
                    calls.put(callId, c);
                    CallParameters p = callParameters(callId);
                    boolean video = body(msg).contains("m=video");
                    if (p != null) {
                        p.incomingCallInviteMessage = c.invite;
                        p.identity.reset();
                        p.identity.append(fromUser);
                        p.callState = CallState.INCOMING;
                        p.mediaInfo.callType = video ? CallConstants.CallTypes.CALLTYPE_VIDEO : CallConstants.CallTypes.CALLTYPE_AUDIO;
                    }
                    callState = CallState.INCOMING;
                    callLog = new CallLog();
                    callLog.number = fromUser;
                    callLog.callID = callId;
                    callLog.type = CallLog.CallLogType.INCOMING;
                    callLog.time = System.currentTimeMillis();
                    callLog.isVideoCall = video;
                    sendSignal(finish(response(msg, 180, "Ringing", toTag), null, null));
                    for (CallEventListener l : callListeners) {
                        l.startRinging(callId);
                        if (video) l.startVideoCallActivity(CallConstants.CallGUITypes.INCOMING, fromUser, callId, String.valueOf(getVideoCodecType()), "", "");
                        else l.startCallActivity(CallConstants.CallGUITypes.INCOMING, fromUser, callId, "", "");
                    }
                }
                break;
            case "BYE":
            case "CANCEL":
                reply(msg, 200, "OK");
                CallSession ended = calls.remove(callId);
                if (ended != null) {
                    if (ended.incoming && callState != CallState._200_OK) {
                        callLog.type = CallLog.CallLogType.MISSED;
                        for (CallEventListener l : callListeners) l.onMissedCall(fromUser, callLog.isVideoCall);
                    }
                    endCall(ended);
                }
                break;
            case "INFO":
                reply(msg, 200, "OK");
                if (header(msg, "Event").equals("p2p"))
                    for (CallEventListener l : callListeners) l.changePeerToPeerInfo("1", body(msg), callId);
                else if (!calls.containsKey(callId)) toProcessor(msg, cseqHeader, 0, seq);
                break;
            case "OPTIONS":
                reply(msg, 200, "OK");
                break;
            default:
                reply(msg, 501, "Not Implemented");
        }
    }
}
