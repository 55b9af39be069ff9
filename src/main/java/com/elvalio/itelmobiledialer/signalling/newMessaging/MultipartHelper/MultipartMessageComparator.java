/*
 * Orders multipart parts by multipartNumber in descending order, with equal numbers comparing as
 * 0. For example, parts 1, 3, 2 sort as 3, 2, 1.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;

import java.util.Comparator;

public class MultipartMessageComparator implements Comparator<MultiPartMessage> {

    @Override
    public int compare(MultiPartMessage messageOne, MultiPartMessage messageTwo) {
        if (messageOne.multipartNumber == messageTwo.multipartNumber) {
            return 0;
        } else if (messageOne.multipartNumber > messageTwo.multipartNumber) {
            return -1;
        } else {
            return 1;
        }
    }
}
