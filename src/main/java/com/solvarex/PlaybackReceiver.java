package com.solvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Attaches the running <code>MusicService</code> to the activity when a broadcast arrives.
 */

final class PlaybackReceiver extends BroadcastReceiver {
	final PodActivity activity;
	
	PlaybackReceiver(PodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The instance is read when the broadcast arrives, so whatever service is running then is
		// attached.
		activity.attachService(MusicService.getInstance());
	}
}
