/*
 * Shows the sum of missed calls and unseen messages as a badge on the launcher icon. The counts
 * are read on the Executor thread, and the message count is parsed back from its string form. The
 * badge itself is applied through ShortcutBadger on the GUI thread.
 */
package com.elvalio.itelmobiledialer.util;

import android.text.TextUtils;
import android.util.Log;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AppIconNotification {
    public static void setCountInAppIcon() {
        Executor.ex(() -> {
            int missedCallsCount = MissedCallCounter.getMissedCallCount();
            String unseenMessageCount = MessageRepo.get().getMessageNotificationCount() + "";
            // if no valid count found use 0
            int unseenMessageCountInteger = 0;
            if (unseenMessageCount == null ||
                    TextUtils.isEmpty(unseenMessageCount) ||
                    unseenMessageCount.trim().equals("0"))
                unseenMessageCountInteger = 0;
            else {
                try {
                    // A count that does not parse is logged and left at 0, so the badge then shows
                    // only the missed calls.
                    unseenMessageCountInteger = Integer.parseInt(unseenMessageCount.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    I.err(e);
                }
            }
            int finalTotalCount = missedCallsCount + unseenMessageCountInteger;
            Gui.get().run(() -> {
                ShortcutBadger.applyCount(AppContext.getAccess().getContext(), (finalTotalCount));
            });
            // This log runs on the executor thread and may appear before the GUI task has applied
            // the badge.
            Log.w("AppIconNotification", "ShortcutBadgerApplied count: " + (finalTotalCount));
        });
    }
}
