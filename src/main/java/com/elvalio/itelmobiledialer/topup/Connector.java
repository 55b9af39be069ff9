/*
 * Keeps one shared TCP session with a top-up server and turns its replies into stored results and
 * broadcast Intents. setCredential must run before createConnection, because it supplies the host,
 * the port and the user ID and password that go into the login hash. createConnection opens the
 * socket and starts a ReadThread, which repeatedly calls read() for one framed message and passes
 * it to responseReceived. responseReceived parses each message by type through TopUpEngine, stores
 * the result in a public field and broadcasts an action, so receivers can then call the getters. A
 * top-up reply, an unrecognized type or a read error logs out while still connected and closes the
 * socket, which ends the read loop.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elvalio.itelmobiledialer.testunit.Voldemort;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class Connector {
    /**
     * Starts false in the static block and is set to true only by setCredential.
     */
    public static boolean IS_AVAILABLE;
    public static final int MAX_RESPONSE_SIZE = 8192;
    public static boolean FLAG = true;
    private String Tag = "Connector";

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static Connector connector = null;
    private Socket mtuSocket = null;
    /**
     * Replaced on every getInstance call; broadcasts and the connectivity lookup go through it.
     */
    private Context context = null;

    static {
        IS_AVAILABLE = false;
    }

    public static String userID = "";
    public static String password = "";
    private static String serverIP = "";
    private static int serverPort = 0;

    /**
     * Recreated by getInstance whenever the Context changes; dismissed on login failure and on
     * unrecognized replies.
     */
    public static ProgressDialog dialog;

    /**
     * Each result field stays null until its reply type arrives and is overwritten by the next
     * reply of that type.
     */
    public CountryListResponse countryListResponse = null;
    public OperatorListResponse operatorListResponse = null;
    public AmountResponse amountResponse = null;
    public DialerTopupResponse dialerTopupResponse = null;
    /**
     * First taken from the 0x10F challenge, then replaced by the country list's password; logout
     * hashes it with userID and password.
     */
    public String loginChallengePassword = null;
    public ArrayList<DialerTopupResponse> topupStatusResponse = null;


    /**
     * Loop flag for ReadThread, cleared by closeConnection, by read errors and by unrecognized
     * replies.
     */
    private boolean readResponse = true;

    private Connector() {
    }

    /**
     * Contexts are compared by reference, so the first call, where the stored context is null,
     * always creates the dialog.
     */
    public static Connector getInstance(Context context) {
        if (connector == null) {
            connector = new Connector();
        }
        if (connector.context != context) {
            dialog = new ProgressDialog(context);
        }
        connector.context = context;

        return connector;
    }

    public static void setCredential(String user, String pass, String IP, int port) {
        userID = user;
        password = pass;
        serverIP = IP;
        serverPort = port;


        IS_AVAILABLE = true;
    }

    /**
     * True only when a socket exists, is open and connected, and neither its input nor its output
     * side is shut down.
     */
    public boolean isConnected() {
        return connector != null && mtuSocket != null && !mtuSocket.isClosed()
                && mtuSocket.isConnected() && !mtuSocket.isInputShutdown()
                && !mtuSocket.isOutputShutdown();

    }

    /**
     * Needs getInstance to have set the context first; returns true whenever an active network
     * record exists, without checking its state.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;

        return isConnected;
    }

    /**
     * An IOException is logged and swallowed, so callers learn of a failed connect only through
     * isConnected.
     */
    public void createConnection() {
        try {
            if (this.isConnected()) {
                Log.w("TopUpEngine", "Already connected.. Doing nothing..");
                return;
            } else {
                Log.i("TopUpEngine", "Connecting to " + serverIP + " on "
                        + serverPort + "...");
                mtuSocket = new Socket(serverIP, serverPort);
                // Must be reset here because an earlier close cleared it; without the reset the
                // new ReadThread would exit at once.
                readResponse = true;

                readThread = new ReadThread();
                readThread.start();

                Log.v("TopUpEngine", "Connected");
            }
        } catch (IOException e) {
            Log.e("TopUpEngine", "Not Connected");
            e.printStackTrace();
        }
    }

    public void closeConnection() {

        if (mtuSocket == null || mtuSocket.isClosed()) {
            Log.w("TopUpEngine",
                    "Connection already closed.. Nothing to do..");
        } else {
            Log.i("TopUpEngine", "Clossing Connection " + serverIP
                    + " on " + serverPort + "...");
            try {
                // The flag is cleared before the interrupt and close so that the read loop stops
                // instead of reading again; closing the socket also makes a blocked read throw.
                readResponse = false;
                readThread.interrupt();

                mtuSocket.close();
                // Nulling the socket makes isConnected false from now on.
                mtuSocket = null;

                Log.v("TopUpEngine", "Connection Closed");

            } catch (Exception e) {
                Log.e("TopUpEngine", "Connection not Closed");
                e.printStackTrace();
            }
        }
    }

    // Reads one message: 2-byte type, 2-byte total length (header included), then the payload; returns all of it.
    public byte[] read() throws Exception {
        int readLenTotal = 0;

        byte[] temp = null;

        byte[] tempType = new byte[2];
        new DataInputStream(mtuSocket.getInputStream()).readFully(tempType, 0, 2);
        int type = CMessage.twoBytesToInt(tempType, 0);
        Log.d("TopUpEngine", "ReadData: Type : " + type);

        byte[] tempLen = new byte[2];
        new DataInputStream(mtuSocket.getInputStream()).readFully(tempLen, 0, 2);
        // Payload size is the length field minus CMessage.MINIMUM_PACKET_LEN; for example, a
        // length field of 20 with a 4-byte minimum leaves 16 payload bytes.
        int len = CMessage.twoBytesToInt(tempLen, 0) - CMessage.MINIMUM_PACKET_LEN;

        temp = new byte[len];

        readLenTotal = 0;
        // A single read may return fewer bytes than asked, so it repeats until the payload is
        // full; -1 means the peer closed the stream.
        while (readLenTotal < len) {
            int readLenOnce = mtuSocket.getInputStream().read(temp,
                    readLenTotal, len - readLenTotal);
            if (readLenOnce < 0) {
                throw new IOException("Connection closed while reading message");
            }
            readLenTotal += readLenOnce;
        }

        // The header is copied back in front of the payload so that CMessage.getMessageType can
        // parse the whole message.
        byte[] tempResponse = new byte[tempType.length + tempLen.length +
                temp.length];

        System.arraycopy(tempType, 0, tempResponse, 0, 2);
        System.arraycopy(tempLen, 0, tempResponse, 2, 2);

        System.arraycopy(temp, 0, tempResponse, 4, len);
        Log.d("TopUpEngine", "ReadData: Returnig : " + new String(tempResponse));
        return tempResponse;
    }

    /**
     * Clears four of the result fields; loginChallengePassword and topupStatusResponse keep their
     * values.
     */
    public void resetAllData() {
        countryListResponse = null;
        operatorListResponse = null;
        amountResponse = null;
        dialerTopupResponse = null;
    }

    public Socket getSocket() {
        return this.mtuSocket;
    }

    /**
     * Valid only after a 0x20D reply has been stored; before that, dialerTopupResponse is null.
     */
    public String getStatusMessage() {
        return dialerTopupResponse.statusMessage;
    }

    /**
     * Valid only after a 0x20C reply has been stored.
     */
    public String getTopupAmount() {
        return amountResponse.topUpAmount;
    }

    public String getTopupId() {
        return dialerTopupResponse.topUpID;
    }

    public String getStatusID() {
        return dialerTopupResponse.statusID;
    }

    public String mobileNo;

    /**
     * Runs on ReadThread and dispatches on the message type carried in the header.
     */
    public void responseReceived(byte[] response) {
        int messageType = CMessage.getMessageType(response);
        Intent actionIntent = new Intent();
        Log.i("TopUpEngine",
                "Message Type: " + Integer.toHexString(messageType));

        switch (messageType) {
            case 0x10F:
                loginChallengePassword = TopUpEngine
                        .processLoginChallengeRequest(response);
                Log.i("TopUpEngine", "Login challenge password: "
                        + loginChallengePassword);
                // The answer is TopUpEngine.md5_1 over the challenge, userID and password
                // concatenated in that order, sent on the same socket.
                TopUpEngine.sendLoginChallengeResponse(mtuSocket,
                        TopUpEngine.md5_1(loginChallengePassword + "" + userID
                                + password));

                break;
            case 0x202:
                dialog.dismiss();
                Log.i("TopUpEngine", "Login Failed");
                Voldemort.avrakaDavra();

                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
                context.getApplicationContext().sendBroadcast(actionIntent);
                Log.i("TopUpEngine", "Login Failed broadcast Message Sent");

                break;
            case 0x20A:
                countryListResponse = TopUpEngine
                        .processTopupCountryListResponse(response);
                // Later logout hashes use this new value instead of the challenge.
                loginChallengePassword = countryListResponse.password;

                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
                context.getApplicationContext().sendBroadcast(actionIntent);

                break;
            case 0x20B:

                operatorListResponse = TopUpEngine
                        .processTopupOperatorListResponse(response);
                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
                context.getApplicationContext().sendBroadcast(actionIntent);

                break;
            case 0x20C:


                amountResponse = TopUpEngine
                        .processTopupAmountResponse(response);
                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
                context.getApplicationContext().sendBroadcast(actionIntent);


                break;
            case 0x20D:
                dialerTopupResponse = TopUpEngine
                        .processDialerTopupResponse(response);

                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
                context.getApplicationContext().sendBroadcast(actionIntent);

                // A top-up reply ends the session; since this runs on the read thread,
                // closeConnection's cleared flag and nulled socket stop the loop after this call
                // returns.
                if (isConnected()) {

                    TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + "" + userID + password));

                }
                closeConnection();

                break;
            case 0x20E:
                topupStatusResponse = TopUpEngine
                        .processCheckTopupStatusResponse(response);

                actionIntent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
                context.getApplicationContext().sendBroadcast(actionIntent);
                break;
            default:
                Log.w("TopUpEngine",
                        "Text Response : " + Integer.toHexString(messageType));
                // Any other type also ends the session: the loop flag is cleared first, then
                // logout, close and dialog dismissal follow.
                readResponse = false;
                if (isConnected()) {


                    TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + "" + userID + password));

                }
                closeConnection();
                dialog.dismiss();
                break;

        }
    }

    /**
     * Background reader that runs until the flag is cleared or the socket stops counting as
     * connected.
     */
    private class ReadThread extends Thread {
        public ReadThread() {
        }

        @Override
        public void run() {

            while (readResponse && isConnected()) {
                try {
                    Log.d("TopUpEngine", "waiting");

                    // connector is the singleton, so this reads from this instance's socket.
                    responseReceived(connector.read());
                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception ends the loop, including the one a socket close raises in a
                    // blocked read.
                    readResponse = false;
                    if (isConnected()) {
                        TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + "" + userID + password));
                    }
                    closeConnection();

                }
            }


        }
    }

    /**
     * Replaced on each createConnection; closeConnection interrupts the current one.
     */
    ReadThread readThread = null;
}
