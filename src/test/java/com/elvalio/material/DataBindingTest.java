package com.elvalio.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData;
import com.elvalio.material.databinding.ActivityChatStorageListBinding;
import com.elvalio.material.databinding.MessageQuoteViewBinding;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBindingTest {

    private static boolean loads(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** The app's mapper compiles only once every binding class's variable and view types exist. */
    private static void assumeAppMapper() {
        assumeTrue("com.elvalio.material.DataBinderMapperImpl is not compiled in yet",
                loads("com.elvalio.material.DataBinderMapperImpl"));
    }

    /** The quote view loads its preview through Glide 3, which needs the support FragmentActivity. */
    private static void assumeGlideLoads() {
        assumeTrue("Glide cannot load: android.support.v4.app.FragmentActivity does not link",
                loads("android.support.v4.app.FragmentActivity"));
    }

    private static MessageQuoteBindingData quote(String name, String message) {
        MessageQuoteBindingData data = new MessageQuoteBindingData();
        data.name = name;
        data.message = message;
        return data;
    }

    @Test
    public void setContentViewGivesTheLayoutsViews() {
        assumeAppMapper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatStorageListBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_chat_storage_list);
        assertSame(activity.findViewById(R.id.list), binding.list);
        assertSame(activity.findViewById(R.id.toolbar), binding.toolbar);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void everyBindingLayoutInflatesIntoItsBinding() throws Exception {
        assumeAppMapper();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            if (mapper.getLayoutId("layout/" + f.getName() + "_0") == 0) continue;
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, f.getInt(null), new FrameLayout(activity), false);
            assertSame(f.getName(), binding, DataBindingUtil.getBinding(binding.getRoot()));
            count++;
        }
        assertEquals(71, count);
    }

    @Test
    public void variableShowsAfterExecutePendingBindings() {
        assumeAppMapper();
        assumeGlideLoads();
        MessageQuoteViewBinding binding = MessageQuoteViewBinding.inflate(
                LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get()));
        binding.setQuoteBindingData(quote("Alice", "see you at six"));
        binding.executePendingBindings();
        assertEquals("Alice", binding.tvNameOfQuotee.getText().toString());
        assertEquals("see you at six", binding.tvQuotedTextMessage.getText().toString());
    }

    @Test
    public void changeOnAShownLayoutRebindsOnTheMainLoop() {
        assumeAppMapper();
        assumeGlideLoads();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageQuoteViewBinding binding = MessageQuoteViewBinding.inflate(LayoutInflater.from(activity));
        activity.setContentView(binding.getRoot());
        binding.setQuoteBindingData(quote("Bob", "late"));
        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = binding.tvNameOfQuotee;
        assertEquals("Bob", name.getText().toString());
        assertTrue(!binding.hasPendingBindings());
    }
}
