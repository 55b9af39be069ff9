/*
 * Binds a Context to DialerService and lets another thread wait for the connection. doBindService
 * requests the bind. The connection callback stores the service and notifies mLock.
 * getBoundedService polls on that lock in 200 ms waits, up to 20 times (about 4 seconds). Without
 * a prior doBindService it returns null at once.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class DialerServiceBinder {

	/**
	 * Volatile because the connection callback writes it on one thread while getBoundedService
	 * reads it on another.
	 */
	private volatile DialerService mBoundService = null;
    private volatile boolean mIsBound = false;
	private Context mContext = null;
	private Object mLock = new Object();

	public DialerServiceBinder(Context cont) {
		mContext = cont;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((DialerService.ServiceBinder) service).getService();
			Log.d("DialerServiceBinder", "Service connected");
			synchronized (mLock) {
				try {
					// notify wakes one waiter. Any others see the field set once their timed wait
					// ends.
					mLock.notify();
					Log.d("DialerServiceBinder", "Releasing Service Lock");
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d("DialerServiceBinder", "Service disconnected");
			mBoundService = null;
			// Clearing the flag lets a later doBindService bind again.
			mIsBound = false;
		}
	};

	public DialerServiceBinder doBindService() {
		if (!mIsBound) {
			try {
				Log.d("DialerServiceBinder", "Requested for binding service");
				mContext.bindService(new Intent(mContext, DialerService.class), mConnection, Context.BIND_AUTO_CREATE);
				// The flag is set as soon as the bind is requested, before any connection arrives.
				// If bindService throws, it stays false.
				mIsBound = true;
				Log.d("DialerServiceBinder", "Requested for binding service");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return this;
	}
	

	public void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			mContext.unbindService(mConnection);
			mIsBound = false;
			Log.d("DialerServiceBinder", "Service unbinded");
		}
	}

	public DialerService getBoundedService() {
		DialerService dialerService = null;

		if (mIsBound)
		{
			Log.d("DialerServiceBinder", "Read bounded service");
			int count=0;
			while(true){
				if(mBoundService==null)
				{
					Log.d("DialerServiceBinder", "Service not yet connected");
					synchronized (mLock) {
						try {
							// A timed wait means a notify sent before this thread waits cannot
							// block it forever, and the loop rechecks the field each time.
							mLock.wait(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					count++;
					// After 20 waits it returns the field as it stands, which may still be null.
					if(count==20)return mBoundService;
				}
				else
				{
					Log.d("DialerServiceBinder", "Returning service object");
					dialerService = mBoundService;
					return dialerService;
				}
			}
		}
		return dialerService;
	}
}
