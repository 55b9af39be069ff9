package com.elvalio.itelmobiledialer.appDatabase;

import android.app.Application;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Opens the real app database in a fresh Robolectric sandbox; Room's background work runs inline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DbTestBase {
    @Before
    public void openDatabase() throws Exception {
        closeBoth();
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        AppDatabase.prepareForOperation(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() throws Exception {
        closeBoth();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Both databases are process singletons; a new sandbox needs them opened afresh. */
    static void closeBoth() throws Exception {
        AppDatabase.destroy();
        java.lang.reflect.Field f = SDKDatabase.class.getDeclaredField("SDKDatabase");
        f.setAccessible(true);
        SDKDatabase sdk = (SDKDatabase) f.get(null);
        if (sdk != null) sdk.close();
        f.set(null, null);
    }

    /** The value a LiveData holds once observed. */
    protected static <T> T valueOf(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        return value.get();
    }
}
