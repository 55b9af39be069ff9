/*
 * Subscribes the user to presence for every phone and email contact on the device, and keeps those
 * subscriptions in step with later contact edits. run() starts a background loader that fills the
 * shared contactMultiMap and waits on contactLock until it appears. It then merges the saved
 * lastContact map from LAST_CONTACTS.data and compares it with the directory. New or changed keys
 * are queued in contactMap as type 0 and vanished keys as type 1, in batches of quoted names with
 * numbers in angle brackets. sendSubscrition then sends each queued entry in sequence order while
 * running, once SIP registration is up. A ContentObserver, registered only for the life of run(),
 * recomputes the same difference five seconds after the last contact change.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscribeThread extends Thread {

    /**
     * Static and overwritten by every constructor, so the static helpers, timer tasks and the
     * loader all use the provider of the most recently created thread.
     */
    private static SIPProvider iSipProvider;
    /**
     * Pending subscriptions keyed by sequence number; sendSubscrition copies it into a TreeMap, so
     * entries go out in ascending key order and stay queued until remove() drops them.
     */
    private final ConcurrentHashMap<Integer, SubscriptionData> contactMap = new ConcurrentHashMap<Integer, SubscriptionData>();
    /**
     * Incremented before each put, so the first queued entry gets key 1; puts do the increment
     * inside the contactMap lock.
     */
    private int sequence;
    /**
     * True only between the start of run() and the end of sendSubscrition; addSubscriber
     * interrupts only while it is true.
     */
    private volatile boolean running = false;
    /**
     * Set by the constructor and cleared when run() begins, so it marks a thread that was built
     * but not yet started.
     */
    private volatile boolean readyToRun = false;
    private static int threadID = 0;
    /**
     * Debounce timer for contact changes; the observer replaces it on every change, and run()
     * cancels it on exit.
     */
    Timer timer = null;

    /**
     * Monitor on which run() waits and which the loader notifies once contactMultiMap has been
     * assigned.
     */
    public static final Object contactLock = new Object();
    /**
     * Maps each key that was last subscribed to the value that was current then;
     * secondarySubscription and the observer compare these values with contactMultiMap.getNameKey
     * to find changed entries.
     */
    public static final ConcurrentHashMap<String, String> lastContact = new ConcurrentHashMap<>();

    /**
     * Null while a load is in progress; run() will not move past its wait loop until this holds a
     * map.
     */
    public static volatile SubscriberMultiMap contactMultiMap;

    /**
     * Upper bound, in characters, for one batched subscription string built by putIntoMap(int,
     * Set).
     */
    private static final int MAXIMUM_NUMBER_LENGHT = 400;


    public SubscribeThread(SIPProvider provider) {
        // The counter is pre-incremented, so the first thread is named SubscribeThread_1 and each
        // later one gets the next number.
        super("SubscribeThread_" + ++threadID);
        iSipProvider = provider;
        running = false;
        readyToRun = true;
        timer = new Timer();
        Log.i(getName(), "new SubscibeThread created with id" + threadID);
    }

    /**
     * Drops one pending entry by its sequence key, so later passes of sendSubscrition no longer
     * send it.
     */
    void remove(int k) {
        synchronized (contactMap) {
            contactMap.remove(k);
            Log.i(getName(), "" + " removing sub " + k);
        }
    }

    /**
     * Returns false for null or empty input and true only when no whitespace character occurs; "a
     * b" gives false and "ab" gives true.
     */
    public static boolean isSingleWord(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(str);
        return !matcher.find();
    }

    /**
     * The interrupt ends any sleep in sendSubscrition; that loop catches the exception, and its
     * next pass copies contactMap again, so the new entry is picked up.
     */
    synchronized void addSubscriber(int type, String number) {
        putIntoMap(type, number);
        if (running)
            interrupt();
    }

    synchronized void addSubscriber(int type, Set<String> number) {
        putIntoMap(type, number);
        Log.i(getName(), "addSubscriber sub " + number + " Type: " + type);
        if (running)
            interrupt();
    }


    @Override
    public void run() {
        Log.i(getName(), "in run()");

        // Loading starts before the wait loop below, because that loop only exits once the loader
        // has assigned contactMultiMap.
        createContactDirectory();

        readyToRun = false;
        running = true;

        // The observer is registered with descendant notifications, so changes to any contact URI
        // under CONTENT_URI reach onChange.
        iSipProvider.getContext().getContentResolver()
                .registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                        true, contentObserver);

        Log.i(getName(), "(contactMultiMap == null): " + (contactMultiMap == null));

        // Polls every 100 ms as well as waiting for notify, so an assignment made without a
        // notify, or an interrupt, still lets the loop re-check the field.
        while (contactMultiMap == null) {
            try {
                synchronized (contactLock) {
                    Log.i(getName(), "Going to wait");
                    contactLock.wait(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Must run before sendInitialSubcription, because an empty lastContact is what selects a
        // full subscription over a difference.
        loadLastContactFromFile();
        sendInitialSubcription();

        // Reached once sendSubscrition returns, either after stopSubscription clears running or at
        // once when IM is off; after that, contact changes no longer reschedule work.
        running = false;
        iSipProvider.getContext().getContentResolver().unregisterContentObserver(contentObserver);

        if (timer != null)
            timer.cancel();

    }

    private void sendInitialSubcription() {
        Log.i(getName(), "sendInitialSubcription()");
        prepareSubscriptionMap();
        sendSubscrition();
    }

    /**
     * An empty lastContact, for example because the saved file was missing or unreadable, means
     * nothing was subscribed before, so every contact is queued; otherwise only the difference is
     * queued.
     */
    private void prepareSubscriptionMap() {

        Log.i(getName(), "prepareSubscriptionMap() lastContact.size(): " + lastContact.size());

        if (lastContact.size() == 0) {
            lastContact.putAll(contactMultiMap.getMap());
            // The snapshot is taken before the entries are queued, so the next start treats every
            // current key as already subscribed.
            primarySubscription();
        } else {
            secondarySubscription();
        }

    }

    /**
     * Queues every directory key as type 0 batches. The "*" wildcard is queued only when nothing
     * else was, which happens when the directory is empty.
     */
    private void primarySubscription() {
        Log.i(getName(), "prepareSubscriptionMap() contactMultiMap.size(): " + contactMultiMap.size());
        putIntoMap(0, contactMultiMap.keySet());

        // forming wildcard for presence
        if (contactMap.size() == 0) {
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
            }
        }
    }

    /**
     * Queues the "*" wildcard first and then the changes under the contactMap lock. Keys whose
     * saved value equals getNameKey(key) are dropped from temp, so only new or changed keys go out
     * as type 0. For example, if lastContact holds A and B, and only A's value still matches, then
     * B and any new key C are sent. lastContact then takes their current values.
     */
    private void secondarySubscription() {

        Log.i(getName(), "secondarySubscription()");
        try {
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
                // new numbers
                Map<String, String> temp = new ConcurrentHashMap<String, String>(contactMultiMap.getMap());
                Log.i(getName(), "secondarySubscription total contacts: " + temp.size());
                Log.i(getName(), "secondarySubscription lastContacts size: " + lastContact.size());
                for (String key : lastContact.keySet()) {
                    if (lastContact.get(key) != null && lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                        temp.remove(key);
                    }
                }

                Log.i(getName(), "secondarySubscription final numbers to send subscribe: " + temp.size());
                // put new numbers in subscription list
                putIntoMap(0, temp.keySet());
                // add new numbers in last subscriber list
                lastContact.putAll(temp);

                Log.i(getName(), "secondarySubscription final lastContacts size adding additional numbers: " + lastContact.size());

                // removing numbers that are no longer in phone contact
                Map<String, String> temp1 = new ConcurrentHashMap<String, String>(lastContact);
                // After this loop temp1 holds only keys that were in lastContact but are no longer
                // in the directory, and they are queued as type 1. Those keys are also
                // removed from lastContact itself.
                for (String key : contactMultiMap.keySet()) {
                    temp1.remove(key);
                }
                lastContact.keySet().removeAll(temp1.keySet());

                Log.i(getName(), "secondarySubscription final lastContacts size deleting numbers: " + lastContact.size());

                putIntoMap(1, temp1.keySet());
            }
        } catch (Exception e) {
            // Any failure part way leaves whatever was already queued in contactMap and
            // lastContact in place.
            e.printStackTrace();
        }

    }


    /**
     * One pending SUBSCRIBE: its type (0 to add, 1 for keys that left the directory), the
     * formatted number list and its own caller ID.
     */
    private class SubscriptionData {
        int type;
        String number;
        String callerID;

        public SubscriptionData(int type, String number) {
            this.type = type;
            this.number = number;
            // The caller ID is SipUtil.random() followed by the current milliseconds from the
            // seventh digit on; a 13-digit value keeps its last 7 digits.
            this.callerID = SipUtil.random()
                    + String.valueOf(System.currentTimeMillis()).substring(6);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SubscriptionData)) return false;
            SubscriptionData other = (SubscriptionData) o;
            // callerID is left out of equality and hashCode, so two entries with the same type and
            // text count as duplicates in the containsValue check of putIntoMap(int, String).
            return type == other.type && TextUtils.equals(number, other.number);
        }

        @Override
        public int hashCode() {
            return 31 * type + (number == null ? 0 : number.hashCode());
        }
    }

    /**
     * Queues one formatted entry unless an equal type-and-text entry is already pending. The name
     * is looked up with the raw number, while the translated number is the one shown in angle
     * brackets.
     */
    private void putIntoMap(int type, String number) {
        try {
            if (!TextUtils.isEmpty(number)) {
                StringBuilder names = concateOneNumberWithNames(
                        SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode()),
                        contactMultiMap.getStrValue(number));

                SubscriptionData data = new SubscriptionData(type, names.toString());

                // names always holds at least the bracketed number when formatting succeeds, so
                // the length test only skips results left empty by an exception.
                if (names.length() != 0 && !contactMap.containsValue(data)) {
                    synchronized (contactMap) {
                        contactMap.put(++sequence, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins formatted entries with ";" into strings that stay under MAXIMUM_NUMBER_LENGHT and
     * queues each full batch. Unlike the single-number form, it does not check for duplicates. An
     * empty set queues nothing.
     */
    private void putIntoMap(int type, Set<String> numbers) {
        try {
            StringBuilder names = new StringBuilder();
            StringBuilder temp = null;

            for (String number : numbers) {
                temp = concateOneNumberWithNames(SipToolbox.translateNumber(number,
                        SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode()),
                        contactMultiMap.getStrValue(number));
                // The trailing ";" is not counted, so a batch can reach the limit by one
                // character; with 390 characters held and a 12-character entry, 402 is not under
                // 400, so the 390 are queued and the entry starts a new batch.
                if (names.length() + temp.length() < MAXIMUM_NUMBER_LENGHT) {
                    names.append(temp).append(";");
                } else {
                    synchronized (contactMap) {
                        contactMap.put(++sequence,
                                new SubscriptionData(type, names.toString()));
                    }
                    names.setLength(0);
                    names.append(temp).append(";");
                }
            }
            // Flushes the final partial batch, which the loop never queues itself.
            if (names.length() != 0) {
                synchronized (contactMap) {
                    contactMap.put(++sequence,
                            new SubscriptionData(type, names.toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Produces "\"name\"<number>" using the first non-empty name; for ["", "Sam"] that gives
     * "\"Sam\"<number>". If no name is non-empty, only "<number>" remains. A null list falls back
     * to a contacts-provider lookup by number.
     */
    private StringBuilder concateOneNumberWithNames(String number, List<String> names) {
        StringBuilder result = new StringBuilder();
        try {
            if (names != null) {
                // only the first non-empty name is used
                for (String name : names) {
                    if (result.length() != 0)
                        result.append(",");
                    if (name.length() > 0) {
                        result.append("\"").append(name).append("\"");
                        break;
                    }
                }
            } else {
                String name = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(name))
                    result.append("\"").append(name).append("\"");
            }
            result.append("<").append(number).append(">");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private StringBuilder concateOneNumberWithNames(String number, String name) {
        StringBuilder result = new StringBuilder();
        try {

            if (!TextUtils.isEmpty(name)) {
                result.append("\"").append(name).append("\"");
            } else {
                String contactname = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(contactname))
                    result.append("\"").append(contactname).append("\"");
            }
            result.append("<").append(number).append(">");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void sendSubscrition() {
        // With IM off nothing is sent and run() ends right away.
        if (!SIPProvider.getStunInfo().IM) return;

        // Each pass sends every pending entry again; an InterruptedException from addSubscriber or
        // stopSubscription lands in the catch below, and the loop then re-checks running.
        while (running) {
            try {

                // waiting for registration
                if (!SIPProvider.registrationFlag) {
                    Thread.sleep(1000);
                    continue;
                }

                SortedMap<Integer, SubscriptionData> subscriberMap;
                synchronized (contactMap) {

                    subscriberMap = new TreeMap<Integer, SubscriptionData>(contactMap);

                }

                // An empty queue means the device's current directory is taken as the subscribed
                // set, so it is saved for the next start.
                if (subscriberMap.size() == 0) {

                    Log.w(getName(), "sending subscription subscriberMap.size() == 0");
                    lastContact.clear();
                    lastContact.putAll(contactMultiMap.getMap());
                    saveLastContactToFile();
                }

                // Registration is checked again after the file write, because that write can take
                // time.
                if (!SIPProvider.registrationFlag) {
                    Thread.sleep(1000);
                    continue;
                }

                for (Map.Entry<Integer, SubscriptionData> entry : subscriberMap
                        .entrySet()) {

                    if (!running)
                        break;

                    // Losing registration mid-pass abandons the rest of this pass; the outer loop
                    // waits and starts again from the lowest key.
                    if (!SIPProvider.registrationFlag) {
                        Thread.sleep(1000);
                        Log.w(getName(), "sending subscription NOT PUBLISHED inner");
                        break;
                    }

                    Integer key = entry.getKey();
                    SubscriptionData sD = entry.getValue();

                    // Entries with empty text are skipped, never sent.
                    if (sD.number.length() == 0){
                        continue;
                    }

                    iSipProvider.subscription(sD.number, sD.type, key, sD.callerID);
                    Log.i(getName(), "sending subscription " + "subscriberMap.size: " +
                            subscriberMap.entrySet().size() + " contactMap.size: " +
                            contactMap.size() + " \nnumber: " + sD.number + " and type " + sD.type);
                    // Spaces the requests 50 ms apart.
                    Thread.sleep(50);


                }

                // After a pass, waits 2 s, then until the provider's subscriberQueue is empty,
                // then 2 s more before sending the queue again.
                Thread.sleep(2000);

                while (iSipProvider.subscriberQueue.size() > 0)
                    Thread.sleep(1000);

                Thread.sleep(2000);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReadyToRun() {
        return readyToRun;
    }

    /**
     * Clearing running before the interrupt makes the woken loop exit, not start another pass;
     * join then blocks until run() has unregistered the observer and cancelled the timer.
     */
    public void stopSubscription() {
        if (running) {
            running = false;
            interrupt();
            try {
                join();
                Log.d(getName(), getName() + " exited successully.");
            } catch (Exception e) {
                Log.e(getName(), "Error: " + e);
            }
        }

    }

    /**
     * Time at which the last refresh finished; a timer task runs a refresh only if it starts more
     * than threshold_time (1000 ms) after that.
     */
    private long lastTimeofCall = 0;
    private long lastTimeofUpdate = 0;
    private long threshold_time = 1000;

    /**
     * Created with a null Handler, so onChange is called directly on the thread that delivers the
     * notification; the heavy work is moved onto the Timer thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(null) {

        @Override
        public void onChange(final boolean selfChange) {

            super.onChange(selfChange);

            Log.d(getName(), "contentObserver onChange()");

            // Cancelling and replacing the timer makes a burst of changes run one refresh, 5000 ms
            // after the last change.
            if (timer != null)
                timer.cancel();

            timer = new Timer();

            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    try {

                        Log.d(getName(), "started timer task");
                        // A null STUN info does not stop the refresh; only a known IM-off state
                        // does.
                        if (SIPProvider.getStunInfo() != null && !SIPProvider.getStunInfo().IM)
                            return;

                        if (iSipProvider == null)
                            return;

                        lastTimeofCall = System.currentTimeMillis();
                        if (lastTimeofCall - lastTimeofUpdate > threshold_time) {

                            // When not registered, registers with 60, publishes the configured
                            // presence status and note, then pauses 500 ms before rebuilding.
                            if (!SIPProvider.registrationFlag) {
                                iSipProvider.registration(60);
                                iSipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {

                                // Replaces the shared directory with a fresh read, then applies
                                // the same difference as secondarySubscription but queues no
                                // wildcard and takes no contactMap lock around the whole step.
                                contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());

                                Map<String, String> temp = new ConcurrentHashMap<String, String>(contactMultiMap.getMap());

                                for (String key : lastContact.keySet()) {
                                    if (lastContact.get(key) != null && lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                                        temp.remove(key);
                                    }
                                }

                                // put new numbers in subscription list
                                putIntoMap(0, temp.keySet());
                                // add new numbers in last subscriber list
                                lastContact.putAll(temp);

                                // removing numbers that are no longer in phone contact
                                Map<String, String> temp1 = new ConcurrentHashMap<String, String>(lastContact);

                                for (String key : contactMultiMap.keySet()) {
                                    temp1.remove(key);
                                }
                                lastContact.keySet().removeAll(temp1.keySet());

                                putIntoMap(1, temp1.keySet());

                            } catch (Exception e) {
                                Log.e(getName(), "contentObserver , Exception : ", e);
                            }

                            Log.d("DialerService", "end of contentObserver onChange()");

                            lastTimeofUpdate = System.currentTimeMillis();
                        }

                    } catch (Exception e) {
                        Log.e("DialerService", "exception :", e);
                    }
                }

            }, 5000);

        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

    };

    /**
     * Static guard so that only one loader works at a time across all instances.
     */
    private static volatile boolean contactLoading = false;

    private class PopulateContactDirectory extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A second loader returns at once without notifying; the waiting run() still sees the
            // first loader's assignment through its 100 ms poll.
            if (contactLoading)
                return null;
            contactLoading = true;
            // Clearing the map first makes run() wait for this fresh load rather than use an older
            // directory.
            contactMultiMap = null;
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());

            try {
                synchronized (contactLock) {
                    // Wakes run() before its 100 ms wait times out.
                    contactLock.notify();
                }
            } catch (Exception ignored) {
            }

            contactLoading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    private void createContactDirectory() {
        // Only the phone-contact user type starts a loader; with any other type nothing here
        // assigns contactMultiMap, so run() keeps waiting.
        if (SIPProvider.getConfiguaration().getUsersType() == AppUsersType.USE_PHONE_CONTACT) {
            PopulateContactDirectory pcd = new PopulateContactDirectory();
            pcd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns null without READ_CONTACTS permission or for a null or empty number. Input with a
     * letter or a space, when email subscription is on, goes to the email lookup if it forms a
     * valid address. Otherwise distinct display names are joined with " or " in name order, such
     * as "Bo or Cy" for rows Bo, Bo, Cy, and "" when nothing matches.
     */
    public static String getContactNamefromNumber(Context context,
                                                  String contactNumber) {
        int result = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS);
        String contactName = null;
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (contactNumber != null && !contactNumber.equals("")) {

                // if it contains letters search in email address
                if (contactNumber.matches(".*[a-z A-Z].*") &&
                        SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {

                    String email = SipUtil.getProperEmail(contactNumber);
                    if (SipUtil.isValidEmail(email)) {
                        return getContactNamefromEmail(context, email);
                    }

                }

                StringBuilder contactNamestringbuilder = new StringBuilder();
                Cursor contactLookupCursor = context.getContentResolver()
                        .query(Uri.withAppendedPath(
                                PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(contactNumber)), new String[]{
                                        PhoneLookup.DISPLAY_NAME,
                                        PhoneLookup._ID}, null,
                                null, PhoneLookup.DISPLAY_NAME + " ASC");
                if (contactLookupCursor != null) {
                    if (contactLookupCursor.moveToFirst()) {
                        do {
                            contactName = contactLookupCursor
                                    .getString(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                            // Uniqueness is a substring test, so a name already contained in the
                            // joined text, such as "Ann" after "Anne", is skipped.
                            if (!contactNamestringbuilder.toString().contains(contactName)) {
                                if (contactNamestringbuilder.length() > 0)
                                    contactNamestringbuilder.append(" or ");
                                contactNamestringbuilder.append(contactName);
                            }
                        } while (contactLookupCursor.moveToNext());
                    }
                    contactLookupCursor.close();
                }
                contactName = contactNamestringbuilder.toString();
                return contactName;
            } else return null;
        } else return null;
    }


    /**
     * Same joining as the number lookup but by email address; it does no permission check of its
     * own and returns null only for null or empty input.
     */
    public static String getContactNamefromEmail(Context context,
                                                 String contactNumber) {

        if (contactNumber != null && !contactNumber.equals("")) {
            contactNumber = SipUtil.getProperEmail(contactNumber);
            StringBuilder contactNamestringbuilder = new StringBuilder();
            Cursor contactLookupCursor = context.getContentResolver()
                    .query(Uri.withAppendedPath(
                            Email.CONTENT_FILTER_URI,
                            Uri.encode(contactNumber)), new String[]{
                                    Email.DISPLAY_NAME,
                                    Email.CONTACT_ID}, null,
                            null, Email.DISPLAY_NAME + " ASC");
            if (contactLookupCursor != null) {
                if (contactLookupCursor.moveToFirst()) {
                    do {
                        String contactName = contactLookupCursor
                                .getString(contactLookupCursor.getColumnIndexOrThrow(Email.DISPLAY_NAME));
                        if (!contactNamestringbuilder.toString().contains(contactName)) {
                            if (contactNamestringbuilder.length() > 0)
                                contactNamestringbuilder.append(" or ");
                            contactNamestringbuilder.append(contactName);
                        }
                    } while (contactLookupCursor.moveToNext());
                }
                contactLookupCursor.close();
            }
            return contactNamestringbuilder.toString();
        } else return null;
    }

    /**
     * List form of the number lookup: each matching row's name is kept, duplicates included, in
     * the provider's default order.
     */
    public static ArrayList<String> getContactNamesfromNumber(Context context,
                                                              String contactNumber) {
        int result = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (contactNumber != null && !contactNumber.equals("")) {
                if (contactNumber.matches(".*[a-z A-Z].*") &&
                        SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {

                    String email = SipUtil.getProperEmail(contactNumber);
                    if (SipUtil.isValidEmail(email)) {
                        return getContactNamesfromEmail(context, email);
                    }

                }

                ArrayList<String> contactNames = new ArrayList<String>();
                Cursor contactLookupCursor = context.getContentResolver()
                        .query(Uri.withAppendedPath(
                                PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(contactNumber)), new String[]{
                                        PhoneLookup.DISPLAY_NAME,
                                        PhoneLookup._ID}, null,
                                null, null);
                if (contactLookupCursor != null) {
                    if (contactLookupCursor.moveToFirst()) {
                        do {
                            contactNames
                                    .add(contactLookupCursor
                                            .getString(contactLookupCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME)));
                        } while (contactLookupCursor.moveToNext());
                    }
                    contactLookupCursor.close();
                }
                return contactNames;
            } else return null;
        } else return null;
    }

    /**
     * Returns display name and number rows sorted by localized name; the caller owns the cursor
     * and must close it.
     */
    public static Cursor getContactsWithNumber(Context context) {
        Uri uri = Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA,};

        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        Cursor cursorWithNumber = context.getContentResolver().query(uri, projection, null, null, sortOrder);

        return cursorWithNumber;
    }

    /**
     * Returns email rows sorted by address; the caller owns the cursor and must close it.
     */
    public static Cursor getContactsWithEmail(Context context) {
        Uri uri = Email.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,};

        String sortOrder = ContactsContract.CommonDataKinds.Email.DATA + " COLLATE LOCALIZED ASC";

        Cursor cursorWithEmail = context.getContentResolver().query(uri, projection, null, null, sortOrder);

        return cursorWithEmail;
    }


    /**
     * Builds the key-to-name directory: phone numbers lose every non-digit, so "+1 (555) 010-2"
     * becomes "15550102", before translateNumber applies the user's country code. Email addresses
     * pass through translateNumber unstripped, and only when email subscription is on. A missing
     * context or resolver yields an empty map.
     */
    public static SubscriberMultiMap getEmailAndNumberMap(Context context) {

        SubscriberMultiMap result = new SubscriberMultiMap();

        if (context == null || context.getContentResolver() == null)
            return result;

        Cursor phones = getContactsWithNumber(context);
        try {
            if (phones != null && phones.moveToFirst()) {

                do {
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

                    // skip to add empty numbers in contact list
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    phoneNumber = phoneNumber.replaceAll("\\D", "");
                    phoneNumber = SipToolbox.translateNumber(phoneNumber, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                    result.put(phoneNumber, name);

                } while (phones.moveToNext());
            }
        } finally {
            // Closed in finally, so a failure while reading rows still releases the cursor.
            if (phones != null)
                phones.close();
        }

        if (SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
            Cursor cursorWithEmail = getContactsWithEmail(context);

            try {
                if (cursorWithEmail != null && cursorWithEmail.moveToFirst()) {

                    do {

                        String name = cursorWithEmail.getString(cursorWithEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                        String emailAddr = cursorWithEmail.getString(cursorWithEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        // skip to add empty emails in contact list
                        if (TextUtils.isEmpty(emailAddr))
                            continue;


                        emailAddr = SipToolbox.translateNumber(emailAddr, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                        result.put(emailAddr, name);

                    } while (cursorWithEmail.moveToNext());
                }
            } finally {
                if (cursorWithEmail != null)
                    cursorWithEmail.close();
            }
        }

        return result;
    }

    /**
     * List form of the email lookup: the address is normalized with getProperEmail, then every
     * matching display name is returned, duplicates included.
     */
    public static ArrayList<String> getContactNamesfromEmail(Context context,
                                                             String contactNumber) {

        if (contactNumber != null && !contactNumber.equals("")) {
            contactNumber = SipUtil.getProperEmail(contactNumber);
            ArrayList<String> contactNames = new ArrayList<String>();
            Cursor contactLookupCursor = context.getContentResolver()
                    .query(Uri.withAppendedPath(
                            Email.CONTENT_FILTER_URI,
                            Uri.encode(contactNumber)), new String[]{
                                    Email.DISPLAY_NAME,
                                    Email.CONTACT_ID}, null,
                            null, null);
            if (contactLookupCursor != null) {
                if (contactLookupCursor.moveToFirst()) {
                    do {
                        contactNames
                                .add(contactLookupCursor
                                        .getString(contactLookupCursor.getColumnIndexOrThrow(Email.DISPLAY_NAME)));
                    } while (contactLookupCursor.moveToNext());
                }
                contactLookupCursor.close();
            }
            return contactNames;
        } else return null;
    }


    // load last subscribed contacts
    public void loadLastContactFromFile() {

        // Merges the serialized map from the app's private file into the static lastContact, not
        // replacing it; a missing or unreadable file is only logged, leaving lastContact as it
        // was.
        try {
            ObjectInputStream input = new ObjectInputStream(iSipProvider.getContext().openFileInput("LAST_CONTACTS.data"));
            ConcurrentHashMap<String, String> lastContact = (ConcurrentHashMap<String, String>) input.readObject();
            SubscribeThread.lastContact.putAll(lastContact);
            android.util.Log.e("SubscribeThread", "LoadLastContactFromFile lastContact.size: " + SubscribeThread.lastContact.size());

            input.close();
        } catch (Exception e) {
            android.util.Log.e("SubscribeThread", "LoadLastContactFromFile", e);
        }

    }

    // save last subscribed contacts
    public void saveLastContactToFile() {
        // Writes the whole static lastContact map by Java serialization; openFileOutput in
        // MODE_PRIVATE truncates the file, so the new map replaces the one saved before.
        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                file.delete();
            }
            ObjectOutputStream output = new ObjectOutputStream(iSipProvider.getContext().openFileOutput("LAST_CONTACTS.data", Context.MODE_PRIVATE));
            output.writeObject(lastContact);
            output.close();
        }
        catch (Exception e)
        {
            android.util.Log.e("SubscribeThread", "LoadLastContactFromFile", e);
        }
    }
}
