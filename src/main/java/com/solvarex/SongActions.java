/*
 * Holds the database and playlist menu shared by the song actions it creates; the menu's done
 * button runs the action passed in. showMenu binds a song to fresh add-to-new-playlist and
 * add-to-current-playlist actions, and does nothing for a null song.
 */
package com.solvarex;

import android.app.Activity;

import com.solvarex.a.MusicDatabase;
import com.solvarex.model.Song;

public final class SongActions {
  final MusicDatabase database;
  final PlaylistView menu;

  public SongActions(Activity activity, Action action) {
    database = new MusicDatabase(activity);
    menu = new PlaylistView(activity);
    menu.setDoneClickListener(new DismissClickListener(this, action));
  }

  public final PlaylistView getMenu() {
    return menu;
  }

  public final void showMenu(Song song) {
    if (song != null) {
      PlaylistAddAction playlistAction = new PlaylistAddAction(this, song);
      LibraryAddAction libraryAction = new LibraryAddAction(this, song);
      menu.bindTrack(song, playlistAction, libraryAction);
    }
  }
}
