package com.solvarex;

import android.content.Intent;

/**
 * Controls how long the splash screen is visible, then launches the <code>PodActivity</code>.
 * 
 *
 */
final class SplashTimerThread extends Thread {
	final SolvaRexMainActivity activity;
	
	SplashTimerThread(SolvaRexMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			int splashMillis = 0;
			// Counts in 100 ms steps: 2000 gives 20 sleeps, and a value not divisible by 100
			// rounds up.
			while(splashMillis < SolvaRexMainActivity.minSplashMillis) {
				sleep(100);
				splashMillis += 100;
			}
			
            // The splash then lasts until indexing is done, roughly the longer of the two.
            while(!activity.indexingFinished) 
            	sleep(1);
            
    	} catch (InterruptedException e) {
    		
	        // Do nothing -- finish in the finally clause
	        
	    } finally  {
	        activity.finish();
			Intent podActivityIntent = new Intent(activity, PodActivity.class);
			// An existing PodActivity in the task is reused, with activities above it cleared.
			podActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(podActivityIntent);
			activity.podActivityLaunched = true;
	    }
		
	}
}
