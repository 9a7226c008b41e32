package com.solvarex;

import android.content.DialogInterface;

/**
 * Shuts down the music service and closes the activity.
 */
final class QuitDialogListener implements DialogInterface.OnClickListener {
	
	final PodActivity activity;
	
	QuitDialogListener(PodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The activity's musicService must be attached here, or this call throws before finish.
		activity.musicService.shutdown();
		activity.finish();
	}
}
