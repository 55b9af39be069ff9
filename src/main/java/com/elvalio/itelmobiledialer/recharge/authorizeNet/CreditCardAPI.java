/*
 * Runs a card payment as a message exchange over a given pair of binary streams, on its own
 * thread. run polls the input and passes each read to unPackPacket. That method stores
 * type-length-value attributes in shared fields such as the nonce, transaction id and status, then
 * answers by message type. A nonce reply triggers the payment request, a payment reply triggers a
 * status query, and a status reply either broadcasts the result on credit_card_intent_filter or
 * queries again. Credentials, an Activity context and card details must be set before the first
 * reply arrives.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CreditCardAPI implements Runnable {
    private Context context = null;
    private ProgressDialog pD;
    /**
     * Card and billing details are static, so every instance reads whatever the latest
     * setParametersForCardPayment call stored.
     */
    private static String cardPayAmount = null;
    private static String passCVV = null;
    private static String cardNo = null;
    private static String cardExpiryDate = null;
    private static String firstname = null;
    private static String lastname = null;
    private static String street = null;
    private static String city = null;
    private static String state = null;
    private static String zip = null;
    private static String countrycode = null;
    private static String email = null;
    private boolean running = true;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Both buffers are fixed at 1024 bytes. A read takes at most that much, and each outgoing
     * message is assembled in sendData, which is reused for every request.
     */
    private byte[] receivedData = null;
    private byte[] sendData = null;
    private String serverIp = null;
    String nonce = null;
    /**
     * Starts as "0", so a status reply that arrives before any status attribute has been seen
     * takes the failure branch.
     */
    String statusID = "0";
    String transactionID = null;
    String response = null;
    String userName = null;
    String pass = null;

    /**
     * Takes the streams the messages travel over; nothing is read until run is started on a
     * thread.
     */
    public CreditCardAPI(DataInputStream inputStream, DataOutputStream outputStream) {
        in = inputStream;
        out = outputStream;
        receivedData = new byte[1024];
        sendData = new byte[1024];
    }


    public void setServerIp(String ip) {
        serverIp = ip;
    }

    public void setCredentials(String user, String pass) {
        this.userName = user;
        this.pass = pass;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Polls instead of blocking. With at least 4 bytes waiting (enough for the message header)
        // it reads up to 1024 bytes and unpacks them as one message starting at byte 0; otherwise
        // it sleeps 100 ms.
        while (running) {
            try {

                int dataLength = in.available();
                if (dataLength >= 4) {
                    if (in == null) {
                        System.out.println("cardd Input stream null");
                    }
                    in.read(receivedData, 0, Math.min(dataLength, receivedData.length));
                    unPackPacket(receivedData);
                } else {
                    Thread.sleep(100);
                }

            } catch (Exception ex) {
                // An error shows a toast on the UI thread, which needs context to be an Activity,
                // and the loop keeps running until shutDown.
                System.out.println("cardd" + ex.toString());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "RUN Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
                    }
                });
                // Fills a history entry with the amount, type 2 and status 1, as the other failure
                // paths do.
                RechargeHistoryEntry rechargeHistoryEntry = new RechargeHistoryEntry();
                rechargeHistoryEntry.amount = cardPayAmount;
                rechargeHistoryEntry.type = 2;
                rechargeHistoryEntry.status = 1;
                rechargeHistoryEntry.time = String.valueOf(System.currentTimeMillis());
            }

        }

    }

    /**
     * Clearing the flag stops the loop after its current pass, and the input stream is closed with
     * any error ignored.
     */
    public void shutDown() {
        running = false;
        try {
            if (in != null)
                in.close();
        } catch (Exception ex) {

        }
    }


    /**
     * Sets only the amount and card fields; the name, address and e-mail fields keep whatever an
     * earlier call stored, which may be null.
     */
    public void setParametersForCardPayment(String cardAmount, String cardNumber, String cardPassCVV, String cardExpiry) {
        cardPayAmount = cardAmount;
        passCVV = cardPassCVV;
        cardNo = cardNumber;
        cardExpiryDate = cardExpiry;
    }


    public void setParametersForCardPayment(String cardAmount, String cardNumber, String cardPassCVV, String cardExpiry,
                                            String firstname, String lastName, String street, String city, String state, String zip, String countrycode, String client_email) {
        cardPayAmount = cardAmount;
        passCVV = cardPassCVV;
        cardNo = cardNumber;
        cardExpiryDate = cardExpiry;
        CreditCardAPI.firstname = firstname;
        CreditCardAPI.lastname = lastName;
        CreditCardAPI.street = street;
        CreditCardAPI.city = city;
        CreditCardAPI.state = state;
        CreditCardAPI.zip = zip;
        CreditCardAPI.countrycode = countrycode;
        CreditCardAPI.email = client_email;
    }


    private void hideProgressDialog() {

        if (pD != null) {
            pD.dismiss();
            pD = null;
        }
    }

    /**
     * Builds message 269 from the user name, the nonce-based password, the card and billing
     * details and a fixed device id, then writes it to the output stream.
     */
    public void requestAfterNonceResponse() {
        System.out.println("carddReceived nonce from server : " + nonce);
        String amount = cardPayAmount;
        String currency = "USD";
        // Currency defaults to USD and is replaced by SIPProvider.currentCurrency only when that
        // value is non-empty.
        if(SIPProvider.currentCurrency != null && SIPProvider.currentCurrency.length() > 0){
            currency = SIPProvider.currentCurrency;
        }
        String cardNumber = cardNo;
        String expirationDate = cardExpiryDate;
        String cvv = passCVV;
        String deviceID = "abc";

        // payment request: account, credentials, card and billing details
        int len = 0;
        // Only the value returned by the last addAttribute call is used as the byte count written,
        // so that value must span the whole message.
        CreditCardAPIConstants.prepareMessage(sendData, 269);
        len = CreditCardAPIConstants.addAttribute(1536, userName, sendData);
        // The password attribute is derived from the user name, the password and the server's
        // nonce, so setCredentials must have been called and the nonce received first.
        len = CreditCardAPIConstants.addAttribute(1543, MD5CreditCard.getMD5Password(userName, pass, nonce), sendData);
        len = CreditCardAPIConstants.addAttribute(1544, nonce, sendData);
        len = CreditCardAPIConstants.addAttribute(775, cardNumber, sendData);
        len = CreditCardAPIConstants.addAttribute(1552, currency, sendData);
        len = CreditCardAPIConstants.addAttribute(785, expirationDate, sendData);
        len = CreditCardAPIConstants.addAttribute(772, cvv, sendData);
        len = CreditCardAPIConstants.addAttribute(1545, amount, sendData);
        len = CreditCardAPIConstants.addAttribute(4097, firstname, sendData);
        len = CreditCardAPIConstants.addAttribute(4098, lastname, sendData);
        len = CreditCardAPIConstants.addAttribute(4099, street, sendData);
        len = CreditCardAPIConstants.addAttribute(4100, city, sendData);
        len = CreditCardAPIConstants.addAttribute(4101, state, sendData);
        len = CreditCardAPIConstants.addAttribute(4102, zip, sendData);
        len = CreditCardAPIConstants.addAttribute(4103, countrycode, sendData);
        len = CreditCardAPIConstants.addAttribute(805, email, sendData);


        System.out.println("firstname = " + firstname);
        System.out.println("lastname = " + lastname);
        System.out.println("street = " + street);
        System.out.println("city = " + city);
        System.out.println("state = " + state);
        System.out.println("zip = " + zip);
        System.out.println("countrycode = " + countrycode);
        System.out.println("email = " + email);

        len = CreditCardAPIConstants.addAttribute(803, deviceID, sendData);

        try {
            // On a write error the user gets a toast and a failure history entry is filled; no
            // retry is made.
            out.write(sendData, 0, len);
            out.flush();
        } catch (Exception e) {
            System.out.println("cardd" + e.toString());
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, "NONCE_RESPONSE Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
                }
            });

            RechargeHistoryEntry rechargeHistoryEntry = new RechargeHistoryEntry();
            rechargeHistoryEntry.amount = cardPayAmount;
            rechargeHistoryEntry.type = 2;
            rechargeHistoryEntry.status = 1;
            rechargeHistoryEntry.time = String.valueOf(System.currentTimeMillis());

        }
    }

    /**
     * Also sent again whenever a status reply carries a status other than 0 or 1; it asks about
     * the transaction id from the last reply that carried one.
     */
    public void requestPaymentStatus() {
        System.out.println("cardd Transaction ID : " + transactionID);
        System.out.println("cardd Nonce : " + nonce);
        System.out.println("cardd Status response : " + response);
        // payment status query for the current transaction
        int len = 0;
        CreditCardAPIConstants.prepareMessage(sendData, 267);
        len = CreditCardAPIConstants.addAttribute(1536, userName, sendData);
        len = CreditCardAPIConstants.addAttribute(1543, MD5CreditCard.getMD5Password(userName, pass, nonce), sendData);
        len = CreditCardAPIConstants.addAttribute(1544, nonce, sendData);

        len = CreditCardAPIConstants.addAttribute(801, transactionID, sendData);

        try {
            out.write(sendData, 0, len);
            out.flush();
        } catch (Exception e) {
            System.out.println("cardd " + e.toString());
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "PAYMENT_RESPONSE Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
                }
            });

            RechargeHistoryEntry rechargeHistoryEntry = new RechargeHistoryEntry();
            rechargeHistoryEntry.amount = cardPayAmount;
            rechargeHistoryEntry.type = 2;
            rechargeHistoryEntry.status = 1;
            rechargeHistoryEntry.time = String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Layout: bytes 0-1 hold the message type, bytes 2-3 the total length counted from byte 0,
     * then attributes of 2-byte type, 2-byte length and value. For example, length 14 with one
     * attribute of length 6 reads the value from bytes 8 to 13 and stops at offset 14.
     */
    public void unPackPacket(byte[] data) {
        int offset = 0;
        int MessageType = 0;
        MessageType = CreditCardAPIConstants.twoByteToInt(data, offset);
        offset += 2;
        int length = CreditCardAPIConstants.twoByteToInt(data, offset);
        offset += 2;
        // Parsing never goes past the declared length or the end of the buffer, whichever is
        // smaller.
        int limit = Math.min(length, data.length);
        while (offset + 4 <= limit) {
            int attributeType = CreditCardAPIConstants.twoByteToInt(data, offset);
            offset += 2;
            int attributeLength = CreditCardAPIConstants.twoByteToInt(data, offset);
            offset += 2;
            // An attribute whose length runs past that limit ends parsing; attributes read so far
            // are kept.
            if (attributeLength < 0 || attributeLength > limit - offset) {
                break;
            }
            // Values are decoded with the platform default charset, and unknown attribute types
            // are skipped.
            String value = new String(data, offset, attributeLength);
            // Fields set here persist across messages, so a later message that omits an attribute
            // reuses the earlier value.
            switch (attributeType) {
                case 1544:
                    nonce = value;
                    System.out.println("cardd" + nonce);
                    break;
                case 801:
                    transactionID = value;
                    System.out.println("cardd" + transactionID);
                    break;
                case 791:
                    statusID = value;
                    System.out.println("cardd" + statusID);
                    break;
                case 1564:
                    response = value;
                    System.out.println("cardd" + response);
                    break;
                default:
                    break;
            }
            offset += attributeLength;

        }
        // 3083: nonce response, 522: payment response, 523: payment status response
        if (MessageType == 3083) {
            requestAfterNonceResponse();
        } else if (MessageType == 522) {
            requestPaymentStatus();
        } else if (MessageType == 523) {

            System.out.println("cardd Status ID  : " + statusID);
            System.out.println("cardd Payment response : " + response);
            System.out.println("transactionID " + transactionID);
            // Status "1" broadcasts payment_result 1 and "0" broadcasts 0 on
            // credit_card_intent_filter. Any other value repeats the status query, so the server
            // is asked again until it reports one of these.
            if (statusID.equals("1")) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Congrats Pay With Card is Successfull!", Toast.LENGTH_LONG).show();
                        RechargeHistoryEntry rechargeHistoryEntry = new RechargeHistoryEntry();
                        rechargeHistoryEntry.amount = cardPayAmount;
                        rechargeHistoryEntry.type = 2;
                        rechargeHistoryEntry.status = 0;
                        rechargeHistoryEntry.time = String.valueOf(System.currentTimeMillis());

                        Intent i = new Intent("credit_card_intent_filter");
                        i.putExtra("payment_result", 1);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                });
                System.out.println("cardd PayWithCardSuccess");
            } else if (statusID.equals("0")) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Sorry! Pay With Card has failed!", Toast.LENGTH_LONG).show();
                        RechargeHistoryEntry rechargeHistoryEntry = new RechargeHistoryEntry();
                        rechargeHistoryEntry.amount = cardPayAmount;
                        rechargeHistoryEntry.type = 2;
                        rechargeHistoryEntry.status = 1;
                        rechargeHistoryEntry.time = String.valueOf(System.currentTimeMillis());
                        Intent i = new Intent("credit_card_intent_filter");
                        i.putExtra("payment_result", 0);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                });
                System.out.println("cardd PayWithCardFAILED");
            } else {
                requestPaymentStatus();

            }
        }
    }
}
