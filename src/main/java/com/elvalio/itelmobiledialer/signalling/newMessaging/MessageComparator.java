/*
 * Orders messages by ascending timestamp and breaks ties between two multipart messages by their
 * part number.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.message.Message;

import java.util.Comparator;

public class MessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message messageOne, Message messageTwo) {
        if(messageOne.timeStamp<messageTwo.timeStamp) {
            return -1;
        } else if (messageOne.timeStamp>messageTwo.timeStamp) {
            return 1;
        } else {

            // Equal timestamps where either message is not multipart compare as 0, so a stable
            // sort keeps their original order.
            if (messageOne.isMultiPart() && messageTwo.isMultiPart()) {
                //format part/total. We only need part count
                int multipartNumberMessageOne = Integer.parseInt(messageOne.multiPartNumber.split("/")[0]);
                // For "3/5" the part is 3; a part that is not an integer throws
                // NumberFormatException.
                int multipartNumberMessageTwo = Integer.parseInt(messageTwo.multiPartNumber.split("/")[0]);

                if(multipartNumberMessageOne<multipartNumberMessageTwo) {
                    return -1;
                } else if (multipartNumberMessageOne>multipartNumberMessageTwo) {
                    return 1;
                } else {
                    return 0;
                }



            } else {
                return 0;
            }
        }
    }
}
