/*
 * Per-call media state: a bound UDP audio socket on a randomly chosen local port, a chosen video
 * port, remote addresses and payload types, and the RTP sender and receiver objects. The
 * constructor picks the ports and binds the socket before handing itself to MediaDataSend and
 * MediaDataRecv. SDPMessage writes the SDP body for offers, answers and hold from these ports and
 * codecs. The keep-alive methods send small random datagrams from the media socket to each
 * incoming media address, sending quickly until incomingChannelAlreadyCreated sees traffic from
 * one of them. closeMedia releases the socket and the RTP objects.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.signalling.video.VideoConfiguration;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaInfo {
    public CallParameters callParameters;
    public int callType = CallConstants.CallTypes.CALLTYPE_AUDIO;
    /**
     * Static, so every call shares one value.
     */
    public static volatile int videoCodecType = 264;
    public int videoPort = 0, mediaPort = 0;
    public int localVideoPort = 0, localMediaPort = 0;
    public volatile boolean sendRBTFlag, playRBTFlag;
    private volatile boolean sendHoldFlag;
    public volatile boolean recvHoldFlag;
    public ByteArray mediaIP = new ByteArray(16);
    public volatile DatagramSocket mediaSocket = null;
    /**
     * videoSocket and videoAddress are static and shared by all calls, and every new MediaInfo
     * resets videoAddress.
     */
    public static volatile DatagramSocket videoSocket;
    public static volatile InetSocketAddress videoAddress;
    public volatile InetSocketAddress mediaAddress;
    /**
     * Payload numbers offered in outgoing SDP. Entries are appended on each SDPMessage call that
     * takes an offer branch.
     */
    public ArrayList<Integer> sentCodecs = new ArrayList<Integer>();
    public MediaDataSend iMediaDataSend; // RTP
    public MediaDataRecv iMediaDataRecv;// RTP
    public int dtmfPayloadType;
    public volatile int audioPayloadType;
    public volatile int remotePayloadType;
    /**
     * Static counters shared by all calls; each constructor resets both to zero.
     */
    public static int receivedDataCount, sentDataCount;
    private SIPProvider sipProvider;

    public MediaInfo( SIPProvider sipProvider, CallParameters callParameters ) {
        this.sipProvider = sipProvider;
        this.callParameters = callParameters;
        dtmfPayloadType = 101;
        audioPayloadType = CallConstants.AudioCodecs.CODEC_G729; //set a default payload type
        // Offsets the port from 4000 by the random value modulo 1000 and draws again while it
        // equals the SIP signalling port.
        do {
            localMediaPort = 4000 + (SipUtil.random() % 1000);
        } while (localMediaPort == sipProvider.localPort);

        // Video port is based at 20000 and must differ from both the signalling port and the audio
        // port.
        do {
            localVideoPort = 20000 + (SipUtil.random() % 10000);
        } while (localVideoPort == sipProvider.localPort || localVideoPort == localMediaPort);

        // Bind failures move on to the next port number and retry until a bind succeeds, so
        // localMediaPort may end higher than the value drawn above.
        while (mediaSocket == null) {
            try {
                mediaSocket = new DatagramSocket(localMediaPort);
            } catch (SocketException e) {
                localMediaPort++;
            }
        }
        sentDataCount = receivedDataCount = 0;

        // Wildcard address with port 0 until the remote media address is known.
        mediaAddress = new InetSocketAddress(0);
        videoAddress = new InetSocketAddress(0);
        isAlreadySentChannelOpeningPackets = 0;

        //for sending keep alive messages to incoming media
        incomingMediaDicIndex = 0;
        lastKeepAliveMessageSentToMedia = 0;

        // Created last, so that the socket and addresses they read through this are already set.
        iMediaDataSend = new MediaDataSend(sipProvider, this);
        iMediaDataRecv = new MediaDataRecv(sipProvider, this);
    }

    /**
     * Each resource is nulled after release, so a second call does nothing.
     */
    public void closeMedia() {
        if (mediaSocket != null) {
            mediaSocket.close();
            mediaSocket = null;
        }
        if (iMediaDataSend != null) {
            iMediaDataSend.pause();
            iMediaDataSend.release();
            iMediaDataSend = null;
        }

        if (iMediaDataRecv != null) {
            iMediaDataRecv.pause();
            iMediaDataRecv.release();
            iMediaDataRecv = null;
        }
    }

    public void SDPMessage(ByteArray content, boolean isHold, boolean okMessage) {
        content.append("v=0\r\n"
                + "o=- 22469580 22469580 IN IP4 ").append(sipProvider.localIP)
                .append("\r\ns=").append(sipProvider.userAgent).append("\r\nc=IN IP4 ");
        if (isHold) {
            content.append("0.0.0.0").append("\r\n");
        } else {
            content.append(sipProvider.localIP).append("\r\n");
        }
        content.append("t=0 0\r\n"
                + "m=audio ");

        content.append(localMediaPort);

        // When answering an incoming INVITE, only the single codec in audioPayloadType is listed,
        // and sentCodecs is left unchanged.
        if (callParameters.incomingCallInviteMessage != null) {
            if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS) {
                // For opus the answer reuses the peer's payload number from remotePayloadType
                // rather than 120.
                content.append(" RTP/AVP ").append(remotePayloadType).append(" 101").append("\r\n");
                content.append("a=rtpmap:").append(remotePayloadType).append(" opus/48000/2").append("\r\n");
            } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW) {
                content.append(" RTP/AVP 9818 101").append("\r\n");
                content.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n");
            } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW) {
                content.append(" RTP/AVP 9018 101").append("\r\n");
                content.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n");
            } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW) {
                content.append(" RTP/AVP 8 101").append("\r\n");
                content.append("a=rtpmap:8 PCMA/8000").append("\r\n");
            } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW) {
                content.append(" RTP/AVP 0 101").append("\r\n");
                content.append("a=rtpmap:0 PCMU/8000").append("\r\n");
            } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G729) {
                content.append(" RTP/AVP 18 101").append("\r\n");
                // A non-zero audioSetting advertises G729, and zero advertises G729a.
                if (SIPProvider.getStunInfo().audioSetting != 0) {
                    content.append("a=rtpmap:18 G729/8000").append("\r\n");
                } else {
                    content.append("a=rtpmap:18 G729a/8000").append("\r\n");
                }
            }
        } else if (SIPProvider.getConfiguaration().getSendMultipleCodecsForCall() && callParameters.callPaymentType != CallConstants.CallPaymentTypes.PAID_CALL) {
            content.append(" RTP/AVP 120 18 101").append("\r\n");

            sentCodecs.add(120);
            sentCodecs.add(18);
            content.append("a=rtpmap:120 opus/48000/2").append("\r\n");
            if (SIPProvider.getStunInfo().audioSetting != 0) {
                content.append("a=rtpmap:18 G729/8000").append("\r\n");
            } else {
                content.append("a=rtpmap:18 G729a/8000").append("\r\n");
            }
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS) {
            content.append(" RTP/AVP 120 101").append("\r\n");

            sentCodecs.add(120);
            content.append("a=rtpmap:120 opus/48000/2").append("\r\n");
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW) {
            content.append(" RTP/AVP 9818 101").append("\r\n");

            sentCodecs.add(9818);
            content.append("a=rtpmap:9818 PCMAG729/8000").append("\r\n");
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW) {
            content.append(" RTP/AVP 9018 101").append("\r\n");

            sentCodecs.add(9018);
            content.append("a=rtpmap:9018 PCMUG729/8000").append("\r\n");
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW) {
            content.append(" RTP/AVP 8 101").append("\r\n");

            sentCodecs.add(8);
            content.append("a=rtpmap:8 PCMA/8000").append("\r\n");
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW) {
            sentCodecs.add(0);
            content.append(" RTP/AVP 0 101").append("\r\n");
            content.append("a=rtpmap:0 PCMU/8000").append("\r\n");
        } else if (audioPayloadType == CallConstants.AudioCodecs.CODEC_G729) {
            sentCodecs.add(18);
            content.append(" RTP/AVP 18 101").append("\r\n");
            if (SIPProvider.getStunInfo().audioSetting != 0) {
                content.append("a=rtpmap:18 G729/8000").append("\r\n");
            } else {
                content.append("a=rtpmap:18 G729a/8000").append("\r\n");
            }
        }
        // Payload 101 carries DTMF telephone events 0 to 15 in every variant.
        content.append("a=rtpmap:101 telephone-event/8000\r\n"
                + "a=fmtp:" + "101" + " 0-15").append("\r\n");
        content.append("a=ptime:");
        // Frames per packet times 10; for example, 2 frames gives a=ptime:20.
        content.append(SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET * 10);
        content.append("\r\n");

        Log.i("SIPProvider", "tester video callType == CALLTYPE_VIDEO = " + (callType == CallConstants.CallTypes.CALLTYPE_VIDEO) + " " + MediaInfo.videoCodecType);

        // The video section is added only when the device supports video and this call is marked
        // as video.
        if (VideoConfiguration.IS_VIDEO_CALLING_SUPPORTED_IN_THIS_DEVICE && callType == CallConstants.CallTypes.CALLTYPE_VIDEO) {
            content.append("m=video ").append(localVideoPort).append(" RTP/AVP ").append(99).append("\r\n");
            content.append("a=rtpmap:").append(99).append(" h264/90000").append("\r\n");
        }

        if (isHold) {
            if (okMessage) {
                content.append("a=recvonly").append("\r\n");
            } else {
                content.append("a=sendonly").append("\r\n");
            }
        } else {
            content.append("a=sendrecv").append("\r\n");
        }
    }

    /**
     * Latches isAlreadySentChannelOpeningPackets to 1 the first time a packet arrives from a
     * listed incoming media address. Nothing shown here resets it to 0.
     */
    public void incomingChannelAlreadyCreated(SocketAddress address) {
        if (isAlreadySentChannelOpeningPackets == 0) {
            for (int i = 0; i < incomingMediaAddress.size(); i++) {
                SocketAddress temp = incomingMediaAddress.get(i);
                if (address.equals(temp)) {
                    isAlreadySentChannelOpeningPackets = 1;
                    return;
                }
            }
        }
    }

    /**
     * No-op while no incoming media address is known. lastKeepAliveMessageSentToMedia starts at 0,
     * so the first call always sends.
     */
    public void sendKeepAlivePacketToMedia() {
        if (incomingMediaAddress.size() > 0) {
            long diff = 1000; //in milliseconds

            if (isAlreadySentChannelOpeningPackets == 1) {
                // After the channel is confirmed, the interval becomes 30, 45 or 60 seconds,
                // because nextInt(3) yields 0, 1 or 2.
                diff = (30000 + new Random().nextInt(3) * 15000);
            }

            long diff2 = System.currentTimeMillis() - lastKeepAliveMessageSentToMedia;
            // Equivalent to elapsed >= interval; for example, with 1000 ms, a call 999 ms after
            // the last send skips and one at 1000 ms sends.
            if (diff2 - diff >= 0) {
                sendChannelOpeningPacketForIncomingMedia();
                lastKeepAliveMessageSentToMedia = System.currentTimeMillis();
            }
        }
    }

    /**
     * Upper bound on keep-alive payload length, so packets carry 1 to 200 bytes.
     */
    int MAX_RANDOM_INCOMING_MEDIA = 200;
    public int incomingMediaDicIndex;

    public volatile int isAlreadySentChannelOpeningPackets;
    public long lastKeepAliveMessageSentToMedia;
    public List<InetSocketAddress> socialBypassMediaAddress = new ArrayList<InetSocketAddress>();
    public List<InetSocketAddress> incomingMediaAddress = new ArrayList<InetSocketAddress>();

    /**
     * Sends one datagram of random length, filled with byte values 0 to 9, to each incoming media
     * address.
     */
    public void sendChannelOpeningPacketForIncomingMedia() {
        Log.d("keep: ", "sending keep alive messages");
        for (int k = 0; k < incomingMediaAddress.size(); k++) {
            int randomForSize = (new Random().nextInt(MAX_RANDOM_INCOMING_MEDIA) + 1);
            byte[] buffer = new byte[randomForSize];

            for (int i = 0; i < randomForSize; i++) {
                buffer[i] = (byte) new Random().nextInt(10);
            }
            DatagramPacket datagramPacket = new DatagramPacket(buffer,
                    randomForSize);

            datagramPacket.setSocketAddress(incomingMediaAddress.get(k));

            // Send failures are swallowed, including the NullPointerException thrown once
            // closeMedia has nulled the socket, so the loop moves on to the next address.
            try {
                mediaSocket.send(datagramPacket);
            } catch (Exception e) {

            }
        }
    }

    public boolean getSendHoldFlag() {
        return sendHoldFlag;
    }

    public void setSendHoldFlag(boolean b) {
        sendHoldFlag = b;
    }
}
