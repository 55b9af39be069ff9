package com.elvalio.itelmobiledialer.chat.preview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipe callbacks; the longer axis of the fling decides the direction.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int DISTANCE = 100, VELOCITY = 100;
    private final GestureDetector detector;

    public OnSwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || e2 == null) return false;
                return swipe(e2.getX() - e1.getX(), e2.getY() - e1.getY(), vx, vy);
            }
        });
    }

    /**
     * Calls the swipe callback for a move of (dx, dy) at speed (vx, vy); false when too short or slow.
     */
    boolean swipe(float dx, float dy, float vx, float vy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < DISTANCE || Math.abs(vx) < VELOCITY) return false;
            if (dx > 0) onSwipeRight();
            else onSwipeLeft();
        } else {
            if (Math.abs(dy) < DISTANCE || Math.abs(vy) < VELOCITY) return false;
            if (dy > 0) onSwipeBottom();
            else onSwipeTop();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
