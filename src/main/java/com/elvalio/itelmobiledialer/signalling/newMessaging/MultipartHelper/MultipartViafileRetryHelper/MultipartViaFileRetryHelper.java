/*
 * Lazily built singleton that retries failed multipart-via-file messages by posting one Runnable
 * to a main-looper Handler. Each run starts an AsynceRetryAllFailedMessages task on the thread
 * pool and reposts itself, 10 s later at high priority or 60 s at normal. That task reports the
 * failed count back, and updatePriorityBasedOnFailedList sets priority from both counts. The
 * public retry and stop methods cancel any pending run before posting or stopping.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class MultipartViaFileRetryHelper {
    /**
     * Singleton retry mechanism for MultipartViaFile messages.
     * Retries are scheduled periodically on a main-looper Handler.
     */

    public final String TAG = "MultipartViaFileRetry";

    public final static int PRIORITY_HIGH   =1;
    public final static int PRIORITY_NORMAL =0;
    public static final long HIGH_PRIORITY_PENDING_TIME = 10*1000;
    public static final long LOW_PRIORITY_PENDING_TIME = 60*1000;

    /**
     * Created on the first getAccess call; later calls return it and ignore their context.
     */
    static MultipartViaFileRetryHelper multipartViaFileRetryHelper;
    Context                context;
    /**
     * Priority falls to normal only when both counts are zero.
     */
    AtomicInteger groupMessageFailedCount;//store last failed count
    AtomicInteger messageFailedCount;
    Handler                retryHandler;
    AtomicInteger retryPriority;

    public AtomicInteger getGroupMessageFailedCount() {
        return groupMessageFailedCount;
    }

    public AtomicInteger getMessageFailedCount() {
        return messageFailedCount;
    }

    public void setGroupMessageFailedCount( final int gmfc) {
        groupMessageFailedCount.set(gmfc);
        Log.w(TAG,"Message failed updated to: "+groupMessageFailedCount);
    }

    public void setMessageFailedCount( final int mfc) {
        messageFailedCount.set( mfc);
        Log.w(TAG,"Message Failed updated to: "+messageFailedCount);
    }

    public AtomicInteger getRetryPriority() {
        return retryPriority;
    }

    public void setRetryPriority( int rp) {
        retryPriority.set(rp);
        final  String logText = "Retry priority hase set to: " + ( rp == PRIORITY_HIGH ? "High":"Message");
        Log.w(TAG,logText);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context ctx) {
        // The application context is kept so the long-lived singleton holds no activity.
        context = ctx.getApplicationContext();
    }

    private MultipartViaFileRetryHelper(Context ctx){
        setContext(ctx);
        // The main looper means every run, and the AsyncTask start inside it, happens on the UI
        // thread.
        retryHandler                = new Handler(Looper.getMainLooper());
        // Starting high gives 10 s gaps until a run reports no failures.
        retryPriority               = new AtomicInteger(PRIORITY_HIGH);
        groupMessageFailedCount     = new AtomicInteger(0);
        messageFailedCount          = new AtomicInteger(0);
    }

    public static MultipartViaFileRetryHelper getAccess(Context ctx){
        if(multipartViaFileRetryHelper ==null){
            multipartViaFileRetryHelper = new MultipartViaFileRetryHelper(ctx);
        }
        return multipartViaFileRetryHelper;
    }

    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            (new AsynceRetryAllFailedMessages(context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The delay is read now, before the task's onPostExecute can change priority, so this
            // gap uses the old priority.
            getAccess(context).retryAllFailedMessagesPostDelayed();
        }
    };

    void retryAllFailedMessagesPostDelayed(){
        retryHandler.postDelayed(retryRunnable,retryPriority.get()==PRIORITY_HIGH ? HIGH_PRIORITY_PENDING_TIME : LOW_PRIORITY_PENDING_TIME);
    }

    public void retryAllFailedMessages(){
        // Removing first means repeated calls leave one run 3 s out rather than several.
        retryHandler.removeCallbacks(retryRunnable);
        retryHandler.postDelayed(retryRunnable,3*1000);
    }

    public void retryAllFailedMessagesFromFailed(){
        retryHandler.removeCallbacks(retryRunnable);
        retryHandler.postDelayed(retryRunnable,10*1000);
    }

    void updatePriorityBasedOnFailedList(){
        int oldvalue = retryPriority.get();
        if(groupMessageFailedCount.get() == 0 && messageFailedCount.get() == 0)
            setRetryPriority(PRIORITY_NORMAL);
        else
            setRetryPriority(PRIORITY_HIGH);

        // Only a change from normal to high reschedules, cutting a pending 60 s wait to 5 s. After
        // a change from high to normal, a run already posted 10 s out still fires then, and only
        // its repost waits 60 s.
        if(oldvalue==PRIORITY_NORMAL && retryPriority.get() == PRIORITY_HIGH){
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler.postDelayed(retryRunnable,5*1000);
        }
    }

    public void stopRunnableFromHandler(){
        Log.w(TAG,"Removing all failed retry entry");
        retryHandler.removeCallbacks(retryRunnable);
    }
}
