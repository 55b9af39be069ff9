package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Deletes burn-after-reading messages when their time is up. Scheduled burns are also written to
 * preferences, so timers lost with the process are set again by
 * startBurnMessageTimersForPendingMessages (overdue ones burn at once).
 */
public class Burner {
    private static final Burner instance = new Burner();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public static Burner access() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.getAccess().getContext().getSharedPreferences("burn_timers", Context.MODE_PRIVATE);
    }

    public void createTimerForBurnMessage(com.elvalio.itelmobiledialer.appDatabase.entities.Message message) {
        if (message == null || message.callerId == null || message.burnScheduledTimeStamp <= 0) return;
        preferences().edit().putLong(message.callerId, message.burnScheduledTimeStamp).apply();
        schedule(message.callerId, message.burnScheduledTimeStamp);
    }

    public void startBurnMessageTimersForPendingMessages() {
        for (Map.Entry<String, ?> e : preferences().getAll().entrySet()) {
            if (e.getValue() instanceof Long) schedule(e.getKey(), (Long) e.getValue());
        }
    }

    private void schedule(String callerId, long burnAt) {
        long delay = Math.max(0, burnAt - System.currentTimeMillis());
        timer.schedule(() -> burn(callerId), delay, TimeUnit.MILLISECONDS);
    }

    private void burn(String callerId) {
        if (!preferences().contains(callerId)) return;
        preferences().edit().remove(callerId).apply();
        Executor.ex(() -> MessageRepo.get().deleteMessageByCallID(callerId));
    }
}
