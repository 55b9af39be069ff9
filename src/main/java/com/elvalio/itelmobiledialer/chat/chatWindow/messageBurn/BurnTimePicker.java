/*
 * Shows a dialog of burn-time choices for one chat target, marks the choice already stored for it,
 * and on a tap replaces the stored burn timer for that target. Rows are drawn by
 * BurnTimerListAdapter. Database reads and writes run through Executor.ex, and the loaded
 * selection is handed back to the adapter through Gui.get().run.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.material.R;

public class BurnTimePicker {

    /**
     * Static, so every dialog shares it; it is written inside the background task and then read in
     * the runnable that task posts to the UI.
     */
    private static int burnTimerSelectionIndex;

    public static void showBurnTimePicker(Context context, String target) {
        Dialog burnTimerDialog = new Dialog(context);

        // Parallel to the adapter's display array: entry i holds the seconds for row i. Only
        // entries above index 0 are parsed, so each of those must be an integer string.
        String[] burnTimeSecondsByIndex = context.getResources().getStringArray(R.array.burn_time_display_value);
        burnTimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        burnTimerDialog.setContentView(R.layout.burn_timer_dialog);

        RecyclerView mRecyclerView = burnTimerDialog.findViewById(R.id.burn_timer_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        BurnTimerListAdapter burnTimerListAdapter = new BurnTimerListAdapter(context);
        burnTimerListAdapter.setOnItemClickListener(position -> {
            burnTimerDialog.dismiss();

            Executor.ex(() -> {
                // The old timer is deleted first so the tapped choice replaces it. Row 0 inserts
                // nothing, which leaves the target with no timer.
                BurnTimerRepo.get().deleteBurnTimerForTargetIfExists(target);
                if (position == 0) {
                    // Called in both branches, and only after the repo has been changed.
                    Sender.getAccess().fetchBurnTimerForTarget();
                } else {
                    // Seconds become milliseconds; for example, an entry of "30" gives 30000.
                    long selectedindexBurnTimeMillis = Long.parseLong(burnTimeSecondsByIndex[position]) * 1000;

                    BurnTimer burnTimer = BurnTimer.BurnTimerBuilder.newBuilder().withTarget(target)
                            .withBurnTimerSelectionIndex(position).withBurnTimeMillis(selectedindexBurnTimeMillis).build();
                    BurnTimerRepo.get().insert(burnTimer);
                    Sender.getAccess().fetchBurnTimerForTarget();
                }
            });
        });
        mRecyclerView.setAdapter(burnTimerListAdapter);

        // The stored choice is loaded off the UI thread. Until it arrives the adapter shows its
        // default of row 0, and a missing timer also maps to row 0.
        Executor.ex(()-> {
            BurnTimer burnTimerForTarget = BurnTimerRepo.get().getBurnTimerForTarget(target);
            if (burnTimerForTarget == null) {
                burnTimerSelectionIndex = 0;
            } else burnTimerSelectionIndex = burnTimerForTarget.getBurnTimerSelectionIndex();
            Gui.get().run(() -> burnTimerListAdapter.setSelectedIndexPosition(burnTimerSelectionIndex));
        });

        // The dialog can appear before the background load has finished; the checkmark moves once
        // the load completes.
        burnTimerDialog.show();
    }
}
