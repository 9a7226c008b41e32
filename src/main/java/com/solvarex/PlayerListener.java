/*
 * Callback for player state changes; NowPlayingPresenter re-reads the service in response.
 */
package com.solvarex;

public interface PlayerListener {
  void onPlayerUpdated();
}
