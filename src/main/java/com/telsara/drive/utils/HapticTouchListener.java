/*
 * Triggers the configured haptic feedback when a finger first goes down on a view.
 */
package com.telsara.drive.utils;

import android.view.MotionEvent;
import android.view.View;

public class HapticTouchListener implements View.OnTouchListener {

    private final int feedbackType;
    public HapticTouchListener(int feedbackType) {
        this.feedbackType = feedbackType;
    }


    public int getFeedBakcType() {
        return this.feedbackType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.performHapticFeedback(getFeedBakcType());
        }
        // Returning false leaves the event unconsumed, so the view's normal press and click
        // handling still runs.
        return false;
    }
}
