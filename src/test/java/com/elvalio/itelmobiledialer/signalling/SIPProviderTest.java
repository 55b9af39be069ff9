package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The digest the app answers the switch's challenge with. Registration, messages and calls run
 * through DialerService in LoginActivityTest, MessagingTest and CallFrameGUIActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SIPProviderTest {
    @Test
    public void digestResponseFollowsRfc2617WithoutQop() {
        assertEquals("5e7f5d6f997c5905a5a5e4e20b6ce8d9",
                SIPProvider.digestResponse("alice", "itelswitch", "secret", "abc123", "REGISTER", "sip:127.0.0.1:5060"));
    }
}
