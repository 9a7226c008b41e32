/*
 * Creates a playlist with the menu's new-playlist name and selects it in the menu so later library
 * adds target it. It then adds the song; each insert reads the clock separately.
 */
package com.solvarex;

import com.solvarex.model.Playlist;
import com.solvarex.model.Song;

final class PlaylistAddAction implements Action {
  final SongActions controller;
  private final Song song;

  PlaylistAddAction(SongActions controller, Song song) {
    this.controller = controller;
    this.song = song;
  }

  @Override
  public final void perform() {
    Playlist playlist = controller.database.insertPlaylist(System.currentTimeMillis(), controller.menu.getNewPlaylistName());
    controller.menu.setPlaylist(playlist);
    controller.database.insertPlaylistSong(System.currentTimeMillis(), playlist.getName(), song.getLocation());
  }
}
