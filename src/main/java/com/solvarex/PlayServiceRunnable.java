/*
 * When run, starts the playback service from a PodActivity with the com.solvarex.intent.PLAY
 * action, limited to this app's package.
 */
package com.solvarex;

import android.content.Intent;

/**
 * Launches the <code>MusicService</code> when this is run.
 * 
 *
 */
final class PlayServiceRunnable implements Runnable {
	final PodActivity activity;
	
	PlayServiceRunnable(PodActivity activity) {
		 this.activity = activity; 
	}
	
	@Override
	public final void run() {
		activity.startService(new Intent("com.solvarex.intent.PLAY").setPackage(activity.getPackageName()));
	}
}
