package com.elvalio.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsCallItem;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollCreationActivity;
import com.elvalio.material.databinding.ActivityPollCreationBinding;
import com.elvalio.material.databinding.CallLogDetailIndividualBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingTest {

    /** A 1:05 outgoing call without a recording. */
    private static CallLogDetailsCallItem call() {
        CallLog log = new CallLog();
        log.date = new Date(1700000000000L);
        log.duration = 65000;
        log.callLogType = 0;
        return CallLogDetailsCallItem.from(log);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void setContentViewGivesTheLayoutsViews() {
        // The poll screen sets its content through DataBindingUtil and works only on binding fields.
        Activity activity = Robolectric.buildActivity(PollCreationActivity.class).setup().get();
        assertEquals("+ Add New Option", ((TextView) activity.findViewById(R.id.addNewOption)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout1).getVisibility());
        activity.findViewById(R.id.addNewOption).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout2).getVisibility());
        ViewDataBinding binding = DataBindingUtil.findBinding(activity.findViewById(R.id.text1));
        assertTrue(binding instanceof ActivityPollCreationBinding);
        assertSame(activity.findViewById(R.id.pollTitle), ((ActivityPollCreationBinding) binding).pollTitle);
    }

    @Test
    public void everyBindingLayoutInflatesIntoItsBinding() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            if (mapper.getLayoutId("layout/" + f.getName() + "_0") == 0) continue;
            count++;
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, f.getInt(null), new FrameLayout(activity), false);
            assertSame(f.getName(), binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
        assertEquals(71, count);
    }

    @Test
    public void variableShowsAfterExecutePendingBindings() {
        CallLogDetailIndividualBinding binding = CallLogDetailIndividualBinding.inflate(
                LayoutInflater.from(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
        CallLogDetailsCallItem item = call();
        binding.setItem(item);
        assertEquals(View.VISIBLE, binding.soundClip.getVisibility());
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.soundClip.getVisibility());
        assertTrue(texts(binding.getRoot()).containsAll(Arrays.asList(item.getDate(), item.getTime(), item.getDuration())));
    }

    @Test
    public void changeOnAShownLayoutRebindsOnTheMainLoop() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CallLogDetailIndividualBinding binding = CallLogDetailIndividualBinding.inflate(LayoutInflater.from(activity));
        activity.setContentView(binding.getRoot());
        CallLogDetailsCallItem item = call();
        binding.setItem(item);
        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(binding.getRoot()).contains(item.getDuration()));
        assertTrue(!binding.hasPendingBindings());
    }
}
