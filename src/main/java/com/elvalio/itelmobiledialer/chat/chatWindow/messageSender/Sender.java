package com.elvalio.itelmobiledialer.chat.chatWindow.messageSender;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * Sends what the user writes to the conversation it is configured for, as a MessageBag on the
 * dialer's local broadcast (DialerService turns it into a SIP MESSAGE).
 */
public class Sender {
    public static final String DIALER_ACTION = "com.elvalio.itelmobiledialer.dialerguiintent";
    private static final Sender instance = new Sender();

    private volatile Configuration configuration = new Configuration();
    /**
     * Burn time of the target in milliseconds; -1 = messages do not burn.
     */
    private volatile long burnTimeMillis = -1;

    public static Sender getAccess() {
        return instance;
    }

    /**
     * A fresh configuration to fill and apply with configure().
     */
    public Configuration getConfiguration() {
        return new Configuration();
    }

    public Configuration getCurrentConfiguration() {
        return configuration.copy();
    }

    public void changeConfiguration(Configuration c) {
        configuration = c.copy();
        burnTimeMillis = -1;
    }

    public long getBurnTimeMillis() {
        return burnTimeMillis;
    }

    /**
     * Reads the stored burn timer of the current target (database access: not on the main thread).
     */
    public void fetchBurnTimerForTarget() {
        BurnTimer timer = TextUtils.isEmpty(configuration.target) ? null : BurnTimerRepo.get().getBurnTimerForTarget(configuration.target);
        burnTimeMillis = timer == null ? -1 : timer.getBurnTimeMillis();
    }

    public void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(configuration.target)) return;
        Configuration c = configuration;
        Intent intent = new Intent(DIALER_ACTION);
        if (c.isSMSChat && !c.isGroupChat) {
            intent.putExtra("sendsms", "");
            intent.putExtra("to1", c.target.split(",")); // an SMS conversation may name several numbers
            intent.putExtra("compose", text);
        } else {
            intent.putExtra(c.isGroupChat ? "outgoinggroupmessage" : "outgoingmessage", bag(c).messageData(text).build());
        }
        broadcast(intent);
    }

    /**
     * A reply tied to an earlier message (poll vote, reaction): sent as a quote of that message's
     * ocid, with the response itself as quote text.
     */
    public void sendResponseMessage(String response, String ocid) {
        sendQuoteMessage(response, response, null, ocid);
    }

    /**
     * A reply to an earlier message: the quoted text and its writer go along with the ocid of the
     * quoted message.
     */
    public void sendQuoteMessage(String text, String quotedText, String quoteFromUser, String ocid) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(configuration.target)) return;
        Configuration c = configuration;
        MessageBag b = bag(c).messageData(text).qcid(ocid).quoteMessageData(quotedText).quoteFromUser(quoteFromUser).build();
        Intent intent = new Intent(DIALER_ACTION);
        intent.putExtra(c.isGroupChat ? "KEY_GROUP_QUOTED_OUTGOING_MESSAGE" : "KEY_SINGLE_QUOTED_OUTGOING_MESSAGE", b);
        broadcast(intent);
    }

    private MessageBag.Builder bag(Configuration c) {
        MessageBag.Builder b = MessageBag.newBuilder().isGroup(c.isGroupChat).isEncrypted(c.isEncryptedChat)
                .e2e(c.isEncryptedChat ? 1 : 0).burnTimeInMillies(burnTimeMillis);
        return c.isGroupChat ? b.groupId(c.target) : b.number(c.target);
    }

    private static void broadcast(Intent intent) {
        Context context = AppContext.getAccess().getContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Conversation the sender writes to.
     */
    public static class Configuration {
        String target = "";
        boolean isGroupChat, isSMSChat, isEncryptedChat;
        Group group;

        public Configuration target(String target) {
            this.target = target == null ? "" : target;
            return this;
        }

        public Configuration isGroupChat(boolean v) {
            isGroupChat = v;
            return this;
        }

        public Configuration group(Group group) {
            this.group = group;
            return this;
        }

        public Configuration isSMSChat(boolean v) {
            isSMSChat = v;
            return this;
        }

        public Configuration isEncryptedChat(boolean v) {
            isEncryptedChat = v;
            return this;
        }

        public String getTarget() {
            return target;
        }

        public boolean isGroupChat() {
            return isGroupChat;
        }

        public boolean isEncryptedChat() {
            return isEncryptedChat;
        }

        public boolean isSMSChat() {
            return isSMSChat;
        }

        /**
         * Makes this the configuration of the sender.
         */
        public void configure() {
            Sender.getAccess().changeConfiguration(this);
        }

        Configuration copy() {
            return new Configuration().target(target).isGroupChat(isGroupChat).group(group)
                    .isSMSChat(isSMSChat).isEncryptedChat(isEncryptedChat);
        }
    }
}
