package com.elvalio.itelmobiledialer.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens and closes a view by animating its height.
 */
public class ViewAnimationUtils {

    private static final int MILLIS_PER_DP = 1;

    public static void expand(final LinearLayout view) {
        if (view.getVisibility() == View.VISIBLE && view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) return;
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                view.getLayoutParams().height = time == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (target * time));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, target));
        view.startAnimation(animation);
    }

    public static void collapse(final LinearLayout view) {
        if (view.getVisibility() == View.GONE) return;
        final int initial = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                if (time == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initial - (int) (initial * time);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration(view, initial));
        view.startAnimation(animation);
    }

    private static long duration(View view, int pixels) {
        return (long) (pixels / view.getResources().getDisplayMetrics().density) * MILLIS_PER_DP;
    }
}
