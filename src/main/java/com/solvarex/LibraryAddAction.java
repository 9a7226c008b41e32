/*
 * Adds one song, by its file location, to the playlist currently selected in the controller's
 * menu, stamped with the current time.
 */
package com.solvarex;

import com.solvarex.model.Song;

final class LibraryAddAction implements Action {
  final SongActions controller;
  private final Song song;

  LibraryAddAction(SongActions controller, Song song) {
    this.controller = controller;
    this.song = song;
  }

  @Override
  public final void perform() {
    controller.database.insertPlaylistSong(System.currentTimeMillis(), controller.menu.getPlaylist().getName(), song.getLocation());
  }
}
