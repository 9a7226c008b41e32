/*
 * Passes MediaPlayer completion to MusicService.handleCompletion with the service captured at
 * construction, whichever player finished.
 */
package com.solvarex;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

  PlaybackCompletionListener(MusicService musicService) {
    super();
    service = musicService;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaplayer) {
    MusicService.handleCompletion(service);
  }

  final MusicService service;
}
