package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class E2EBroadcastManager {

    /**
     * This function sends broadcast for exchanging public key for a buddy
     *
     * @param buddy buddy user name
     */
    public static void sendE2EPublicKeyBroadcastForBuddy(String buddy) {
        if (E2EPublicKeyRequestSender.sipProvider == null) return;

        if (SIPProvider.getConfiguaration()
                .getDatabaseHook()
                .isE2EPublicKeyAndSeedAvailableForSingleChat(
                        buddy)) {
            return;
        }

        if (buddy == null || buddy.length() <= 0) return;
        Thread thread = new Thread(new SendE2EPublicKeyRequestForBuddyRunnable(buddy));
        thread.start();
    }

    /**
     * This function sends broadcast for exchanging public key for a group
     *
     * @param groupId group id
     */
    public static void sendE2EPublicKeyBroadcastForGroup(String groupId) {

        if (SIPProvider.getStunInfo().e2eSupport == 0) return;

        if (E2EPublicKeyRequestSender.sipProvider == null) return;

        if (SIPProvider.getConfiguaration()
                .getDatabaseHook()
                .isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(
                        groupId)) {
            return;
        }

        if (groupId == null || groupId.length() <= 0) return;
        Thread thread = new Thread(new SendE2EPublicKeyRequestForGroupRunnable(groupId));
        thread.start();
    }


    /**
     * Runnable for sending broadcast for exchanging public key for a buddy
     */
    private static class SendE2EPublicKeyRequestForBuddyRunnable implements Runnable {

        private String buddy;

        SendE2EPublicKeyRequestForBuddyRunnable(String buddy) {
            this.buddy = buddy;
        }

        @Override
        public void run() {
            E2EPublicKeyRequestSender.sendE2ENonceRequestForBuddy(buddy);

        }
    }

    /**
     * Runnable for sending broadcast for exchanging public key for a group
     */
    private static class SendE2EPublicKeyRequestForGroupRunnable implements Runnable {
        private String groupId;

        SendE2EPublicKeyRequestForGroupRunnable(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void run() {
            E2EPublicKeyRequestSender.sendE2ENonceRequestForGroup(groupId);
        }
    }




}
