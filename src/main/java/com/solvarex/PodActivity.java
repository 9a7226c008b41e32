/*
 * Hosts the click-wheel player screen and ties it to the MusicService singleton. onCreate either
 * attaches at once or, when no service exists, registers a receiver for the service-ready
 * broadcast, starts the service on a thread and relaunches this activity with CLEAR_TOP.
 * attachService reads preferences, builds the playlist view, dial and menu controller, sizes the
 * dial from the display and registers the activity with the service. Dial events go to the
 * controller, and preference changes update playback mode, click volume or backlight, or reset the
 * service and restart on a new music folder.
 */
package com.solvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvarex.dial.DialEvent;
import com.solvarex.dial.DialView;
import com.solvarex.dial.DialListener;

public class PodActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, DialListener {

    /**
     * Read as tenths: the stored click-wheel volume is divided by 10, so the default 2 gives 0.2.
     */
    private static int defaultVolume = 2;

    /**
     * Must match a PlaybackMode constant name because it is passed through PlaybackMode.valueOf.
     */
    private static String defaultPlaybackMode = "SEQUENTIAL";

    // internal components
    private final BroadcastReceiver serviceReceiver = new PlaybackReceiver(this);

    private ScreenView screenView;

    private DialView dial;

    // service
    MusicService musicService;

    // controller
    MenuController controller;

    SongActions playlistView;

    /**
     * Bind the current instance to the given music service.
     *
     * @param service MusicService
     */
    void attachService(MusicService service) {
	if (service == null) {
	    new Exception("PPP: This is horrible and should never ever happen.").printStackTrace();
	    this.finish();
	}
	this.musicService = service;

	// register the preferences-listener
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	// Paired with the unregister call in onDestroy.
	prefs.registerOnSharedPreferenceChangeListener(this);

	// Makes the hardware volume keys adjust the music stream while this activity is in front.
	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	LibraryDataSource lds = new DatabaseLibrarySource(this);

	playlistView = new SongActions(this, new RefreshAction(this));

	// get references to the views defined in the XML
	((LinearLayout) this.findViewById(R.id.playlist_view_placeholder)).addView(playlistView.getMenu());

	this.dial = (DialView) this.findViewById(R.id.dial);
	// Wheel scroll, press, hold and release events come back through the DialListener methods
	// below.
	this.dial.getWheel().setListener(this);

	float d = (float) prefs.getInt("clickwheel_volume", defaultVolume) / 10;
	this.dial.setClickVolume(d);

	this.screenView = (ScreenView) this.findViewById(R.id.screen_view);

	// The controller is fully wired, with callback, data source and playback mode, before showRoot
	// displays the root menu.
	this.controller = new MenuController(this, this.screenView);

	this.controller.bindControllers();

	this.controller.setCallback(new PlayTrackAction(this));

	this.controller.setDataSource(lds);

	String playbackMode = prefs.getString("playback_mode", defaultPlaybackMode);
	// valueOf throws IllegalArgumentException if the stored string names no PlaybackMode constant.
	this.controller.setPlaybackMode(PlaybackMode.valueOf(playbackMode));
	this.controller.showRoot();


	Display display = this.getWindowManager().getDefaultDisplay();
	int width = display.getWidth(); // deprecated
	int height = display.getHeight(); // deprecated

	// The margin is 18% of screen width and the dial gets 60% of the height; on a 480x800 screen
	// that is a margin of 86 px and a dial of 480 px, leaving the screen view at least 320 px.
	int dyn_margin = (int)((float)width * 0.18);
	int dyn_dialheight = (int)((float)height * 0.60);

	LinearLayout.LayoutParams dialParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	// Top margin is 16 px more and bottom 8 px less than the sides, e.g. 102 and 78 for a margin
	// of 86.
	dialParams.setMargins(dyn_margin, dyn_margin + 16, dyn_margin, dyn_margin - 8);
	this.dial.setLayoutParams(dialParams);
	this.dial.setMinimumHeight(dyn_dialheight);
	this.screenView.setMinimumHeight(height - dyn_dialheight);

	// Used only for the message below; falls back to the public Music directory when no folder
	// preference is stored.
	String sdcard = prefs.getString("mp3_directory", Environment
		.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString());

	int songCount = lds.getAllSongs().size();
	// An empty library does not stop setup; a long toast naming the folder is all that is shown.
	if (songCount == 0) {
	    String alert = "No music found in folder: " + sdcard;
	    Toast.makeText(this.getApplicationContext(), alert, Toast.LENGTH_LONG).show();
	}

	// Attach activity to the service
	service.setActivity(true, this);

    }

