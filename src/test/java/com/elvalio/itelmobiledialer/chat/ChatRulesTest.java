package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chat rules that need no server: message kinds, the JSON envelope of polls and events, file
 * captions and whether the open window is the conversation of an incoming message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRulesTest {

    @Test
    public void mimeTypeFollowsContentMarkersThenFileExtension() {
        assertEquals(MimeType.StaticSticker, MimeTypeUtil.getMimeType("static_sticker:{{7}}"));
        assertEquals(MimeType.Sticker, MimeTypeUtil.getMimeType("sticker:{{7}}"));
        assertEquals(MimeType.LocationRequest, MimeTypeUtil.getMimeType("askLocation:{{{01711||x}}}"));
        assertEquals(MimeType.Location, MimeTypeUtil.getMimeType("location:{{23.8,90.4}}"));
        assertEquals(MimeType.Contact, MimeTypeUtil.getMimeType("contact:{{Ann;0171}}"));
        assertEquals(MimeType.Image, MimeTypeUtil.getMimeType("/sdcard/Pictures/a.JPG"));
        assertEquals(MimeType.Video, MimeTypeUtil.getMimeType("/sdcard/v.mp4:::::holiday"));
        assertEquals(MimeType.Document, MimeTypeUtil.getMimeTypeFromFilePath("/x/report.pdf"));
        assertEquals(MimeType.Audio, MimeTypeUtil.getMimeType("sendFILE:{{{/up/voice.m4a:::::caption{{}},remoteCallID{{}}}}}"));
        assertEquals(MimeType.Image, MimeTypeUtil.getMimeType("senderSendFILESender:{{{/sdcard/a.png:::::null}}}"));
        assertEquals(MimeType.Link, MimeTypeUtil.getMimeType("see https://example.org/page"));
        assertEquals(MimeType.Text, MimeTypeUtil.getMimeType("hello / world"));
        assertEquals(MimeType.Deleted, MimeTypeUtil.getMimeTypeByName("Deleted"));
        assertEquals(MimeType.Text, MimeTypeUtil.getMimeTypeByName("NoSuchKind"));
    }

    @Test
    public void pollSurvivesTheJsonEnvelopeWithItsVotes() throws Exception {
        JsonPollMessage poll = new JsonPollMessage();
        poll.setPollTitle("Lunch?");
        poll.setOptions(Arrays.asList("Rice", "Noodles"));
        JsonPollVoteMessage vote = new JsonPollVoteMessage();
        vote.setSender("01711");
        vote.setVoteIndex(1);
        List<JsonPollVoteMessage> votes = new ArrayList<>();
        votes.add(vote);
        poll.setVotes(votes);

        String json = JsonMessageBuilder.getJsonPollMessage(poll);
        assertEquals(MimeType.Poll, MimeTypeUtil.getMimeType(json));
        JsonPollMessage back = (JsonPollMessage) JsonMessageParser.parse(json);
        assertEquals("Lunch?", back.getPollTitle());
        assertEquals("Noodles", back.getOptions().get(1));
        assertEquals(1, back.getVotes().iterator().next().getVoteIndex());

        String event = JsonMessageBuilder.getJsonEventMessage(JsonEventMessage.newBuilder()
                .setTitle("Meet").setDescription("Room 2").setTime(1700000000000L).setLocation("").build());
        JsonEventMessage e = (JsonEventMessage) JsonMessageParser.parse(event);
        assertEquals(MimeType.Event, JsonMessageParser.getMessageMimeType(event));
        assertEquals(1700000000000L, e.getTime());
        assertEquals("Meet", e.getTitle());
    }

    private static JsonPollVoteMessage vote(String sender, int index, long time) {
        JsonPollVoteMessage v = new JsonPollVoteMessage();
        v.setSender(sender);
        v.setVoteIndex(index);
        v.setCastingTime(time);
        return v;
    }

    @Test
    public void aVoterHasOneVoteWhichALaterVoteReplacesOrTakesBack() {
        JsonPollMessage poll = new JsonPollMessage();
        poll.setOptions(Arrays.asList("A", "B"));
        poll.applyVote(vote("ann", 0, 10));
        poll.applyVote(vote("bob", 1, 11));
        poll.applyVote(vote("ann", 1, 12));
        poll.applyVote(vote("bob", 0, 5));
        assertEquals(2, poll.getVotes().size());
        for (JsonPollVoteMessage v : poll.getVotes()) assertEquals(1, v.getVoteIndex());
        poll.applyVote(vote("ann", -1, 13));
        assertEquals(1, poll.getVotes().size());
        assertEquals("bob", poll.getVotes().get(0).getSender());
    }

    @Test
    public void captionAndQuoteTextOfFileMessages() {
        assertEquals("holiday", ChatContentParser.parseCaption("/up/a.jpg:::::holiday"));
        assertEquals("", ChatContentParser.parseCaption("/up/a.jpg"));
        assertEquals("hi", ChatContentParser.parseCaption("sendFILE:{{{/up/a.jpg:::::caption{{hi}},remoteCallID{{}}}}}"));
        assertEquals("hi", ChatContentParser.parseCaption("senderSendFILESender:{{{/a.jpg:::::hi}}}"));
        assertEquals("", ChatContentParser.parseCaption("senderSendFILESender:{{{/a.jpg:::::null}}}"));
        assertEquals("[Image]", ChatUtil.quoteText(MimeType.Image, "/up/a.jpg"));
        assertEquals("holiday", ChatUtil.quoteText(MimeType.Image, "/up/a.jpg:::::holiday"));
        assertTrue(ChatUtil.isLocationRequestContent("askLocation:{{{01711||1700}}}"));
        assertFalse(ChatUtil.isLocationRequestContent("askLocation:{{{01711"));
        assertTrue(ChatUtil.isCurrentTimeWithin24Hours(System.currentTimeMillis() + 3_600_000));
        assertFalse(ChatUtil.isCurrentTimeWithin24Hours(System.currentTimeMillis() - 2 * ChatUtil.DAY_MILLIS));
    }

    @Test
    public void windowIsActiveOnlyForItsOwnConversation() {
        Target.target = "01711";
        ChatProperties.set(false, false, false, false);
        ChatProperties.isWindowActive = false;
        assertFalse(ChatProperties.isActive("01711", "", 0));

        ChatProperties.isWindowActive = true;
        assertTrue(ChatProperties.isActive("01711", "", 0));
        assertFalse(ChatProperties.isActive("01711", "", 1));
        assertFalse(ChatProperties.isActive("01812", "", 0));

        Target.target = "g-42";
        ChatProperties.set(true, true, false, false);
        assertTrue(ChatProperties.isActive("01711", "g-42", 1));
        assertFalse(ChatProperties.isActive("g-42", "g-7", 1));
        ChatProperties.isWindowActive = false;
        Target.target = "";
    }
}
