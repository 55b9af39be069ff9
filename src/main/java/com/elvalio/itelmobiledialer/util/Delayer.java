/*
 * Lazily created singleton that posts Runnables after a delay, either through a Handler on the
 * main looper or through one bound to a calling thread's looper.
 */
package com.elvalio.itelmobiledialer.util;

import android.os.Handler;
import android.os.Looper;

public class Delayer {
	
	private Handler handler = null;
	private Handler guiHandler = null;
	private static Delayer delayer;
	
	public static Delayer get() {
		if (delayer == null) {
			delayer = new Delayer();
		}
		return delayer;
	}
	
	public void runInBGAfter(Runnable runnable, long timeInMills) {
		getHandler().postDelayed(runnable, timeInMills);
	}
	
	public void runInGUIAfter(Runnable runnable, long timeInMills) {
		getGuiHandler().postDelayed(runnable, timeInMills);
	}
	
	private Handler getHandler() {
		if(handler == null) {
			// Binds to the looper of whichever thread first calls runInBGAfter, which must have
			// one; later posts run on that thread.
			handler = new Handler();
		}
		return handler;
	}
	
	private Handler getGuiHandler() {
		if(guiHandler == null) {
			guiHandler = new Handler(Looper.getMainLooper());
		}
		return guiHandler;
	}
	
}