    /**
     * Hide the playlist and show the screen and the dial.
     */
    static void showPlayer(PodActivity activity) {
	((LinearLayout) activity.findViewById(R.id.playlist_view_placeholder)).setVisibility(View.INVISIBLE);
	((LinearLayout) activity.findViewById(R.id.screen_view_wrapper)).setVisibility(View.VISIBLE);
	((LinearLayout) activity.findViewById(R.id.dial_view_wrapper)).setVisibility(View.VISIBLE);
    }

    /**
     * Show the playlist and hide the screen and the dial.
     */
    static void showPlaylist(PodActivity activity) {
	((LinearLayout) activity.findViewById(R.id.playlist_view_placeholder)).setVisibility(View.VISIBLE);
	((LinearLayout) activity.findViewById(R.id.screen_view_wrapper)).setVisibility(View.INVISIBLE);
	((LinearLayout) activity.findViewById(R.id.dial_view_wrapper)).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDialScroll(int delta) {
	this.controller.scroll(delta);
    }

    @Override
    public final void onDialPress(DialEvent e) {
	this.controller.onDialPress(e);
    }

    /**
     * The controller treats a hold as a position check and a release as a turn.
     */
    @Override
    public final void onDialHold(DialEvent e) {
	this.controller.checkDialPosition(e);
    }

    @Override
    public final void onDialRelease(DialEvent e) {
	this.controller.onDialTurn(e);
    }

    /**
     * Ask the user whether to keep playing or to exit.
     */
    @Override
    public void onBackPressed() {

	// Keep playing just closes the dialog through its null listener; exit is handled by
	// QuitDialogListener.
	new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
		R.string.exit_or_play_dialog_title)
		.setMessage(R.string.exit_or_play_dialog_message).setPositiveButton(R.string.keep_playing, null)
		.setNegativeButton(R.string.exit, new QuitDialogListener(this))
		.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.main);

	MusicService service = MusicService.getInstance();

	// if the service is not present, start it and restart the activity
	if (service == null) {

	    new Exception("PPP: Restarted the app, the service is not present.").printStackTrace();

	    // The receiver waits for the SERVICEREADY broadcast that MusicService.onStartCommand sends
	    // after it creates its player.
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.solvarex.intent.SERVICEREADY");
	    this.registerReceiver(this.serviceReceiver, intentFilter);

	    // start the music service
	    new Thread(new PlayServiceRunnable(this)).start();

	    // restart the activity as part of this switch
	    final Intent intent = new Intent(this, PodActivity.class);
	    // This instance never calls attachService, so its musicService and controller stay null;
	    // the relaunched instance takes over.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    this.startActivity(intent);
	}

	// we have already a service re-attach
	else {
	    this.attachService(service);
	}
    }

    @Override
    public void onDestroy() {
	new Exception("PPP: PodActivity is being onDestroyed()").printStackTrace();
	PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	// Guarded because an activity that never attached has neither a controller nor a service.
	if (this.controller != null) {
	    this.controller.unregisterReceivers();
	}
	if (this.musicService != null) {
	    // Marks the activity unbound, so the service stops notifying prepared listeners and stops
	    // updating the title.
	    this.musicService.setActivity(false, this);
	}
	super.onDestroy();
    }

    /**
     * Here we handle when the Preferences screen notifies that a value has changed.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	// Each branch rereads the changed value with the same defaults attachService uses.
	if (key.equals("playback_mode")) {
	    this.controller.setPlaybackMode(PlaybackMode.valueOf(sharedPreferences.getString(key, defaultPlaybackMode)));
	} else if (key.equals("clickwheel_volume")) {
            float d = (float) sharedPreferences.getInt("clickwheel_volume", defaultVolume) / 10;
            this.dial.setClickVolume(d);
    	} else if (key.equals("display_backlight")) {
            // Backlight defaults to on when the preference is missing.
            this.screenView.setWrapperHighlight(sharedPreferences.getBoolean("display_backlight", true));
    	} else if (key.equals("mp3_directory")) {

            // Reset the backend.
	    if (this.musicService != null) {
		// A new music directory resets the service state. This activity then finishes and
		// relaunches SolvaRexMainActivity with CLEAR_TOP.
		this.musicService.reset();
	    }
	    this.finish();

	    // restart from the main activity
	    final Intent intent = new Intent(this, SolvaRexMainActivity.class);
	    // CLEAR_TOP removes any activities above SolvaRexMainActivity if it is already in the
	    // task.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    this.startActivity(intent);
	}
    }
}
