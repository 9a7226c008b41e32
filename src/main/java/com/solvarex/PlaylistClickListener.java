package com.solvarex;

import android.view.View;

/**
 * Performs both given actions, in order, when the new playlist button is clicked.
 */

final class PlaylistClickListener implements View.OnClickListener {
	final PlaylistView playlistView; 
	private final Action firstAction;
	private final Action secondAction;
	
	PlaylistClickListener(PlaylistView playlistView, Action firstAction, Action secondAction){
		this.playlistView = playlistView;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
	}
	
	@Override
	public final void onClick(View view) {
		// firstAction always runs before secondAction; if it throws, secondAction does not run.
		firstAction.perform();
		secondAction.perform();
	}
}
