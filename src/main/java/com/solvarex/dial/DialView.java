/*
 * Custom view that owns one ClickWheel, created with the view, and passes every touch event to it;
 * callers reach the wheel through getWheel to set its listener.
 */
package com.solvarex.dial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The click wheel's view. Its touches go to its ClickWheel.
 */
public class DialView extends View {

    private final ClickWheel wheel;

    public DialView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.wheel = new ClickWheel(this);
    }

    public final ClickWheel getWheel() {
	return this.wheel;
    }

    /**
     * Volume of the click played for each step, from 0 to 1.
     */
    public final void setClickVolume(float volume) {
	this.wheel.clickVolume = volume;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Always true, since onTouch consumes every action, so this view keeps receiving the later
	// events of the same gesture.
	return this.wheel.onTouch(event);
    }
}
