/*
 * Enumerates two task kinds: downloading a profile picture and adding a subscriber.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

public enum  DialerServiceTasks {
    DownloadProfilePicture,
    AddSubscriber,
}
