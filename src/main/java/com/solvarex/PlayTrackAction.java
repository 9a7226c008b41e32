package com.solvarex;

import com.solvarex.model.Song;

final class PlayTrackAction implements Action {

	final PodActivity activity;
	
	PlayTrackAction(PodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void perform() {
		// Shows the playing screen first, then opens the playlist menu for the controller's
		// current song.
		activity.showPlayingScreen();
		PlaylistMenuView menu = activity.playlistView;
		Song currentSong = activity.controller.getCurrentSong();
		activity.controller.getNowPlayingSong();
		menu.showMenu(currentSong);
	}
}
