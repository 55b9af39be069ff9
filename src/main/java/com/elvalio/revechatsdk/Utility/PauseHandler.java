/*
 * Passes each message to the subclass's processMessage along with the activity given to onCreate.
 * While paused, it keeps copies in a buffer instead, and resume sends them back through the queue
 * in arrival order.
 */
package com.elvalio.revechatsdk.Utility;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;

import java.util.Vector;

/**
 * Handler that buffers incoming messages while paused and replays them
 * once resumed.
 */
public abstract class PauseHandler extends Handler {
	/**
	 * Null until onCreate and again after destroy; messages handled at those times reach
	 * processMessage with a null activity.
	 */
	FragmentActivity activity = null;
	private boolean paused;
	final Vector<Message> messageQueueBuffer = new Vector<Message>();

	public final void onCreate(FragmentActivity activity) {
		if (activity == null)
			throw new NullPointerException();

		this.activity = activity;
	}

	public final void resume() {
		// The flag is cleared before replaying so that resent messages are processed rather than
		// buffered again.
		paused = false;

		while (messageQueueBuffer.size() > 0) {
			final Message msg = messageQueueBuffer.elementAt(0);
			messageQueueBuffer.removeElementAt(0);
			sendMessage(msg);
		}
	}

	public final void pause() {
		paused = true;
	}

	public final void destroy() {
		activity = null;
	}

	protected abstract void processMessage(FragmentActivity activity,
			Message message);

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			Message msgCopy = new Message();
			// The looper recycles msg once handleMessage returns, so a copy is kept instead of the
			// original.
			msgCopy.copyFrom(msg);
			messageQueueBuffer.add(msgCopy);
		} else {
			processMessage(activity, msg);
		}
	}
}
