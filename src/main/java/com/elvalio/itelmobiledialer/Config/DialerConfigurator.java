/*
 * Sets up the app's whole configuration in one call by building each configurator with fixed
 * values. prepare discards every object that build returns. For configurators such as
 * AccountItemsConfigurator and ChatWindowBottomConfiguration, building writes static fields, so
 * their has and layout getters reflect these values only after prepare has run. Among the flags of
 * AccountItemsConfigurator, the two long-press configurators, ChatWindowBottomConfiguration and
 * ChatWindowConfigurator, only the call log chat option is left unset, so it keeps the Builder
 * default of false.
 */
package com.elvalio.itelmobiledialer.Config;

public class DialerConfigurator {

    /**
     * Must run before code reads these configurators. For the static-field configurators, running
     * it again reapplies the same values, because their constructors overwrite every field rather
     * than merging.
     */
    public static void prepare(){
        // Seven features are turned on: audio conference, support, E2E, emoji, file compression,
        // login and advanced search; every other feature listed is off.
        Features.newBuilder()
                .withCallerId(false)
                .withDid(false)
                .withAccessNumber(false)
                .withRecharge(false)
                .withTopUp(false)
                .withPackages(false)
                .withAudioConference(true)
                .withRates(false)
                .withSupport(true)
                .withBurnMessage(false)
                .withFutureMessage(false)
                .withE2E(true)
                .withTenor(false)
                .withStickeroid(false)
                .withAccounts(false)
                .withBrandSticker(false)
                .withEmoji(true)
                .withSMS(false)
                .withFileCompression(true)
                .withMultiChatListView(false)
                .withLogin(true)
                .withReferral(false)
                .withStatus(false)
                .withChangableGroupType(false)
                .withPoll(false)
                .withEvent(false)
                .withChatReaction(false)
                .withAudioVideoSwitching(false)
                .withRejectCallWithMessage(false)
                .withBalanceTransfer(false)
                .withBlockContact(false)
                .withBroadcastGroup(false)
                .withAdvancedSearch(true)
                .withSignUp(false)
                .build();

        // Chooses the enum-valued modes, including DialerType.Regular. Mandatory E2E is off here
        // even though the E2E feature above is on, and both encryption switches are off.
        NatureTypeConfig.newBuilder()
                .withSignUpType(SignUpType.ITEL_SMS_FROM_PHONE___NUMBER)
                .withRechargeByCardType(RechargeByCardType.PayPal)
                .withDialerType(DialerType.Regular)
                .withMandatoryE2E(false)
                .withUseEncryptedDatabase(false)
                .withUseEncryptedSharedPref(false)
                .build();

        // The bottom bar offers emoji, camera, gallery, attachment, voice record, contact and
        // location; video and location request are off.
        ChatWindowBottomConfiguration.newBuilder()
                .withEmoji(true)
                .withCamera(true)
                .withGallery(true)
                .withAttachment(true)
                .withVoiceRecord(true)
                .withContact(true)
                .withLocation(true)
                .withVideo(false)
                .withLocationRequest(false)
                .build();

        // Only settings, support and about are enabled for navigation.
        NavigatorConfigurator.newBuilder()
                .withContacts(false)
                .withChats(false)
                .withSettings(true)
                .withCallerId(false)
                .withDid(false)
                .withAccessNumber(false)
                .withRecharge(false)
                .withTopup(false)
                .withRates(false)
                .withPackages(false)
                .withSupport(true)
                .withAbout(true)
                .withReferral(false)
                .withBalanceTransfer(false)
                .withInvite(false)
                .build();

        // The settings page shows chats, notifications and data usages; the other five entries are
        // off.
        SettingsPageConfiguration.newBuilder()
                .withAccountPrivacy(false)
                .withProfile(false)
                .withBlockContacts(false)
                .withChats(true)
                .withNotifications(true)
                .withDataUsages(true)
                .withAbout(false)
                .withChatStorage(false)
                .build();

        // Only about, settings and support are true, so hasAbout, hasSettings and hasSupport
        // return true and the other nine has methods return false.
        AccountItemsConfigurator.newBuilder()
                .about(true)
                .balance(false)
                .callerId(false)
                .callForward(false)
                .changeDashBoard(false)
                .did(false)
                .packages(false)
                .rates(false)
                .recharge(false)
                .settings(true)
                .support(true)
                .topup(false)
                .build();

        // Add shortcut, mute and delete are on, so ChatListLongPressOptionsConfigurator.getCount
        // returns 3 after this runs.
        ChatListLongPressOptionsConfigurator.newBuilder()
                .withCall(false)
                .withVideoCall(false)
                .withAddShortCut(true)
                .withAddContact(false)
                .withBlock(false)
                .withMute(true)
                .withSecretChat(false)
                .withDelete(true)
                .withCallInfo(false)
                .build();

        // Delete is the only long-press option enabled for the call log; chat is not set and stays
        // false.
        CallLogListLongPressOptionsConfigurator.newBuilder()
                .withCall(false)
                .withVideoCall(false)
                .withFreeCall(false)
                .withPaidCall(false)
                .withAddContact(false)
                .withBlock(false)
                .withDelete(true)
                .build();

        // Turns on the full screen location picker, so hasFullScreenLocationPicker returns true.
        ChatWindowConfigurator.newBuilder()
                .withFullScreenLocationPicker(true)
                .build();

        // Assigns a GuiType or other variant to each screen. Some of these feed the layout lookups
        // in this package when read back: Army makes CallWindowConfiguration return
        // call_info_layout_army, Amber gives chat_list_single_item_amber, Base gives
        // key_pad_layout_original, Vertex gives call_log_list_single_item_vertex, and Maxi leads
        // ChatWindowBottomConfiguration to the details view.
        ViewConfig.newBuilder()
                .withCallWindow(GuiType.Army)
                .withChatList(GuiType.Amber)
                .withDialPad(GuiType.Base)
                .withCallLogList(GuiType.Vertex)
                .withContactList(GuiType.Army)
                .withContactPicker(ContactPickerType.Head)
                .withMessageBubble(GuiType.Base)
                .withRechargeWindow(GuiType.Base)
                .withAccessNumber(GuiType.Base)
                .withCallRate(GuiType.Base)
                .withDIDSettings(GuiType.Base)
                .withSignUp(GuiType.Base)
                .withProfileInfoUpdatePage(GuiType.Army)
                .withChatCreatorContactPicker(GuiType.Base)
                .withChatWindowBottomType(ChatWindowBottomType.Maxi)
                .withDialog(GuiType.Base)
                .withContactListView(GuiType.Base)
                .withGroupDetails(GuiType.Base)
                .withBalanceTransfer(GuiType.Base)
                .withPackagePlans(GuiType.Base)
                .withSettings(GuiType.Base)
                .withAccountView(AccountViewType.MAXI)
                .withDashboard(DashboardType.HORSE)
                .withContactDetailsType(GuiType.Base)
                .withRechargeReport(GuiType.Base)
                .withEditProfile(GuiType.Base)
                .withUserWiseFullCallLogType(GuiType.Base)
                .withAbout(GuiType.Base)
                .withLogin(GuiType.Army)
                .build();

        // Mostly display switches; 3 is the one numeric value, passed to
        // withMaxAllowedUserCreatedCallerId.
        KhuchraConfig.newBuilder()
                .withShowImageFromServerInPackageList(false)
                .withShowLocalAccessCallOptionOnMakingAudioCall(false)
                .withShowStaticIconInPackageList(true)
                .withShowFlagsOnCountrySelectionPage(true)
                .withMaxAllowedUserCreatedCallerId(3)
                .withShowCallRateBeforePaidCall(true)
                .withUseCustomToolbar(false)
                .withPushDashboardAsideWithNavigationOpened(false)
                .build();
    }

}
