/*
 * Drives the now-playing screen. It builds a NowPlayingView, and whenever the player reports an
 * update it reads the track, duration and playlist position from the shared MusicService.
 * Directional input becomes either seeking or a volume change. The presenter's volumeMode flag
 * decides what changeVolume does, while the view keeps its own flag for which control row is
 * visible. bindProgress registers a TrackChangeCallback with the service and hands it the seek
 * bar, which ties the elapsed-time label to service ticks.
 */
package com.solvarex;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.solvarex.model.Song;

public final class NowPlayingPresenter implements PlayerListener {
  final NowPlayingView view;

  /** The song which is currently playing */
  private Song currentSong;
  private boolean volumeMode;
  final MusicService service;
  private final Activity activity;

  public NowPlayingPresenter(Activity activity) {
    this.activity = activity;
    view = new NowPlayingView(activity);
    view.showProgressControls();
    this.service = MusicService.getInstance();
  }

  @Override
  public final void onPlayerUpdated() {
    currentSong = service.getCurrentTrack();

    view.showSong(currentSong);
    view.setDuration(service.getDuration());
    view.showProgressControls();
    // Set after every track update, so the next changeVolume call adjusts volume rather than
    // seeking, even though the view has just switched to progress controls.
    volumeMode = true;
    // Present Song List state
    int currentPosition = service.getCurrentIndex() + 1;
    int size = service.getPlaylistSize();
    view.setSongListPosition(currentPosition, size);
  }

  public final void seekTo(int direction) {
    if (view.isVolumeMode()) {
      view.showProgressControls();
    }
    service.seekByShortStep(direction);
  }

  public final void setShuffleMode(final PlaybackMode mode) {
    view.setShuffleMode(mode);
  }

  public final void bindProgress() {
    service.setListener(new TrackChangeCallback(this));
    service.setSeekBar(view.getSongProgressBar());
  }

  public final void changeVolume(int direction) {
    if (volumeMode) {
      view.showVolumeControls();
      AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      audioManager.setMode(AudioManager.MODE_NORMAL);
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      int maximumVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Volume moves by direction and is capped at the stream maximum: current 14, max 15,
      // direction +3 gives 17, clamped to 15.
      currentVolume += direction;
      if (currentVolume > maximumVolume) {
        currentVolume = maximumVolume;
      }
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
      view.setVolume(currentVolume, maximumVolume);
    } else {
      // Outside volume mode the same input hides the volume row and seeks by the service's larger
      // step.
      view.showProgressControls();
      service.seekByLargeStep(direction);
    }
  }

  public final void pausePlayback() {
    if (currentSong != null) {
      service.togglePlayPause();
    }
  }

  public final NowPlayingView getNowPlayingView() {
    return view;
  }

  public final Song getSong() {
    return currentSong;
  }

  public final boolean hasSong() {
    return this.currentSong != null;
  }

  /**
   * Flipping this flag does not reveal the volume row; the view only changes if it was in volume
   * mode, in which case it returns to progress controls.
   */
  public final void toggleVolumeMode() {
    volumeMode = !volumeMode;
    if (view.isVolumeMode()) {
      view.showProgressControls();
    }
  }
}
