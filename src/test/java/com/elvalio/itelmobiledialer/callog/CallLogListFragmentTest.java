package com.elvalio.itelmobiledialer.callog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsActivity;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListFragment;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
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

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aNewCallShowsWithItsDurationAndOpensItsDetails() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CallLogListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.list);
        Thread.sleep(300); // the tab's first (empty) read is done before the call is written
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        CallLogEntry call = new CallLogEntry();
        call.number = "8801711000002";
        call.time = System.currentTimeMillis();
        call.type = CallLogEntry.CallLogType.INCOMING;
        call.duration = 65_000;
        CallLogRepo.get().createCallLog(call);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
        }
        assertEquals(1, list.getChildCount());
        assertTrue(showsText(list.getChildAt(0), "01:05"));

        list.getChildAt(0).performClick();
        Intent details = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CallLogDetailsActivity.class.getName(), details.getComponent().getClassName());
        CallLogDetailsActivity screen = Robolectric.buildActivity(CallLogDetailsActivity.class, details).setup().get();
        View content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < 100 && !showsText(content, "01:05"); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            content.measure(0, 0);
            content.layout(0, 0, 1000, 2000);
        }
        assertTrue(showsText(content, "01:05"));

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
        for (int i = 0; i < 100 && !CallLogRepo.get().getAll().isEmpty(); i++) Thread.sleep(30);
        assertTrue(CallLogRepo.get().getAll().isEmpty());
    }
}
