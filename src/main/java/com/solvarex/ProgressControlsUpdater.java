/*
 * Posted to the UI thread by VolumeWatchTask to switch the view back to progress controls.
 */
package com.solvarex;

final class ProgressControlsUpdater implements Runnable {
  final VolumeWatchTask task;

  ProgressControlsUpdater(VolumeWatchTask volumeWatchTask) {
    this.task = volumeWatchTask;
  }

  @Override
  public final void run() {
    task.view.showProgressControls();
  }
}
