/*
 * Shows two paged lists of contacts and groups, recent and others, and forwards the messages held
 * by MessageSelection to every picked entry. Each pick or unpick reaches onPickerStateChanges,
 * which updates the MessageForwardSelectedItems singleton and rebuilds the panel and fab from it;
 * typing in the toolbar SearchView filters both view models. forwardMessage first asks for storage
 * permission when the selection contains a file, then goes through the picked entries and sends to
 * each, either directly or, when E2E is mandatory, after making sure encryption keys are stored
 * locally and fetching them through ContactSyncApi or GroupDetailsApi when they are not. The
 * Sender configuration is saved before the loop and restored after it.
 * MessageSelection.exitSelection runs on every path that ends the screen and again in onDestroy.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.material.R;

import java.lang.reflect.Field;
import java.util.List;

public class MessageForwardActivity extends BaseActivity implements PickerListener, FilterableViewModelOwner {

    /**
     * Feeds the otherList RecyclerView; adapterRecent feeds recentList. Both are built with this
     * activity.
     */
    MessageForwardItemAdapter adapter;
    MessageForwardItemAdapter adapterRecent;
    /**
     * Paged source for the other list; modelRecent is the source for the recent list, and search
     * filters both in the same way.
     */
    MessageForwardViewModel model;
    MessageForwardViewModelRecent modelRecent;
    /**
     * Shows the picked names joined by ", ".
     */
    TextView selectionName;
    /**
     * Null until onCreateOptionsMenu finds the search item.
     */
    protected SearchView searchView;

    @Override
    public void onPickerStateChanges(MessageForwardSingleItem item) {
        if (item.isSelected) {
            MessageForwardSelectedItems.getInstance().addItem(item);
        } else {
            MessageForwardSelectedItems.getInstance().removeItem(item);
        }
        StringBuilder stringBuilder = new StringBuilder();
        final List<MessageForwardSingleItem> itemList = MessageForwardSelectedItems.getInstance().getSelectedItem();
        if (itemList.size() > 0) {
            findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
            findViewById(R.id.fabForward).setVisibility(View.GONE);
        }
        for (int i = 0; i < itemList.size(); i++) {
            stringBuilder.append(itemList.get(i).name);
            // Adds the separator only between names, never after the last one.
            if (i < itemList.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        selectionName.setText(stringBuilder.toString());
    }

    /**
     * NEW_TASK allows a start from a context that is not an activity; CLEAR_TOP with SINGLE_TOP
     * reuses an instance already in the task, removing activities above it, instead of stacking a
     * second copy.
     */
    public static void startForwardActivity(Context context) {
        Intent i = new Intent(context, MessageForwardActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_forward_activity_layout);
        initView();
        handleToolbar();
        loadData();
        MessageForwardSelectedItems.getInstance().reinitialize();
    }

    /**
     * One RecyclerView local serves both lists in turn. Panel and fab start hidden because nothing
     * is picked yet.
     */
    private void initView() {

        selectionName = findViewById(R.id.selectionName);
        adapter = new MessageForwardItemAdapter(this);
        adapterRecent = new MessageForwardItemAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.otherList);
        recyclerView.setAdapter(adapter);
        recyclerView = findViewById(R.id.recentList);
        recyclerView.setAdapter(adapterRecent);
        findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
        findViewById(R.id.fabForward).setVisibility(View.GONE);
    }

    private void loadData() {

        // ViewModelProviders.of(this) ties both models to this activity, so they outlive
        // configuration changes and later lookups return the same instances.
        model = ViewModelProviders.of(this).get(MessageForwardViewModel.class);
        modelRecent = ViewModelProviders.of(this).get(MessageForwardViewModelRecent.class);

        watchViewModel();
    }

    /**
     * The up arrow shown here is handled in onOptionsItemSelected as android.R.id.home.
     */
    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.forward_to));
        }
    }

    @Override
    public void watchViewModel() {
        model.getPagedData().observe(this, new Observer<PagedList<MessageForwardSingleItem>>() {
            @Override
            public void onChanged(PagedList<MessageForwardSingleItem> forwardSingleItems) {
                adapter.submitList(forwardSingleItems);
            }
        });
        modelRecent.getPagedData().observe(this, new Observer<PagedList<MessageForwardSingleItem>>() {
            @Override
            public void onChanged(PagedList<MessageForwardSingleItem> forwardSingleItems) {
                adapterRecent.submitList(forwardSingleItems);
            }
        });
    }

    @Override
    public void search(String searchString) {
        model.filter(this, searchString);
        modelRecent.filter(this, searchString);
        watchViewModel();
    }


    /**
     * Three outcomes: an empty selection only shows a toast; a selection containing a file goes
     * through the storage permission request; any other selection is sent at once.
     */
    public void forwardMessage(View view) {
        if (MessageForwardSelectedItems.getInstance().getSelectedItem().size() > 0) {
            // start forward here
            if (MessageSelection.containsFile())
            {
                // When permission is refused nothing is sent: a failure toast is shown, the
                // selection is exited and the screen closes.
                DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Triggered before any sending, once storage access has been granted.
                        downloadUnDownloadedFile();
                        ProgressDialog progressDialog = new ProgressDialog(MessageForwardActivity.this);
                        progressDialog.setTitle("Forwarding message...");
                        // Not cancelable, so the user cannot dismiss it while the loop runs; it is
                        // closed in the runOnUiThread block after the loop.
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Saved before the loop and passed back to changeConfiguration when it
                        // ends.
                        final Sender.Configuration currentConfiguration = Sender.getAccess().getCurrentConfiguration();
                        Executor.ex(() -> {
                            // Goes through the entries held in the shared selection when the loop
                            // starts.
                            for (MessageForwardSingleItem item : MessageForwardSelectedItems.getInstance().getSelectedItem()) {
                                // Under mandatory E2E, nothing is sent to any recipient unless
                                // e2eSupport from the STUN info equals 1, and the toast says so.
                                if (NatureTypeConfig.isMandatoryE2E()) {
                                    if (SIPProvider.getStunInfo().e2eSupport == 1) {
                                        // A null groupId marks a single contact addressed by
                                        // number; otherwise the entry is a group addressed by its
                                        // id. The second argument to sendSelectedMessages is true
                                        // for groups, and the third is true on the E2E path.
                                        if (item.groupId == null) {
                                            Subscriber subscriber = SubscriberRepo.get().getSubscriberByNumber(item.number);
                                            // A subscriber needs both a seed and a public key; a
                                            // missing record or either empty value leads to a
                                            // lookup through ContactSyncApi.
                                            if (subscriber == null || TextUtils.isEmpty(subscriber.buddySeed) || TextUtils.isEmpty(subscriber.buddyPublicKey)) {

                                                //getting by api
                                                ContactSyncApi.getInstance().getByPin(item.number, (e, contact) -> {
                                                    // An error, a null contact or a contact with an
                                                    // empty seed or key sends nothing to that recipient.
                                                    // The send happens inside this callback, so the loop
                                                    // does not wait for it.
                                                    if (e != null) {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                        return;
                                                    } else if (contact != null) {
                                                        if (TextUtils.isEmpty(contact.seed) || TextUtils.isEmpty(contact.publicKey)) {
                                                            I.toast(getString(R.string.couldNotResolveKeys));
                                                        } else {
                                                            Executor.ex(() -> {
                                                                // The fetched keys are stored under
                                                                // contact.processedNumber, then the messages go to
                                                                // item.number.
                                                                SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(contact.processedNumber, contact.publicKey, contact.seed);
                                                                MessageSelection.sendSelectedMessages(item.number, false,true);
                                                            });
                                                        }
                                                    } else {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                    }
                                                });
                                            } else {
                                                MessageSelection.sendSelectedMessages(item.number, false,true);
                                            }
                                        } else {
                                            Group group = GroupRepo.get().getGroupById(item.groupId);
                                            // A group needs three values, public key, seed and
                                            // private key; a missing record or any empty value
                                            // leads to a GroupDetailsApi lookup.
                                            if (group == null || TextUtils.isEmpty(group.buddyPublicKey) || TextUtils.isEmpty(group.buddySeed) || TextUtils.isEmpty(group.groupPrivateKey)) {
                                                I.toast(getString(R.string.resolvingEndToEndEncryptionKeys), true);
                                                GroupDetailsApi.getInstance().get(item.groupId, (e, groupDetails) -> {
                                                    // Any error, null result or empty value ends this
                                                    // group's turn without a send; otherwise the three
                                                    // values are stored before sending.
                                                    if (e != null || groupDetails == null || TextUtils.isEmpty(groupDetails.getPrivateKey()) || TextUtils.isEmpty(groupDetails.getPublicKey()) || TextUtils.isEmpty(groupDetails.getSeed())) {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                    } else {
                                                        Executor.ex(() -> {
                                                            GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(item.groupId, groupDetails.getPublicKey(), groupDetails.getSeed(), groupDetails.getPrivateKey());
                                                            MessageSelection.sendSelectedMessages(item.groupId, true,true);
                                                        });
                                                    }
                                                });
                                            } else {
                                                MessageSelection.sendSelectedMessages(item.groupId, true,true);
                                            }
                                        }

                                    }
                                } else {
                                    // Without mandatory E2E each entry is sent directly, with
                                    // false as the third argument.
                                    if (item.groupId == null) {
                                        MessageSelection.sendSelectedMessages(item.number, false,false);
                                    } else {
                                        MessageSelection.sendSelectedMessages(item.groupId, true,false);
                                    }
                                }
                            }
                            // Runs once the loop ends, without waiting for key lookups still in
                            // progress. runOnUiThread puts the dismissal, toast and finish on the
                            // main thread.
                            runOnUiThread(() -> {
                                progressDialog.dismiss();
                                // Shows couldNotResolveKeys when E2E is mandatory but e2eSupport
                                // is not 1; otherwise "Message forwarded".
                                Toast.makeText(MessageForwardActivity.this, NatureTypeConfig.isMandatoryE2E() && SIPProvider.getStunInfo().e2eSupport != 1 ? getString(R.string.couldNotResolveKeys) : "Message forwarded", Toast.LENGTH_LONG).show();
                                MessageSelection.exitSelection();
                                Sender.getAccess().changeConfiguration(currentConfiguration);
                                finish();
                            });
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        Toast.makeText(MessageForwardActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_LONG).show();
                        MessageSelection.exitSelection();
                        finish();
                    }
                });
            } else {
                // Same sending loop and ending as in the permission branch, with no permission
                // request and no download trigger.
                ProgressDialog progressDialog = new ProgressDialog(MessageForwardActivity.this);
                progressDialog.setTitle("Forwarding message...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                final Sender.Configuration currentConfiguration = Sender.getAccess().getCurrentConfiguration();
                Executor.ex(() -> {
                    for (MessageForwardSingleItem item : MessageForwardSelectedItems.getInstance().getSelectedItem()) {
                        if (NatureTypeConfig.isMandatoryE2E()) {
                            if (SIPProvider.getStunInfo().e2eSupport == 1) {
                                if (item.groupId == null) {
                                    Subscriber subscriber = SubscriberRepo.get().getSubscriberByNumber(item.number);
                                    if (subscriber == null || TextUtils.isEmpty(subscriber.buddySeed) || TextUtils.isEmpty(subscriber.buddyPublicKey)) {

                                        //getting by api
                                        ContactSyncApi.getInstance().getByPin(item.number, (e, contact) -> {
                                            if (e != null) {
                                                I.toast(getString(R.string.couldNotResolveKeys));
                                                return;
                                            } else if (contact != null) {
                                                if (TextUtils.isEmpty(contact.seed) || TextUtils.isEmpty(contact.publicKey)) {
                                                    I.toast(getString(R.string.couldNotResolveKeys));
                                                } else {
                                                    Executor.ex(() -> {
                                                        SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(contact.processedNumber, contact.publicKey, contact.seed);
                                                        MessageSelection.sendSelectedMessages(item.number, false,true);
                                                    });
                                                }
                                            } else {
                                                I.toast(getString(R.string.couldNotResolveKeys));
                                            }
                                        });
                                    } else {
                                        MessageSelection.sendSelectedMessages(item.number, false,true);
                                    }
                                } else {
                                    Group group = GroupRepo.get().getGroupById(item.groupId);
                                    if (group == null || TextUtils.isEmpty(group.buddyPublicKey) || TextUtils.isEmpty(group.buddySeed) || TextUtils.isEmpty(group.groupPrivateKey)) {
                                        I.toast(getString(R.string.resolvingEndToEndEncryptionKeys), true);
                                        GroupDetailsApi.getInstance().get(item.groupId, (e, groupDetails) -> {
                                            if (e != null || groupDetails == null || TextUtils.isEmpty(groupDetails.getPrivateKey()) || TextUtils.isEmpty(groupDetails.getPublicKey()) || TextUtils.isEmpty(groupDetails.getSeed())) {
                                                I.toast(getString(R.string.couldNotResolveKeys));
                                            } else {
                                                Executor.ex(() -> {
                                                    GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(item.groupId, groupDetails.getPublicKey(), groupDetails.getSeed(), groupDetails.getPrivateKey());
                                                    MessageSelection.sendSelectedMessages(item.groupId, true,true);
                                                });
                                            }
                                        });
                                    } else {
                                        MessageSelection.sendSelectedMessages(item.groupId, true,true);
                                    }
                                }

                            }
                        } else {
                            if (item.groupId == null) {
                                MessageSelection.sendSelectedMessages(item.number, false,false);
                            } else {
                                MessageSelection.sendSelectedMessages(item.groupId, true,false);
                            }
                        }
                    }
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Toast.makeText(MessageForwardActivity.this, NatureTypeConfig.isMandatoryE2E() && SIPProvider.getStunInfo().e2eSupport != 1 ? getString(R.string.couldNotResolveKeys) : "Message forwarded", Toast.LENGTH_LONG).show();
                        MessageSelection.exitSelection();
                        Sender.getAccess().changeConfiguration(currentConfiguration);
                        finish();
                    });
                });
            }

        } else {
            // Nothing is sent and the screen stays open so the user can pick someone.
            Toast.makeText(this, "No one is selected to forward this message", Toast.LENGTH_LONG).show();
        }
    }

    public void downloadUnDownloadedFile() {
        // Sends an intent with action com.elvalio.itelmobiledialer.dialerguiintent and the boolean
        // extra through QuickBroadCaster, then dispatches GrantedStoragePermission through
        // ChatWindowEventHook; receivers of either get the signal.
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        QuickBroadCaster.broadcast(i);
        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
    }


    @Override
    protected void onDestroy() {

        // Also covers leaving through back or up without forwarding, so the selection is exited on
        // every exit path.
        MessageSelection.exitSelection();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            setSearchCursorColorToAccent(searchView);
        }
        if (searchView != null) {
            changeSearchIcon();
            // The searchable info comes from SearchManager for this activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                // Returning false on submit leaves submit handling to the SearchView's default
                // behaviour.
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                // Filters on every text change, so the lists follow each keystroke.
                public boolean onQueryTextChange(String newText) {
                    search(newText);
                    return true;
                }
            });
        }
        // Returning true makes the menu show.
        return true;
    }

    private void setSearchCursorColorToAccent(SearchView searchView) {
        // Uses reflection to set TextView's private mCursorDrawableRes field to R.drawable.cursor.
        // If the field is missing or cannot be written, the exception is caught, its trace is
        // printed and the default cursor stays.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeSearchIcon() {
        // Looks up the SearchView's search_button image view.
        final ImageView ivSearchIcon = (ImageView) searchView.findViewById(R.id.search_button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and onDestroy then exits the selection. Returning true for every
        // item marks all menu clicks as handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
