/*
 * Callback contract for actions on one phone number: audio, video or paid call, SMS, instant
 * message or email.
 */
package com.elvalio.itelmobiledialer.contact.details;

public interface NumberListItemClickListener {
    void makeAudioCall(String number);
    void makeVideoCall(String number);
    void makePaidCall(String number);
    void sendSMS(String number);
    void sendIM(String number);
    void sendEmail(String number);
}
