package com.elvalio.itelmobiledialer.service.firebase;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;

import android.app.Notification;
import android.app.NotificationManager;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

/** A pushed message (type 4) and a friend's sign-up (type 3) post their notifications under the contact's name. */
@RunWith(RobolectricTestRunner.class)
public class ReveFirebaseMessagingServiceTest {
    @Test
    public void pushesPostNotificationsWithTheSendersName() throws Exception {
        Contact bob = new Contact();
        bob.number = bob.processedNumber = "8801711000002";
        bob.name = "Bob Karim";
        ContactRepo.get().insertAll(List.of(bob));
        ReveFirebaseMessagingService service = Robolectric.buildService(ReveFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("fcm").setData(Map.of("type", "4", "number", bob.number, "message", "Hello", "CallID", "c1")).build());
        waitFor(() -> posted("Hello"));
        service.onMessageReceived(new RemoteMessage.Builder("fcm").setData(Map.of("type", "3", "number", bob.number, "message", "joined")).build());
        waitFor(() -> posted("joined"));
    }

    /** A notification with that text is posted under Bob's name. */
    private static boolean posted(String text) {
        for (Notification n : Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications())
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text))
                return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Bob Karim");
        return false;
    }
}
