/*
 * When run, starts the playback service with the com.solvarex.intent.PLAY action, limited to this
 * app's package; the splash activity runs it only when no MusicService instance exists.
 */
package com.solvarex;

import android.content.Intent;

/**
 * 
 * Spawns the <code>MusicService</code>.
 *
 */
final class StartPlaybackRunnable implements Runnable {
	final SolvaRexMainActivity activity;
	
	StartPlaybackRunnable(SolvaRexMainActivity activity) {	
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.startService(new Intent("com.solvarex.intent.PLAY").setPackage(activity.getPackageName()));
	}
	
}
