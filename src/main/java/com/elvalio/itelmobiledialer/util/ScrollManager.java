/*
 * Refreshes a CursorAdapter once a fling comes to rest, by tracking the last scroll state reported
 * to this listener.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import androidx.cursoradapter.widget.CursorAdapter;

public class ScrollManager implements OnScrollListener
{
	private boolean scrolled = false;
	private CursorAdapter mAdapter;
	private int mScrollState;
	
	public ScrollManager(CursorAdapter adapter) {
		mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
		mAdapter = adapter;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// A refresh runs only on a direct change from FLING to IDLE. For a FLING, TOUCH_SCROLL,
		// IDLE sequence the previous state at IDLE is not FLING, so no refresh runs and scrolled
		// stays true until a later fling ends.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            scrolled = true;
        } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mScrollState == SCROLL_STATE_FLING && scrolled) {
            scrolled = false;
            mAdapter.notifyDataSetChanged();
        }
        
        mScrollState = scrollState;
		
	}
	
	public int getScrollState() {
		return mScrollState;	
	}
}
