/*
 * Shows one contact or unsaved phone number, chosen by the "contactId" and "keyNumber" intent
 * extras, with presence, call rate, call history and action buttons. onCreate reads the extras,
 * builds the binding, registers with DialerEventHook, wires the history adapter to
 * CallLogViewModel's LiveData and asks RateApi for the rate. Each onResume loads contact and
 * subscriber data on the Executor thread, then calls bindDataToView through Gui. Later changes
 * arrive through callbacks: presence from performOnEvent, rate from onCallRateReceived, history
 * from the LiveData observer. The view handlers start calls, open chats with a fixed first
 * message, or toggle the two collapsible sections.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.SubscriberStatusProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.rates.api.CallRateListener;
import com.elvalio.itelmobiledialer.rates.api.RateApi;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.NativeContactUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityContactDetailsAmberBinding;

import java.util.ArrayList;
import java.util.List;

public class AmberContactDetailsActivity extends BaseActivity implements DialerListener, LifecycleOwner, CallRateListener {

    /**
     * Empty when the screen shows an unsaved number; readData then sets isUnsavedNumber.
     */
    String contactId;
    /**
     * Holds the value after Util.translateNumber; used for every lookup, call, chat, rate request
     * and presence match.
     */
    String keyNumber;
    ActivityContactDetailsAmberBinding binding;
    /**
     * Written by loadSubscriberData on the Executor thread and read by bindDataToView, which runs
     * only after that write, inside the same task.
     */
    boolean hasAnySubscriberNumber = false;
    /**
     * The toggle handlers read this flag, not the view's visibility, so it must change together
     * with boxItemsOptionMenu.
     */
    boolean isShowingBoxItemMenu = false;
    boolean isShowingLog = false;
    boolean isFav = false;
    CallLogViewModel model;
    /**
     * Starts empty so the adapter has a list before the first LiveData emission; the observer
     * replaces it with each new list.
     */
    List<CallLog> logs = new ArrayList<>();
    AmberHistoryDetailsAdapter adapter;
    /**
     * Null for unsaved numbers; handleFavorite returns early while it is null.
     */
    private ContactDetails contactDetails;
    boolean isUnsavedNumber = false;

    /**
     * Refuses to open a chat when the number equals UserDataManager.getUserName() and shows a
     * toast instead. The number goes under KEY_GROUP_ID for groups, otherwise under KEY_NUMBER.
     * Every caller here passes false for all four flags, so it always opens a one-to-one chat.
     * initMessage is either a ":::*:::action#..." token or plain text.
     */
    private static void switchToChatWindowWithInitMessage(Context context, String number, boolean isGroupMessage, boolean isBroadcast, boolean isSms, boolean isEncrypted, String initMessage) {
        if (UserDataManager.getUserName().equals(number)) {
            I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            return;
        }
        Intent intent = new Intent(context, ChatWindowActivity.class);
        if (isGroupMessage) {
            intent.putExtra("KEY_GROUP_ID", number);
        } else {
            intent.putExtra("KEY_NUMBER", number);
        }
        intent.putExtra("KEY_IS_BROADCAST", isBroadcast);
        intent.putExtra("KEY_IS_SMS_CHAT", isSms);
        intent.putExtra("KEY_IS_ENCRYPTED", isEncrypted);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("key_chat_init_message", initMessage);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the binding is built so keyNumber is ready for the rate request and the
        // observer. When both extras are empty it calls finish(), but the rest of onCreate still
        // runs.
        readData();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details_amber);
        register();
        adapter = new AmberHistoryDetailsAdapter(logs);
        binding.historyList.setAdapter(adapter);
        // The ViewModel is scoped to this activity.
        model = ViewModelProviders.of(this).get(CallLogViewModel.class);
        watchViewModel();
        // The rate arrives asynchronously in onCallRateReceived.
        RateApi.getInstance().getCallRate(keyNumber, this);
    }

    private void watchViewModel() {
        // Observing with this activity as owner delivers lists only while it is started. Each
        // emission replaces the whole list, and notifyDataSetChanged redraws every row.
        model.getCallLogsByNumber(keyNumber).observe(this, callLogs -> {
            this.logs = callLogs;
            adapter.setCallLogs(callLogs);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onResume() {

        // The repository queries run on the Executor, and the view work is posted back through
        // Gui.get().run. Data is reloaded on every resume, so changes made while the screen was
        // paused show up.
        Executor.ex(() -> {
            if (!isUnsavedNumber) {
                List<Contact> contacts = ContactRepo.get().getContactsById(contactId);
                contactDetails = ContactDetails.from(contacts);
            } else {
                contactDetails = null;
            }
            loadSubscriberData();
            Gui.get().run(this::bindDataToView);
        });
        super.onResume();
    }

    /**
     * Runs on the Gui thread after onResume's background load. An unsaved number shows the
     * add-contact button, the name "Unknown" and the app name in the toolbar. A saved contact
     * shows its name, its image and its favorite star.
     */
    private void bindDataToView() {
        binding.tvNumber.setText(keyNumber);
        if (isUnsavedNumber) {
            binding.ivAddContact.setVisibility(View.VISIBLE);
            binding.tvName.setText("Unknown");
            ViewSetup.setUpToolbar(this, getString(R.string.app_name), true);
        } else {
            binding.ivAddContact.setVisibility(View.GONE);
            binding.tvName.setText(contactDetails.getName());
            ImageUtil.setImageButTextImageOnException(this, contactDetails.getImageUrl(), binding.ivProfileImage, contactDetails.getName());
            isFav = contactDetails.isFavorite();
            ViewSetup.setUpToolbar(this, contactDetails.getName(), true);
        }

        // Exactly one of the two action layouts is visible, chosen by whether keyNumber belongs to
        // a subscriber.
        if (hasAnySubscriberNumber) {
            binding.subscriberItemLayout.setVisibility(View.VISIBLE);
            binding.nonSubscriberItemLayout.setVisibility(View.GONE);
        } else {
            binding.nonSubscriberItemLayout.setVisibility(View.VISIBLE);
            binding.subscriberItemLayout.setVisibility(View.GONE);
        }
        // The box menu and history list are collapsed again on every resume, so what was expanded
        // before pausing is not restored.
        binding.boxItemsOptionMenu.setVisibility(View.GONE);
        binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
        isShowingBoxItemMenu = false;
        // The registered icon needs both the subscriber flag and
        // SubscriberStatusProvider.isOnline. Later presence events in performOnEvent set the icon
        // without checking the subscriber flag.
        if (hasAnySubscriberNumber && SubscriberStatusProvider.isOnline(keyNumber)) {
            binding.ivPresenceState.setImageResource(R.drawable.ic_registered);
        } else {
            binding.ivPresenceState.setImageResource(R.drawable.ic_unregisterred);
        }
        binding.tvNumberOut.setText(keyNumber);
        if (isFav) {
            binding.ivFav.setImageResource(R.drawable.ic_star_filled);
        } else {
            binding.ivFav.setImageResource(R.drawable.ic_star_outline);
        }
        isShowingLog = false;
        binding.showLogStatus.setImageResource(R.drawable.ic_dehaze);
        binding.historyList.setVisibility(View.GONE);
    }

    /**
     * Three outcomes: contactId present gives the saved-contact mode; contactId empty with a
     * number gives the unsaved mode (isUnsavedNumber = true); both empty calls finish().
     */
    private void readData() {
        contactId = getIntent().getStringExtra("contactId");
        keyNumber = getIntent().getStringExtra("keyNumber");
        keyNumber = Util.translateNumber(keyNumber);
        if (TextUtils.isEmpty(contactId) && TextUtils.isEmpty(keyNumber)) {
            this.finish();
        } else if(TextUtils.isEmpty(contactId)) {
            isUnsavedNumber = true;
        }
    }

    public void loadSubscriberData() {
        // Called from onResume's Executor task, so this repository query stays off the UI thread.
        hasAnySubscriberNumber = SubscriberRepo.get().checkForSubscriber(this.keyNumber);
    }

    /**
     * Opens a picker of ContactType.APP contacts with keyNumber preselected, capped at
     * Features.getMaxGroupMemberSize(). The chosen contacts are passed to
     * ChatStarter.createGroupChat.
     */
    public void createGroup(View view){
        List<String> preSelectedContact = new ArrayList<>();
        preSelectedContact.add(keyNumber);
        ContactPickerActivity.startPicker(this, ContactType.APP, preSelectedContact,
                Features.getMaxGroupMemberSize(), true, false, (contacts, contactListItems)->{
                    ChatStarter.createGroupChat(this, contacts);
                });
    }

    /**
     * This handler and the ones below open a chat with keyNumber whose first message is a fixed
     * token or text, passed as key_chat_init_message.
     */
    public void sendPicture(View view){
        switchToChatWindowWithInitMessage(this, keyNumber,
                false, false, false, false, ":::*:::action#send_picture");
    }

    public void sendVoiceNote(View view){
        switchToChatWindowWithInitMessage(this, keyNumber, false, false, false, false, ":::*:::action#send_audio");
    }

    public void requestLocation(View view){
        switchToChatWindowWithInitMessage(this, keyNumber, false, false, false, false, ":::*:::action#request_location");
    }

    public void sendMyLocation(View view){
        switchToChatWindowWithInitMessage(this, keyNumber, false, false, false, false, ":::*:::action#send_location");
    }

    public void sendCredit(View view){
        // Goes straight to BalanceTransferActivity rather than through a chat.
        BalanceTransferActivity.start(this, keyNumber);
    }

    public void requestCredit(View view){
        switchToChatWindowWithInitMessage(this, keyNumber, false, false, false, false, "Please help !!! Send me some credit!!");
    }

    public void requestAReminder(View view){
        switchToChatWindowWithInitMessage(this, keyNumber, false, false, false, false, "Please call me ASAP !!");
    }

    /**
     * Does the same as the hide branch of showOrHideBoxItemsOptionMenu.
     */
    public void closeBoxItemsMenu(View view){
        isShowingBoxItemMenu = false;
        binding.boxItemsOptionMenu.setVisibility(View.GONE);
        binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
    }

    public void makeVideoCall(View view){
        CallMaker.makeVideoCall(keyNumber);
    }

    public void startChat(View view){
        Switcher.switchToChatWindow(this, keyNumber, false, false, false, false);
    }

    public void makeAudioCall(View view){
        CallMaker.makeAudioCall(this, keyNumber);
    }

    public void showOrHideBoxItemsOptionMenu(View view){
        if(isShowingBoxItemMenu){
            isShowingBoxItemMenu = false;
            binding.boxItemsOptionMenu.setVisibility(View.GONE);
            binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
        }else{
            isShowingBoxItemMenu = true;
            binding.boxItemsOptionMenu.setVisibility(View.VISIBLE);
            binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_remove);
        }
    }

    /**
     * Flips isShowingLog and swaps the icon together with the list's visibility, mirroring the
     * box-menu toggle.
     */
    public void showOrHideHistory(View view){
        if(isShowingLog){
            isShowingLog = false;
            binding.showLogStatus.setImageResource(R.drawable.ic_dehaze);
            binding.historyList.setVisibility(View.GONE);
        }else{
            isShowingLog = true;
            binding.showLogStatus.setImageResource(R.drawable.ic_three_down_arrows);
            binding.historyList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with register() in onCreate, so the hook stops calling into this activity and its
        // binding after it is destroyed.
        DialerEventHook.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void register() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    public boolean performOnEvent(DialerEvent event, EventData eventData) {
        if (event == DialerEvent.SubscriberUpdatedEvent){
            // Relies on every SubscriberUpdatedEvent carrying SubscriberUpdatedData; any other
            // type would throw ClassCastException here.
            SubscriberUpdatedData data = (SubscriberUpdatedData) eventData;
            if (keyNumber.equals(data.getNumber())) {
                if (data.getState() == PresenceState.Offline) {
                    Gui.get().run(()->{
                        binding.ivPresenceState.setImageResource(R.drawable.ic_unregisterred);
                    });
                } else {
                    Gui.get().run(()->{
                        binding.ivPresenceState.setImageResource(R.drawable.ic_registered);
                    });
                }

            }
        }
        return false;
    }

    public void invite(View view) {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("InviteFriendActivity.invite-friend-key-phone-number", keyNumber);
        startActivity(intent);
    }

    public void makeOutCall(View view) {
        // Unlike makeAudioCall, this goes through CallMaker.makePaidCall.
        CallMaker.makePaidCall(this, keyNumber);
    }

    public void toggleFav(View view) {
        handleFavorite();
    }


    /**
     * Does nothing for unsaved numbers or before contactDetails is loaded. Otherwise it swaps the
     * icon, flips isFav and stores 1 or 0. It needs at least one processed number, because
     * iterator().next() throws on an empty set.
     */
    private void handleFavorite() {
        if (isUnsavedNumber || contactDetails == null) {
            return;
        }
       if(isFav){
           binding.ivFav.setImageResource(R.drawable.ic_star_outline);
       } else{
           binding.ivFav.setImageResource(R.drawable.ic_star_filled);
       }
       isFav = !isFav;
       int status = isFav?1:0;
       ContactRepo.get().updateFavStatus(contactDetails.getProcessedNumbers().iterator().next(),contactDetails.getLookUpKey(),status);
    }

    @Override
    public void onCallRateReceived(Exception e, String rate) {
        // Updates only on success with a non-null rate. For example, rate "0.05" is shown as "0.05
        // " + Util.getCurrency() + "/min". The text is set through runOnUiThread.
        if (e == null && rate != null) {
            runOnUiThread(()->{
                binding.tvRate.setText(String.format("%s %s/min", rate, Util.getCurrency()));
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; the method returns false for every item, home
        // included.
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }
        return false;
    }

    public void addToContact(View view) {
        NativeContactUtil.saveContact(this, keyNumber);
    }
}
