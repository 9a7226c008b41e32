/*
 * Declares a pair of no-argument hooks, onStart and onStop, for implementers.
 */
package com.solvarex;

public interface PlaybackCallback {

    public abstract void onStart();

    public abstract void onStop();
}
