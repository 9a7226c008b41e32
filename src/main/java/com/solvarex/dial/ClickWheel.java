/*
 * Keeps the state of one gesture between touch events. ACTION_DOWN records where the finger landed
 * and posts a delayed hold check, ACTION_MOVE adds up angle into whole scroll steps, and ACTION_UP
 * chooses between a release, a press or nothing. Scrolling, lifting or cancelling removes the
 * pending hold check, so a hold fires only for a finger that stayed put. DialView creates the
 * wheel and forwards every touch to it; with no listener set, gestures are still tracked but
 * nothing is reported.
 */
package com.solvarex.dial;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a DialView into DialListener calls: a turn around the ring gives scroll
 * steps, a tap a press, and a finger held still a hold, then a release when it is lifted.
 */
public final class ClickWheel {

    /** Degrees the ring turns for one scroll step. */
    static final float STEP_DEGREES = 15f;

    /** Milliseconds a finger rests before a touch becomes a hold. */
    static final long HOLD_MILLIS = 600L;

    /** The centre button's radius, as a share of the wheel's radius. */
    static final float CENTER_RATIO = 0.35f;

    private final View view;
    /**
     * Runs on the view's thread after HOLD_MILLIS; once held is set, moves are ignored and lifting
     * the finger reports a release instead of a press.
     */
    private final Runnable holdCheck = new Runnable() {
	@Override
	public void run() {
	    held = true;
	    if (listener != null) {
		listener.onDialHold(place);
	    }
	}
    };

    private DialListener listener;
    float clickVolume;

    /**
     * Null outside a gesture, so moves and lifts without a preceding down do nothing.
     */
    private DialEvent place;
    private float lastAngle;
    private float turned;
    private boolean scrolled;
    private boolean held;

    ClickWheel(View view) {
	this.view = view;
    }

    public final void setListener(DialListener listener) {
	this.listener = listener;
    }

    final boolean onTouch(MotionEvent event) {
	// Coordinates are taken from the view's centre; because screen y points down, a growing angle
	// means a clockwise turn.
	float x = event.getX() - this.view.getWidth() / 2f;
	float y = event.getY() - this.view.getHeight() / 2f;
	float angle = (float) Math.toDegrees(Math.atan2(y, x));

	switch (event.getActionMasked()) {
	case MotionEvent.ACTION_DOWN:
	    this.place = placeOf(x, y, Math.min(this.view.getWidth(), this.view.getHeight()) / 2f);
	    this.lastAngle = angle;
	    this.turned = 0;
	    this.scrolled = false;
	    this.held = false;
	    this.view.postDelayed(this.holdCheck, HOLD_MILLIS);
	    return true;
	case MotionEvent.ACTION_MOVE:
	    if (this.held || this.place == null) {
		return true;
	    }
	    float delta = angle - this.lastAngle;
	    // the shorter way round, across the +-180 degree seam
	    if (delta > 180) {
		// E.g. going from 170 to -170 degrees gives a raw delta of -340, corrected here to +20.
		delta -= 360;
	    } else if (delta < -180) {
		delta += 360;
	    }
	    this.lastAngle = angle;
	    this.turned += delta;
	    // Truncates toward zero and keeps the remainder: 40 degrees gives 2 steps and leaves 10,
	    // and -20 gives -1 and leaves -5.
	    int steps = (int) (this.turned / STEP_DEGREES);
	    if (steps != 0) {
		this.turned -= steps * STEP_DEGREES;
		this.scrolled = true;
		// Any step ends the chance of a hold for this gesture.
		this.view.removeCallbacks(this.holdCheck);
		AudioManager audio = (AudioManager) this.view.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Plays one click sound per step, at clickVolume.
		for (int i = 0; i < Math.abs(steps); i++) {
		    audio.playSoundEffect(AudioManager.FX_KEY_CLICK, this.clickVolume);
		}
		if (this.listener != null) {
		    this.listener.onDialScroll(steps);
		}
	    }
	    return true;
	case MotionEvent.ACTION_UP:
	    // A gesture that scrolled and was not held reports nothing when lifted.
	    this.view.removeCallbacks(this.holdCheck);
	    if (this.listener != null && this.place != null) {
		if (this.held) {
		    this.listener.onDialRelease(this.place);
		} else if (!this.scrolled) {
		    this.listener.onDialPress(this.place);
		}
	    }
	    this.place = null;
	    return true;
	case MotionEvent.ACTION_CANCEL:
	    // A cancel reports nothing, not even a release after a hold.
	    this.view.removeCallbacks(this.holdCheck);
	    this.place = null;
	    return true;
	default:
	    return true;
	}
    }

    /**
     * CENTER inside the inner circle, else the quarter of the ring around the point.
     */
    static DialEvent placeOf(float x, float y, float radius) {
	// Example: on a 200-pixel view the radius is 100, so points within 35 pixels of the centre are
	// CENTER.
	if (Math.hypot(x, y) < radius * CENTER_RATIO) {
	    return DialEvent.CENTER;
	}
	// Diagonals with equal |x| and |y| go to NORTH or SOUTH; y grows downward, so a positive y is
	// SOUTH.
	if (Math.abs(x) > Math.abs(y)) {
	    return x > 0 ? DialEvent.EAST : DialEvent.WEST;
	}
	return y > 0 ? DialEvent.SOUTH : DialEvent.NORTH;
    }
}
