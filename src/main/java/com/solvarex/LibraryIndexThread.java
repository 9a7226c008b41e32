/*
 * Runs a LibraryScanner over the given music directory on its own thread, then sets the activity's
 * indexingFinished flag, which the splash timer waits for.
 */
package com.solvarex;

final class LibraryIndexThread extends Thread {
	final SolvaRexMainActivity activity;
	private final String musicDirectory;
	
	LibraryIndexThread(SolvaRexMainActivity activity, String musicDirectory) {
		this.activity = activity;
		this.musicDirectory = musicDirectory;
	}
	
	@Override
	public final void run() {
		new LibraryScanner(musicDirectory).scan(activity);
		activity.indexingFinished = true;
	}
}
