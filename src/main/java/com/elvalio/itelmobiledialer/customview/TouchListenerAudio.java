/*
 * Lets the user drag primaryView by touch inside the bounds of its container, and sends single
 * taps to the hosting call activity. Every event goes first to a gesture detector. When movement
 * is on, a down records the touch point and the view's position, a move shifts that position by
 * the finger's offset, clamps it and applies it, and an up clears the stored position.
 * toggleMovable switches dragging on and off without affecting taps, and onTouch always returns
 * true, so the view consumes every event.
 */
package com.elvalio.itelmobiledialer.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;

@SuppressLint("NewApi")
public class TouchListenerAudio implements View.OnTouchListener {

    private static final String TAG = "TouchListenerAudio";
    private final Context mContext;
    /**
     * Bounds recomputed by restrictBound on each move: the limits are the container's origin plus
     * its size minus the dragged view's size.
     */
    private float mContainerX, mContainerY, mContainerXlimit, scale, mContainerYlimit;
    private View primaryView;
    private View container;
    /**
     * aPosX/aPosY hold the view position being built during a drag; aLastTouchX/Y hold the
     * reference touch point set on down or on a pointer switch.
     */
    private float aPosX, aPosY, aLastTouchX, aLastTouchY;
    private boolean mToogleMovable;
    GestureDetectorCompat gestureDetector;
    Activity callFrameGUIActivity;

    public TouchListenerAudio(Context context, Activity activity, View primaryView, View containerOfPrimaryView) {
        this.primaryView = primaryView;
        this.mToogleMovable = true;
        this.mContext = context;
        this.container = containerOfPrimaryView;
        gestureDetector = new GestureDetectorCompat(mContext, new MySingleTapDoubleTapGestureListener());
        this.callFrameGUIActivity = activity;
    }

    final private static int INVALID_POINTER_ID = -1;
    /**
     * -1 marks that no pointer is being tracked; ACTION_CANCEL sets it.
     */
    private int mActivePointerId = INVALID_POINTER_ID;

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs before the movable check, so single taps still reach the activity while dragging is
        // off.
        gestureDetector.onTouchEvent(event);
        if (mToogleMovable) {
            final int action = event.getAction();

            // Masking strips the pointer-index bits, so multi-touch variants of an action match
            // these cases.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // Calculate the distance moved
                    final float dx = x - aLastTouchX;
                    final float dy = y - aLastTouchY;

                    // e.g. a down at (40, 30) and a move at (45, 30) give dx 5, so aPosX grows by
                    // 5 before clamping.
                    aPosX += dx;
                    aPosY += dy;
                    // Clamps before the new position is applied, so the view is never placed
                    // outside the container.
                    restrictBound();
                    primaryView.setX(aPosX);
                    primaryView.setY(aPosY);
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    // Remember where we started (for dragging)

                    mActivePointerId = event.getPointerId(0);
                    final float x = event.getX(mActivePointerId);
                    final float y = event.getY(mActivePointerId);

                    aLastTouchX = x;
                    aLastTouchY = y;
                    // A stored 0 counts as unset, so the first down after reset takes the view's
                    // real position; a view truly at 0 is read back as the same value.
                    if (aPosX == 0)
                        aPosX = primaryView.getX();
                    if (aPosY == 0)
                        aPosY = primaryView.getY();

                    break;

                }

                case MotionEvent.ACTION_UP://final event
                    // Clearing the state on up makes the next drag start from where the view
                    // really is.
                    reset();
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    // The index of the lifted pointer sits in the action's upper bits: mask them,
                    // then shift them down.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    // When the tracked finger lifts, tracking moves to the other pointer (index 1
                    // if index 0 lifted, else 0) and its coordinates become the new reference, so
                    // the next move measures from there.
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                        aLastTouchX = event.getX(newPointerIndex);
                        aLastTouchY = event.getY(newPointerIndex);

                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }
        }
        return true;
    }

    private void reset() {
        this.aPosX = 0;
        this.aPosY = 0;
        this.aLastTouchX = 0;
        this.aLastTouchY = 0;

    }

    /**
     * e.g. a container at x 0 with width 300 and a view 100 wide give an x limit of 200, so aPosX
     * 250 becomes 200 and -10 becomes 0. Any exception is printed and leaves the position as far
     * as it was clamped.
     */
    private void restrictBound() {
        try {
            mContainerX = container.getX();
            mContainerY = container.getY();
            mContainerXlimit = mContainerX + container.getWidth() - primaryView.getWidth();
            mContainerYlimit = mContainerY + container.getHeight() - primaryView.getHeight();
            if (aPosX < mContainerX)
                aPosX = mContainerX;
            if (aPosX > mContainerXlimit) {
                aPosX = mContainerXlimit;
            }
            if (aPosY < mContainerY) {
                aPosY = mContainerY;
            }
            if (aPosY > mContainerYlimit) {
                aPosY = mContainerYlimit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Affects dragging only; tap detection keeps working either way.
     */
    public void toggleMovable() {
        Log.d(TAG, "toggle movable");
        mToogleMovable = !mToogleMovable;
    }

    /**
     * Consumes double taps with no action. A confirmed single tap, one not followed by a second,
     * starts the sliding animation in either call activity and also toggles the preview size in
     * CallFrameGUIActivity; other activity types are ignored.
     */
    class MySingleTapDoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        public boolean onSingleTapConfirmed(MotionEvent ev) {
            if (callFrameGUIActivity instanceof CallFrameGUIActivity) {
                ((CallFrameGUIActivity) callFrameGUIActivity).animateShowViewSliding();
                ((CallFrameGUIActivity) callFrameGUIActivity).togglePreviewSize();
            } else if (callFrameGUIActivity instanceof CallFrameGUIActivityAppRTC) {
                ((CallFrameGUIActivityAppRTC) callFrameGUIActivity).animateShowViewSliding();
            }
            return true;
        }
    }
}
