/*
 * Timer task that, while the view is still in volume mode, posts the switch to progress controls
 * onto the UI thread.
 */
package com.solvarex;

import java.util.TimerTask;

final class VolumeWatchTask extends TimerTask {
  final NowPlayingView view;

  VolumeWatchTask(NowPlayingView nowPlayingView) {
    this.view = nowPlayingView;
  }

  @Override
  public final void run() {
    if (view.volumeMode) {
      view.activity.runOnUiThread(new ProgressControlsUpdater(this));
    }
  }
}
