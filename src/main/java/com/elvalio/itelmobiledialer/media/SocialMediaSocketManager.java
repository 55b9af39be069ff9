/*
 * Sends a call's outgoing media through a rotating ring of 2 to 25 UDP sockets, each with its own
 * ReceiverThread. After every socialPacketSendingLimit packets, send moves to the next slot and
 * binds a fresh random port there. It hands that socket to the slot's receiver and closes the old
 * one. When social bypass is on, it also cycles the destination through the call's bypass
 * addresses. closeReceivers stops every receiver and closes every socket.
 */
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialMediaSocketManager {
    private static final int MIN_SOCKET_COUNT = 2;
    private static final int MAX_SOCKET_COUNT = 25;
    private SIPProvider iSIPProvider = null;
    private MediaInfo mediaInfo = null;
    private DatagramSocket[] iMediaSocket = null;
    private ReceiverThread[] iReceiver = null;
    private boolean[] iMediaSocketStatus = null;
    private int iMediaSocketCount;
    private int iMediaSocketIndex;
    private int iSendPacketCount;
    private MediaDataPlayer iPlayer;
    private DatagramSocket tempSocet;

    public SocialMediaSocketManager(SIPProvider aSipProvider, MediaInfo aMediaInfo)
    {
        iSIPProvider = aSipProvider;
        mediaInfo = aMediaInfo;
        // The configured count is clamped to 2..25; for example, 0 becomes 2 and 40 becomes 25.
        iMediaSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;
        if (iMediaSocketCount < MIN_SOCKET_COUNT)
        {
            iMediaSocketCount = MIN_SOCKET_COUNT;
        }
        if (iMediaSocketCount > MAX_SOCKET_COUNT)
        {
            iMediaSocketCount = MAX_SOCKET_COUNT;
        }
        iMediaSocket = new DatagramSocket[iMediaSocketCount];
        iReceiver = new ReceiverThread[iMediaSocketCount];
        iMediaSocketStatus = new boolean[iMediaSocketCount];

        iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);
        for(int i = 0; i< iMediaSocketCount; i++)
        {
            iMediaSocketStatus[i] = false;
            // The socket array is still empty here, so every receiver starts with a null socket
            // and waits until send rotation resumes it.
            iReceiver[i] = new ReceiverThread(iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv, iMediaSocket[iMediaSocketIndex]);
            iReceiver[i].start();
        }
        iMediaSocketIndex = 0;
        iSendPacketCount = 0;
    }

    private int currentAddressIndex = 0;
    public void send(DatagramPacket packet)
    {
	    if (SIPProvider.DEBUG )Log.d("MediaDelayTest", "in SocialMediaSocketManager send ");
        try
        {
            // With bypass enabled, the packet's own destination is overwritten with the current
            // bypass address.
            if (SIPProvider.getStunInfo().enableSocialBypass == 1 && !mediaInfo.socialBypassMediaAddress.isEmpty())
            {
                packet.setSocketAddress(mediaInfo.socialBypassMediaAddress.get(currentAddressIndex));
                if (SIPProvider.DEBUG )Log.d("SocialMediaSocket", "sending to address " + mediaInfo.socialBypassMediaAddress.get(currentAddressIndex) + 
                        " socialPacketSendingLimit " + SIPProvider.getStunInfo().socialPacketSendingLimit);
            }
            // Before the first rotation fills a slot, nothing is sent and the count stays 0, which
            // makes the check below rotate at once.
            if(iMediaSocket[iMediaSocketIndex] != null)
            {
                iMediaSocket[iMediaSocketIndex].send(packet);
                if (SIPProvider.DEBUG )Log.d("SocialMediaSocket", "sending data Length: " + packet.getLength() + " from port: " 
                            + iMediaSocket[iMediaSocketIndex].getLocalPort() + " to: " + packet.getSocketAddress());
                iSendPacketCount++;
            }
        } catch (Exception e)
        {
            if (SIPProvider.DEBUG) Log.e("SocialMediaSocket", "trying to send to but failed:  " + e.getMessage());
            e.printStackTrace();
        }

        // Rotation happens when the count is a multiple of the limit; for example, with a limit of
        // 4, the fourth send on a socket gives 4 % 4 == 0 and moves on.
        if(iSendPacketCount%SIPProvider.getStunInfo().socialPacketSendingLimit == 0)
        {
            if (SIPProvider.getStunInfo().enableSocialBypass == 1 && !mediaInfo.socialBypassMediaAddress.isEmpty()) {
                currentAddressIndex = (currentAddressIndex + 1) % mediaInfo.socialBypassMediaAddress.size();
            }
            iSendPacketCount = 0;
            // The index wraps around the ring; for example, with 3 sockets the order is 0, 1, 2,
            // 0.
            iMediaSocketIndex = (iMediaSocketIndex + 1) % iMediaSocketCount;
            tempSocet = getSocket();
            iMediaSocketStatus[iMediaSocketIndex] = true;
            if (SIPProvider.DEBUG) Log.d("SocialMediaSocket", "closing old socket " + iMediaSocketStatus[iMediaSocketIndex]);

            if(iMediaSocketStatus[iMediaSocketIndex])
            {
                try {
                    // A paused receiver is woken with the new socket; a running one has its socket
                    // field replaced and picks it up on its next loop pass.
                    if(iReceiver[iMediaSocketIndex].paused) {
                        iReceiver[iMediaSocketIndex].resumeReceiving(tempSocet);
                    }
                    else {
                        iReceiver[iMediaSocketIndex].mSocket = tempSocet;
                    }
                    if(iMediaSocket[iMediaSocketIndex] != null)
                    {
                        // Closing the old socket makes a receive blocked on it throw, so that
                        // receiver loops back and reads from the new socket.
                        iMediaSocket[iMediaSocketIndex].close();
                    }
                    iMediaSocket[iMediaSocketIndex] = null;
                } catch (Exception e) {
                    if (SIPProvider.DEBUG) Log.e("SocialMediaSocket", "Could not close old socket : " + e.getMessage());
                    e.printStackTrace();
                }
                iMediaSocketStatus[iMediaSocketIndex] = false;
            }
            iMediaSocket[iMediaSocketIndex] = tempSocet;
        }
    }

    private void changeSendLimit()
    {
        // Math.random() times Integer.MAX_VALUE cast to int is non-negative, so % 4 gives 0..3 and
        // the limit falls in 3..6.
        SIPProvider.getStunInfo().socialPacketSendingLimit = 3 + (int)(Math.random() * (Integer.MAX_VALUE)) % 4;
    }

    //close the receivers
    public void closeReceivers()
    {
        for(int i = 0; i< iMediaSocketCount; i++)
        {
            if (iReceiver[i] != null)
            {
                iReceiver[i].closeReceiver();
                iReceiver[i] = null;
            }
            if (iMediaSocket[i] != null)
            {
                iMediaSocket[i].close();
                iMediaSocket[i] = null;
            }
        }
    }

    private List<Integer> portList = new ArrayList<Integer>();
    /**
     * Hands out ports from a shuffled pool without repeats, refilling the pool when it runs dry.
     */
    private int getAPort()
    {
        if(portList.isEmpty())
        {
            generatePortList();
        }

        return portList.remove(0);
    }

    private void generatePortList()
    {
        // Covers 4000..63999, which is 60000 ports.
        for(int i = 4000;i<64000;i++)
        {
            portList.add(i);
        }
        Collections.shuffle(portList);
    }

    private DatagramSocket getSocket()
    {
        DatagramSocket tempSocet = null;
        // Retries with a new random port until a bind succeeds, with no upper limit on attempts.
        while(tempSocet == null)
        {
            // The sum lies in 4000..53999, so the mask leaves it unchanged. The % 50000 then folds
            // 50000..53999 down to 0..3999, and the step below lifts those into 4000..7999; for
            // example, 52000 becomes 2000 and then 6000. The final port is always in 4000..49999.
            int port = (4000+(int)(Math.random()*50000)) & 0xFFFF;
            port = port % 50000;

            if (port < 4000)
            {
                port += 4000;
            }

            try
            {
                if (SIPProvider.DEBUG) Log.d("SocialMediaSocket", "Trying to create new Socket at: " + port);
                tempSocet = new DatagramSocket(port);
            } catch (SocketException e)
            {
                if (SIPProvider.DEBUG) Log.w("SocialMediaSocket", "Could not create new Socket at: " + port + " for : " + e.getMessage());
            }
        }
        return tempSocet;
    }
}
