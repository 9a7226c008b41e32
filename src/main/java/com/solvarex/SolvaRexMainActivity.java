/*
 * Shows the splash layout while background threads start the music service (only if no instance
 * exists), index the music directory and time the splash. The directory comes from the
 * mp3_directory preference, defaults to the public Music folder, and is written back.
 * SplashTimerThread finishes this activity and opens PodActivity once the minimum time has passed
 * and LibraryIndexThread has set indexingFinished.
 */
package com.solvarex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class SolvaRexMainActivity extends Activity {

	/**
	 * Minimum splash time, so that even though the main activity can load
	 * quickly, the splash screen will be visible for at least this long.
	 */
	static int minSplashMillis = 2000;
	
	/**
	 * Volatile because the indexer thread writes it while the splash timer thread polls it.
	 */
	volatile boolean indexingFinished = false;
	
	boolean podActivityLaunched = false;
	
	@Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        
        // Nothing to do once the PodActivity has been launched.
        if(podActivityLaunched)
        	return;
        
        setContentView(R.layout.splash);
        
        if(MusicService.getInstance() == null) {
        	Runnable r = new StartPlaybackRunnable(this);
        	new Thread(r).start();
        }

        
        Thread splashSpoofer = new SplashTimerThread(this);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        
        String defaultLibraryLocation = 
        	Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/";
        String musicDirectory = prefs.getString("mp3_directory", null);
        if(musicDirectory == null) 
        	musicDirectory = defaultLibraryLocation;
        // Written back even when unchanged, so the default path is stored for later reads.
        editor.putString("mp3_directory", musicDirectory);
        editor.commit();
        
        Thread libraryIndexer = new LibraryIndexThread(this, musicDirectory);
        
    	splashSpoofer.start();
    	libraryIndexer.start();
        
        Toast.makeText(getApplicationContext(), "Indexing your music library.", Toast.LENGTH_SHORT).show();
    }
}
