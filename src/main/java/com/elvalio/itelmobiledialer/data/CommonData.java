package com.elvalio.itelmobiledialer.data;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup tables over the contact book and the app's subscribers, keyed by processed number and
 * kept up to date while the activity given to initialize lives.
 */
public class CommonData {

    public static final Map<String, String> contactNumberToContactName = new ConcurrentHashMap<>();
    public static final Map<String, String> contactNumberToContactImageUri = new ConcurrentHashMap<>();
    /**
     * Subscriber number to the lookup key of the contact that has it ("" when no contact has).
     */
    public static final Map<String, String> subscriberPhoneNumberToLookUpKey = new ConcurrentHashMap<>();

    private static final Map<String, String> numberToLookUpKey = new ConcurrentHashMap<>();

    public static void initialize(FragmentActivity activity) {
        CommonDataViewModel model = new ViewModelProvider(activity).get(CommonDataViewModel.class);
        model.getContactsLiveData().observe(activity, CommonData::onContacts);
        model.getSubscriberLiveData().observe(activity, CommonData::onSubscribers);
    }

    private static void onContacts(List<Contact> contacts) {
        Map<String, String> names = new HashMap<>();
        Map<String, String> images = new HashMap<>();
        Map<String, String> lookUpKeys = new HashMap<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                String number = contact.processedNumber;
                if (TextUtils.isEmpty(number) || contact.isDeleted) continue;
                if (!TextUtils.isEmpty(contact.name)) names.put(number, contact.name);
                if (!TextUtils.isEmpty(contact.photoUri)) images.put(number, contact.photoUri);
                if (contact.lookupKey != null) lookUpKeys.put(number, contact.lookupKey);
            }
        }
        replace(contactNumberToContactName, names);
        replace(contactNumberToContactImageUri, images);
        replace(numberToLookUpKey, lookUpKeys);
        for (String number : subscriberPhoneNumberToLookUpKey.keySet()) {
            String key = numberToLookUpKey.get(number);
            subscriberPhoneNumberToLookUpKey.put(number, key == null ? "" : key);
        }
    }

    private static void onSubscribers(List<Subscriber> subscribers) {
        Map<String, String> lookUpKeys = new HashMap<>();
        if (subscribers != null) {
            for (Subscriber subscriber : subscribers) {
                if (TextUtils.isEmpty(subscriber.number)) continue;
                String key = numberToLookUpKey.get(subscriber.number);
                lookUpKeys.put(subscriber.number, key == null ? "" : key);
            }
        }
        replace(subscriberPhoneNumberToLookUpKey, lookUpKeys);
    }

    private static void replace(Map<String, String> target, Map<String, String> values) {
        target.keySet().retainAll(values.keySet());
        target.putAll(values);
    }
}
