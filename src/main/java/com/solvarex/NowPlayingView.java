/*
 * Inflates the now-playing layout into itself and writes song details, times and list position
 * into its child views. Two control rows alternate: progress controls, which are the seek bar plus
 * the duration row, and volume controls. Showing volume schedules a one-second VolumeWatchTask on
 * a Timer; when it runs with volumeMode still set, it switches back to progress controls on the UI
 * thread. showProgressControls clears volumeMode and cancels any pending task, so each new volume
 * display restarts the one-second countdown.
 */
package com.solvarex;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvarex.model.Song;

import java.util.Timer;

public final class NowPlayingView extends LinearLayout {
  final Activity activity;
  boolean volumeMode;
  /**
   * The most recently scheduled hide task, replaced on each showVolumeControls call.
   */
  private VolumeWatchTask volumeTask;
  /**
   * One timer thread per view, shared by every hide task it schedules.
   */
  private final Timer timer = new Timer();

  public NowPlayingView(Activity activity) {
    super(activity);
    this.activity = activity;
    LayoutInflater.from(activity).inflate(R.layout.now_playing, this, true);
  }

  /** 1000 => 00:01 */
  private static String formatTime(int milliseconds) {
    // Trace: 75000 ms gives 75 s, 1 minute and 15 seconds, padded to "01:15". Minutes never wrap
    // into hours, so 3600000 ms yields "60:00".
    int secondTotal = milliseconds / 1000;
    int minutes = (secondTotal) / 60;
    int seconds = secondTotal - (minutes * 60);
    String secondVal = "" + seconds;
    if (seconds < 10) {
      secondVal = "0" + secondVal;
    }
    String minuteVal = "" + minutes;
    if (minutes < 10) {
      minuteVal = "0" + minuteVal;
    }
    return "" + minuteVal + ":" + secondVal;
  }

  private SeekBar getVolumeBar() {
    return (SeekBar) findViewById(R.id.volume_progress);
  }

  /**
   * The field keeps its reference after cancelling, so a later call cancels the same task again.
   */
  private void cancelVolumeTask() {
    if (volumeTask != null) {
      volumeTask.cancel();
    }
  }

  public final SeekBar getSongProgressBar() {
    return (SeekBar) findViewById(R.id.song_progress);
  }

  public final void setDuration(int duration) {
    TextView durationView = (TextView) findViewById(R.id.duration);
    durationView.setText(formatTime(duration));
    // The seek bar range is the raw duration, in the units formatTime treats as milliseconds.
    getSongProgressBar().setMax(duration);
  }

  public final void setVolume(int progress, int max) {
    SeekBar progressBar = (SeekBar) findViewById(R.id.volume_progress);
    progressBar.setMax(max);
    progressBar.setProgress(progress);
  }

  public final void showSong(Song song) {
    String songName = song.getName();
    ((TextView) findViewById(R.id.song_name)).setText(songName);
    String artist = song.getArtist();
    TextView artistView = (TextView) findViewById(R.id.artist);
    // The artist row is hidden when it repeats the song name, and the album row when it repeats
    // the name or the artist. The song name must be non-null, and so must the artist whenever the
    // album check reaches it.
    if (!songName.equals(artist)) {
      artistView.setText(song.getArtist());
      artistView.setVisibility(View.VISIBLE);
    } else {
      artistView.setVisibility(View.GONE);
    }
    String album = song.getAlbum();
    TextView albumView = (TextView) findViewById(R.id.album);
    if (!songName.equals(album) && !artist.equals(album)) {
      albumView.setText(album);
      albumView.setVisibility(View.VISIBLE);
    } else {
      albumView.setVisibility(View.GONE);
    }
    // Both bars are disabled, so they only display values set in code and cannot be dragged.
    getSongProgressBar().setEnabled(false);
    getVolumeBar().setEnabled(false);
  }

  public final void setShuffleMode(final PlaybackMode mode) {
    ImageView shuffleIcon = (ImageView) findViewById(R.id.shuffle_icon);
    // Any mode other than SEQUENTIAL shows the shuffle icon; INVISIBLE keeps the icon's space in
    // the layout.
    if (mode == PlaybackMode.SEQUENTIAL) {
      shuffleIcon.setVisibility(View.INVISIBLE);
    } else {
      shuffleIcon.setVisibility(View.VISIBLE);
    }
  }

  public final void showVolumeControls() {
    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    audioManager.setMode(AudioManager.MODE_NORMAL);
    // The volume bar is preloaded with the current music stream level before the row is shown.
    getVolumeBar().setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    LinearLayout progressBar = (LinearLayout) findViewById(R.id.progress_bar);
    LinearLayout volumeBar = (LinearLayout) findViewById(R.id.volume_bar);
    LinearLayout durationBar = (LinearLayout) findViewById(R.id.duration_bar);
    progressBar.setVisibility(View.GONE);
    volumeBar.setVisibility(View.VISIBLE);
    durationBar.setVisibility(View.GONE);
    volumeMode = true;
    // Schedules the next hide of the volume controls.
    cancelVolumeTask();
    volumeTask = new VolumeWatchTask(this);
    // After 1000 ms the task rechecks volumeMode; showProgressControls cancels it if that runs
    // first.
    timer.schedule(volumeTask, 1000L);
  }

  public final void setCurrentTime(int time) {
    TextView currentTimeView = (TextView) findViewById(R.id.current_time);
    currentTimeView.setText(formatTime(time));
  }

  public final void setSongListPosition(int currentPosition, int size) {
    TextView songListStateText = (TextView) findViewById(R.id.song_list_state_text);
    songListStateText.setText("" + String.valueOf(currentPosition) + " of " + String.valueOf(size));
  }

  public final void showProgressControls() {
    LinearLayout progressBar = (LinearLayout) findViewById(R.id.progress_bar);
    LinearLayout volumeBar = (LinearLayout) findViewById(R.id.volume_bar);
    LinearLayout durationBar = (LinearLayout) findViewById(R.id.duration_bar);
    progressBar.setVisibility(View.VISIBLE);
    volumeBar.setVisibility(View.GONE);
    durationBar.setVisibility(View.VISIBLE);
    volumeMode = false;
    cancelVolumeTask();
  }

  public final boolean isVolumeMode() {
    return volumeMode;
  }
}
