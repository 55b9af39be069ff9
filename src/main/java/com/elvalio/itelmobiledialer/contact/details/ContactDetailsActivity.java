package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.databinding.ContactDetailsNumberListSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored contact's name and numbers, each with its call, chat, SMS and e-mail actions. The
 * Amber look opens AmberContactDetailsActivity instead, which takes the same extras.
 */
public class ContactDetailsActivity extends AppCompatActivity implements NumberListItemClickListener {
    private String contactId;
    private String keyNumber;
    private ContactDetails contactDetails;
    private TextView tvName;
    private final NumberAdapter adapter = new NumberAdapter();

    public static void start(Context context, String contactId, String number) {
        Class<?> screen = ViewConfig.getContactDetailsType() == GuiType.Amber ? AmberContactDetailsActivity.class : ContactDetailsActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra("contactId", contactId);
        intent.putExtra("keyNumber", number);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactId = getIntent().getStringExtra("contactId");
        keyNumber = getIntent().getStringExtra("keyNumber");
        if (TextUtils.isEmpty(contactId) && TextUtils.isEmpty(keyNumber)) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvName = new TextView(this);
        tvName.setTextSize(22);
        root.addView(tvName);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Executor.ex(() -> {
            contactDetails = TextUtils.isEmpty(contactId) ? null : ContactDetails.from(ContactRepo.get().getContactsById(contactId));
            List<NumberListItem> items = new ArrayList<>();
            List<String> numbers = new ArrayList<>();
            if (contactDetails != null) numbers.addAll(contactDetails.getProcessedNumbers());
            if (numbers.isEmpty() && keyNumber != null) numbers.add(keyNumber);
            boolean hasEmail = contactDetails != null && !contactDetails.getEmails().isEmpty();
            for (String number : numbers) {
                items.add(new NumberListItem(number, SubscriberRepo.get().checkForSubscriber(number), hasEmail));
            }
            Gui.get().run(() -> {
                String name = contactDetails == null || TextUtils.isEmpty(contactDetails.getName()) ? keyNumber : contactDetails.getName();
                tvName.setText(name);
                setTitle(name);
                adapter.items = items;
                adapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public void makeAudioCall(String number) { CallMaker.makeAudioCall(this, number); }

    @Override
    public void makeVideoCall(String number) { CallMaker.makeVideoCall(this, number); }

    @Override
    public void makePaidCall(String number) { CallMaker.makePaidCall(this, number); }

    @Override
    public void sendSMS(String number) { Switcher.switchToChatWindow(this, number, false, false, true, false); }

    @Override
    public void sendIM(String number) { Switcher.switchToChatWindow(this, number, false, false, false, false); }

    @Override
    public void sendEmail(String number) {
        if (contactDetails == null || contactDetails.getEmails().isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contactDetails.getEmails().iterator().next()));
        startActivity(Intent.createChooser(intent, contactDetails.getName()));
    }

    private class NumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<NumberListItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ContactDetailsNumberListSingleItemBinding binding = ContactDetailsNumberListSingleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            binding.setClicker(ContactDetailsActivity.this);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(binding.getRoot()) { };
            binding.getRoot().setTag(binding);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ContactDetailsNumberListSingleItemBinding binding = (ContactDetailsNumberListSingleItemBinding) holder.itemView.getTag();
            binding.setItem(items.get(position));
            binding.executePendingBindings();
        }

        @Override
        public int getItemCount() { return items.size(); }
    }
}
