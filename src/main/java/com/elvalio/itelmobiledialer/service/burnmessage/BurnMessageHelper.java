/*
 * Runs timed self-deleting messages: a shared map of burn timer entries, keyed by caller id, is
 * filled from BurnMessageInfoRepo and scanned by a background thread. That thread removes expired
 * entries and either broadcasts them to an open chat window for animation or deletes their
 * messages through MessageRepo. Between scans it sleeps for the greatest common divisor of all
 * burnTime values, and it waits on a shared lock while the map is empty. A
 * BURN_TIMER_CHANGE_ACTION local broadcast starts or wakes the thread and resets its delay, and
 * init must run first because it creates the map.
 */
package com.elvalio.itelmobiledialer.service.burnmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnMessageInfoRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.databaseentry.BurnTimerEntry;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BurnMessageHelper {

    /**
     * Used for the local broadcasts, both when receiving timer changes and when sending burn
     * notices to the chat window.
     */
    private Context context;
    /**
     * The "MobileDialer" preferences; the checker reads the animation switch here, and loading
     * reads the stored username and password.
     */
    private SharedPreferences preferences;

    private Thread burnMessageCheckerThread;
    /**
     * Keeps the checker loop running; unRegisterBurnMessageReceiver clears it and then interrupts
     * the thread so the thread sees the change.
     */
    private volatile boolean burnMessageCheckerFlag = true;
    /**
     * Set by the checker just before it waits on lock, and read and cleared by the receiver under
     * the same lock, so notify is only sent while the thread is waiting.
     */
    private static volatile boolean isBurnMessageCheckerThreadWaiting = false;

    private ArrayList<BurnableMessageEntry> deletableMessageEntries;
    private ArrayList<BurnableMessageEntry> deletableGroupMessageEntries;

    /**
     * Pending burn timers keyed by callerId. It is null until loadBurnMessageEntries runs, and
     * each load replaces it with a fresh map.
     */
    private static ConcurrentHashMap<String, BurnTimerEntry> mBurnTimerEntryMap;
    /**
     * Holds entries whose burn was handed to the chat window as a broadcast instead of being
     * deleted here.
     */
    public static ConcurrentHashMap<String, BurnTimerEntry> animatedBurnMessageEntryMap;

    /**
     * Static, so every instance's checker thread and receiver share one monitor.
     */
    private static final Object lock = new Object();
    /**
     * Sleep time between scans in milliseconds, as Thread.sleep reads it. It is 0 when the map is
     * empty, but the thread then waits on lock instead of spinning.
     */
    private static volatile int BURN_THREAD_DELAY = 0;

    /**
     * The checker loop. Each pass of the outer loop waits while the map is empty, then handles
     * each entry once, then sleeps for BURN_THREAD_DELAY.
     */
    private Runnable burnMessageCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            // These lists are reused for every entry and cleared at the top of each pass, so at
            // any time they hold only the entry being handled.
            deletableMessageEntries = new ArrayList<>();
            deletableGroupMessageEntries = new ArrayList<>();

            while (burnMessageCheckerFlag) {
                Log.v("BurnThread", "Running");
                // A while loop rather than an if: after a notify or an interrupt, the map size and
                // the flag are checked again before scanning.
                while (burnMessageCheckerFlag && mBurnTimerEntryMap.size() == 0) {
                    /*Making thread wait here*/
                    synchronized (lock) {
                        try {
                            Log.v("BurnThread", "Waiting");
                            isBurnMessageCheckerThreadWaiting = true;
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.v("BurnThread", "Waiting finished");
                }

                // Removing entries during this loop is allowed because ConcurrentHashMap iterators
                // are weakly consistent and throw no ConcurrentModificationException.
                for (Map.Entry<String, BurnTimerEntry> entry : mBurnTimerEntryMap.entrySet()) {
                    deletableMessageEntries.clear();
                    deletableGroupMessageEntries.clear();

                    String callerId = entry.getKey();
                    String number = entry.getValue().number;
                    long currentTime = System.currentTimeMillis();
                    Log.e("BurnThread", "callerId: " + callerId + " number: " + number + "  entry: " + entry.getValue().exactBurnTime);
                    // exactBurnTime is compared with System.currentTimeMillis(), so it is an
                    // absolute epoch time in milliseconds, not a duration.
                    if (currentTime >= entry.getValue().exactBurnTime) {
                        Log.e("BurnThread",
                                "deletable: callerId: " + callerId + " number: " + number + "  entry: " + entry.getValue().exactBurnTime + " type: " + entry.getValue().entryType);
                        // Only entryType 0 (chat) and 1 (group chat) are handled; an expired entry
                        // of any other type stays in the map and is checked again on every pass.
                        if (entry.getValue().entryType == 0) { /*checking
                        if it is chat*/
                            BurnableMessageEntry burnableMessageEntry = new BurnableMessageEntry(
                                    callerId,
                                    0,
                                    (short) entry.getValue().messageType,
                                    "");
                            deletableMessageEntries.add(burnableMessageEntry);

                            // The stored row is deleted asynchronously, but the map entry is
                            // removed at once so the next pass does not treat it as expired again.
                            Executor.ex(() -> {
                                BurnMessageInfoRepo.get().deleteBurnMessageEntryByCallerId(callerId);
                            });
                            mBurnTimerEntryMap.remove(callerId);
                        } else if (entry.getValue().entryType == 1) { /*checking
                        if it is group chat*/
                            BurnableMessageEntry burnableMessageEntry = new BurnableMessageEntry(
                                    callerId,
                                    0,
                                    (short) entry.getValue().messageType,
                                    "");
                            deletableGroupMessageEntries.add(burnableMessageEntry);

                            Executor.ex(() -> {
                                BurnMessageInfoRepo.get().deleteBurnMessageEntryByCallerId(callerId);
                            });
                            mBurnTimerEntryMap.remove(callerId);
                        }
                    }

                    /*checking if animation is enabled*/
                    boolean showBurnAnimation = preferences.getBoolean(
                            "visualization_of_burning_messages", true);
                    // Stays 3 when no message row exists for the caller id or the column cannot be
                    // parsed. This value is passed to ChatProperties.isActive.
                    int is_encrypted = 3;
                    // This lookup runs for every entry on every pass, whether or not the entry has
                    // expired, because the active-window check below depends on it.
                    Cursor cursor = MessageRepo.get().getMessageByCallerIdCursor(callerId);
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            int index = cursor.getColumnIndex("is_encrypted");
                            // The column is read as a string and parsed; any failure, such as a
                            // missing column or non-numeric text, is swallowed and leaves the
                            // default.
                            is_encrypted = Integer.parseInt(cursor.getString(index));
                        } catch (Exception e) {
                        }
                    }
                    // The cursor is closed on both paths, including when moveToFirst found no
                    // rows.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // When the chat for this number is open, expired entries go to the window by
                    // broadcast or are deleted directly. Otherwise they are always deleted.
                    if (ChatProperties.isActive(number, number, is_encrypted))
                    { /*chat window is active
                        for sending broadcast*/
                        Log.e("BurnThread", "chatwindow active for: " + number);

                        // ChatProperties.isGroupChat decides which list is read here, so only one
                        // of the two lists is handled in this branch.
                        if (ChatProperties.isGroupChat) {

                            for (BurnableMessageEntry burnableMessageEntry : deletableGroupMessageEntries) {
                                if (showBurnAnimation){
                                    /*send broadcasts for group chat burn messages*/
                                    animatedBurnMessageEntryMap.put(entry.getKey(), entry.getValue());
                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                                    intent.putExtra("CALLER_ID", burnableMessageEntry.callerId);
                                    intent.putExtra("MESSAGE_TYPE", burnableMessageEntry.type);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    Log.e("BurnThread", burnableMessageEntry.callerId + "sending broadcast");

                                } else {
                                    // With the animation setting off, the messages are deleted
                                    // right away, even though the window is open.
                                    Executor.ex(() -> {
                                        MessageRepo.get().deleteMessageByCallID(burnableMessageEntry.callerId);
                                    });
                                }
                            }

                        }
                        else {
                            for (BurnableMessageEntry burnableMessageEntry : deletableMessageEntries) {
                                if (showBurnAnimation){
                                    /*send broadcasts for normal chat burn messages*/
                                    animatedBurnMessageEntryMap.put(entry.getKey(), entry.getValue());
                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                                    intent.putExtra("CALLER_ID", burnableMessageEntry.callerId);
                                    intent.putExtra("MESSAGE_TYPE", burnableMessageEntry.type);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    Log.e("BurnThread", burnableMessageEntry.callerId + " sending broadcast normal chat");

                                } else {
                                    Executor.ex(() -> {
                                        MessageRepo.get().deleteMessageByCallID(burnableMessageEntry.callerId);
                                    });
                                }
                            }
                        }
                    }
                    else { //deleting messages
                        // Copies are handed to the executor because the shared lists are cleared
                        // for the next entry while the deletion may still be pending.
                        ArrayList<BurnableMessageEntry> chatEntries = new ArrayList<>(deletableMessageEntries);
                        ArrayList<BurnableMessageEntry> groupEntries = new ArrayList<>(deletableGroupMessageEntries);
                        Executor.ex(() -> {
                            for (BurnableMessageEntry burnableMessageEntry : chatEntries) {
                                MessageRepo.get().deleteMessageByCallID(burnableMessageEntry.callerId);
                            }
                            for (BurnableMessageEntry burnableMessageEntry : groupEntries) {
                                MessageRepo.get().deleteMessageByCallID(burnableMessageEntry.callerId);
                            }
                        });
                    }
                }

                Log.e("BurnThread", "Thread flag: " + burnMessageCheckerFlag + " BURN_THREAD_DELAY: " + BURN_THREAD_DELAY);
                try {
                    // A receiver interrupt cuts this sleep short, so the next pass uses the new
                    // delay. An interrupt that arrives mid-scan makes this sleep return at once,
                    // so one extra pass runs.
                    Thread.sleep(BURN_THREAD_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.v("BurnThread", "Thread terminated");
        }
    };

    /**
     * Only stores the context and preferences; nothing is loaded and no thread starts until init
     * and the receiver run.
     */
    public BurnMessageHelper(Context context) {
        Log.v("BurnMessageHelper", "BurnMessageHelper........");
        this.context = context;
        preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    /**
     * Must be called before the static add and remove methods, which use the map that loading
     * creates.
     */
    public void init() {
        /*
            Loading all burn message entries here as a ConcurrentHashMap
        */
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadBurnMessageEntries();
                return null;
            }
        }.execute();
    }

    /*Method for registering broadcast receiver*/
    public void registerBurnMessageReceiver() {
        // Listens only on the local broadcast manager, for the "BURN_TIMER_CHANGE_ACTION" action.
        LocalBroadcastManager.getInstance(context).registerReceiver(mBurnTimerChangeReceiver, new IntentFilter("BURN_TIMER_CHANGE_ACTION"));
    }

    /*Method for unregistering broadcast receiver*/
    public void unRegisterBurnMessageReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBurnTimerChangeReceiver);
        // The interrupt ends the current sleep or wait, so the thread sees the cleared flag.
        burnMessageCheckerFlag = false;
        if (burnMessageCheckerThread != null) {
            // The thread finishes its current pass, then sees the cleared flag and exits. The
            // reference is kept and the flag is not set back in this class.
            burnMessageCheckerThread.interrupt();
        }
    }

    /**
     * Puts the entry into the map, replacing any entry with the same callerId. It neither
     * recomputes the delay nor wakes the thread; that happens when a BURN_TIMER_CHANGE_ACTION
     * broadcast arrives.
     */
    public static void addBurnTimerEntry(BurnTimerEntry burnTimerEntry) {
        /*
            Called when setting timer for a new entry
         */
        Log.v("BurnThread", "addBurnTimerEntry: " + burnTimerEntry.burnTime + " number: " + burnTimerEntry.number);
        mBurnTimerEntryMap.put(burnTimerEntry.callerId, burnTimerEntry);
    }

    public BroadcastReceiver mBurnTimerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /*
                Called when burn timer is set, unset or changed
             */
            Log.v("BurnThread", "onReceive");

            // With an empty map no thread is started or woken, but the delay is still recomputed
            // (to 0) and any existing thread is interrupted.
            if (mBurnTimerEntryMap.size() >= 1) {
                if (burnMessageCheckerThread == null) {
                    /*
                        Creating BurnMessageChecker Thread when the
                        first burn timer entry is added
                     */
                    Log.v("BurnThread", "Creating later");
                    burnMessageCheckerThread = new Thread(burnMessageCheckerRunnable);
                    burnMessageCheckerThread.start();
                } else {
                    /*
                        Notifying the waiting current burnMessageCheckerThread
                        as a new burn timer has been added
                    */
                    synchronized (lock) {
                        if (isBurnMessageCheckerThreadWaiting) {
                            Log.v("BurnThread", "Notifying");
                            isBurnMessageCheckerThreadWaiting = false;
                            lock.notify();
                        }
                    }
                }
            }

            // Recomputed on every change, because any added, removed or changed burnTime can
            // change the greatest common divisor.
            calculateBurnThreadDelay();
            /*
                BurnMessageChecker Thread doesn't recalculate delay before sleeping so interrupting it
             */
            if (burnMessageCheckerThread != null) {
                burnMessageCheckerThread.interrupt();
            }
        }
    };

    /**
     * Folds each burnTime into the running value with Euclid's algorithm. Example with burnTimes
     * 10 and 15: the first gives 10; then the pairs (15,10), (10,5) and (5,0) leave the delay at
     * 5.
     */
    private void calculateBurnThreadDelay() {
        /*
            Calculating the greatest common divisor of all burn times
            for the BurnMessageChecker Thread sleep
         */
        BURN_THREAD_DELAY = 0;
        int temp;
        for (Map.Entry<String, BurnTimerEntry> entry : mBurnTimerEntryMap.entrySet()) {
            temp = entry.getValue().burnTime;
            while (BURN_THREAD_DELAY != 0 && temp != 0) {
                int t = temp;
                temp = BURN_THREAD_DELAY % temp;
                BURN_THREAD_DELAY = t;
            }
            // While the delay is still 0 (first entry), the loop is skipped and this sets the
            // delay to that burnTime; otherwise temp is 0 here and the gcd is already stored.
            BURN_THREAD_DELAY += temp;
        }
        Log.v("BurnThread", "calculateBurnThreadDelay: " + BURN_THREAD_DELAY);
    }

    /**
     * Builds a burn notice from an expired map entry. In this file it is made with time 0 and an
     * empty message, and only callerId and type are read.
     */
    private static class BurnableMessageEntry {
        String callerId;
        long time;
        short type;
        String message;

        public BurnableMessageEntry(String callerId, long time, short type, String message) {
            this.callerId = callerId;
            this.time = time;
            this.type = type;
            this.message = message;
        }
    }

    /**
     * Removes every entry whose number matches, so several caller ids for one number all go.
     * Removal while iterating is allowed on ConcurrentHashMap.
     */
    public static void removeBurnTimerEntry(String number) {
        /*
            Updating mBurnTimerEntryMap
         */
        for (Map.Entry<String, BurnTimerEntry> entry : mBurnTimerEntryMap.entrySet()) {
            if (entry.getValue().number.equals(number)) {
                mBurnTimerEntryMap.remove(entry.getKey());
            }
        }
    }

    /**
     * Runs inside init's AsyncTask but hands all work to Executor.ex, so the AsyncTask only queues
     * it.
     */
    private void loadBurnMessageEntries() {
        Executor.ex(() -> {
            mBurnTimerEntryMap = new ConcurrentHashMap<>();

            // Without a stored username and password the map stays empty and no thread is started
            // here; a later broadcast can still start one.
            if (preferences.getString("username", "").length() > 0
                    && preferences.getString("password", "").length() > 0) {

                Cursor cursor = BurnMessageInfoRepo.get().getAllBurnMessageInfoCursor();

                // The thread is started here only when at least one stored row exists, after the
                // delay is computed from the loaded entries.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    do {
                        BurnTimerEntry burnTimerEntry = new BurnTimerEntry();
                        burnTimerEntry.callerId = cursor.getString(cursor.getColumnIndex("callerid"));
                        burnTimerEntry.number = cursor.getString(cursor.getColumnIndex("number"));
                        burnTimerEntry.entryType = cursor.getInt(cursor.getColumnIndex("entry_type"));
                        burnTimerEntry.burnTime = cursor.getInt(cursor.getColumnIndex("burn_time"));
                        // The absolute burn time the checker compares with
                        // System.currentTimeMillis() comes from the burn_entry_time column.
                        burnTimerEntry.exactBurnTime = cursor.getLong(cursor.getColumnIndex("burn_entry_time"));
                        burnTimerEntry.burnTimeIndex = cursor.getInt(cursor.getColumnIndex("burn_timer_index"));
                        mBurnTimerEntryMap.put(burnTimerEntry.callerId, burnTimerEntry);
                    } while (cursor.moveToNext());

                    Log.v("BurnThread", "Creating at onCreate");

                    calculateBurnThreadDelay();
                    burnMessageCheckerThread = new Thread(burnMessageCheckerRunnable);
                    burnMessageCheckerThread.start();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The animation map is created only after the load steps above, so it is null until
            // this runs.
            Gui.get().run(() -> {
                animatedBurnMessageEntryMap = new ConcurrentHashMap<>();
            });
        });
    }

}
