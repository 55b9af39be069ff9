package com.elvalio.itelmobiledialer.callog;

import static com.elvalio.StartApp.byText;
import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsActivity;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.util.Wait;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A call written to the log while the calls tab shows appears with its duration and opens its
 * details; its long-press option (delete, as configured) removes it, also after a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogListFragmentTest {

    @Test
    public void aNewCallShowsWithItsDurationAndOpensItsDetails() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CallLogListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.list);
        boolean[] firstRead = {false}; // the tab's first (empty) read is done before the call is written
        Executor.ex(() -> firstRead[0] = true);
        waitFor(() -> firstRead[0]);

        CallLogEntry call = new CallLogEntry();
        call.number = "8801711000002";
        call.time = System.currentTimeMillis();
        call.type = CallLogEntry.CallLogType.INCOMING;
        call.duration = 65_000;
        CallLogRepo.get().createCallLog(call);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        });
        assertEquals(1, list.getChildCount());
        assertNotNull(byText(list.getChildAt(0), "01:05"));

        list.getChildAt(0).performClick();
        Intent details = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CallLogDetailsActivity.class.getName(), details.getComponent().getClassName());
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, details).setup().get();
        View content = screen.findViewById(android.R.id.content);
        waitFor(() -> {
            content.measure(0, 0);
            content.layout(0, 0, 1000, 2000);
            return byText(content, "01:05") != null;
        });

        boolean[] pressed = {false}; // pressed once a reload has replaced the rows, before they are bound again
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                if (!pressed[0]) pressed[0] = list.getChildAt(0).performLongClick(); // the configured option: delete
            }
        });
        controller.pause().resume();
        Wait.waitFor(() -> pressed[0]);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, options.getListView().getCount());
        Shadows.shadowOf(options.getListView()).performItemClick(0);
        waitFor(() -> CallLogRepo.get().getAll().isEmpty());
    }

    /** A stored call without a date lists beside a dated one (its row falls back to the epoch). */
    @Test
    public void aCallWithoutADateStillLists() throws Exception {
        CallLogRepo.get().deleteAll();
        try {
            CallLog undated = new CallLog();
            undated.number = "8801711000003";
            AppDatabase.get().callLogDao().insert(undated);
            CallLogEntry call = new CallLogEntry();
            call.number = "8801711000002";
            call.time = System.currentTimeMillis();
            call.type = CallLogEntry.CallLogType.INCOMING;
            CallLogRepo.get().createCallLog(call);

            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
            controller.get().setTheme(R.style.AppTheme);
            AppCompatActivity host = controller.setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CallLogListFragment.newInstance()).commitNow();
            RecyclerView list = host.findViewById(R.id.list);
            waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                return list.getChildCount() == 2;
            });
        } finally {
            CallLogRepo.get().deleteAll();
        }
    }
}
