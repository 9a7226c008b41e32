/*
 * Loops in the background until the service is stopped, refreshing the menu title on each pass.
 * During playback it moves the seek bar to the player's position once a second. A track pass ends
 * when the position reaches the duration, the instance becomes null, or pendingRestart is set;
 * clearPendingRestart resets that flag before each pass. The UI refresh is posted with
 * runOnUiThread only while a listener and a bound activity exist.
 */
package com.solvarex;

final class ProgressUpdater implements Runnable {

  ProgressUpdater(MusicService musicService) {
    super();
    service = musicService;
  }

  @Override
  public final void run() {
    while (!service.stopped) {
      service.updateMenuTitle();
      if (MusicService.instance == null || !service.isPlaying()) {
        continue;
      }
      int totalDuration = service.getDuration();
      service.seekBar.setMax(totalDuration);
      service.seekBar.setIndeterminate(false);
      MusicService.clearPendingRestart(service);
      for (int currentDuration = 0; MusicService.instance != null && currentDuration < totalDuration
          && !service.pendingRestart;) {
        try {
          Thread.sleep(1000L);
          currentDuration = service.getCurrentPosition();
          service.seekBar.setProgress(currentDuration);
          if (service.listener != null && service.activityBound && service.activity != null) {
            service.activity.runOnUiThread(new PlayerRefresher(this));
          }
        } catch (InterruptedException interrupted) {
          interrupted.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

    }

  }

  final MusicService service;
}
