package com.elvalio.itelmobiledialer.contact.details;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A subscriber's details offer chat (and SMS), which open the chat window with the number. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
    @Test
    public void chatAndSmsOpenTheChatWindow() throws Exception {
        SubscriberRepo.get().createSubscriber("8801711000002");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class).putExtra("keyNumber", "8801711000002");
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, open).setup().get();
        waitFor(() -> details.findViewById(R.id.ivChat) != null);
        View chat = details.findViewById(R.id.ivChat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), next.getComponent().getClassName());
        details.findViewById(R.id.ivSMS).performClick();
        assertEquals(ChatWindowActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
