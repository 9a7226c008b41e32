package com.solvarex;

import com.solvarex.model.Song;

final class PlayTrackAction implements Action {

	final PodActivity activity;
	
	PlayTrackAction(PodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void perform() {
		// Shows the playlist panel first, then fills it for the controller's
		// current song.
		PodActivity.showPlaylist(activity);
		SongActions menu = activity.playlistView;
		Song currentSong = activity.controller.getCurrentSong();
		menu.showMenu(currentSong);
	}
}
