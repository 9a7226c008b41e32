/*
 * Periodic callback; TrackChangeCallback implements it to refresh the elapsed-time label.
 */
package com.solvarex;

public interface ProgressCallback {
  void onTick();
}
