package com.solvarex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.solvarex.model.Playlist;
import com.solvarex.model.Song;
import com.a.a.immutable.ImmutableListUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Playback service. The instance created in onCreate is reachable through getInstance. The
 * MediaPlayer exists only after a PLAY start command.
 */
public class MusicService extends Service implements
	MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set in onCreate and cleared in onDestroy. PodActivity starts the service when this is null.
     */
    static MusicService instance = null;

    public static MusicService getInstance() {
	return MusicService.instance;
    }

    // service binder
    private final IBinder binder = new ServiceBinder(this);

    // internal components
    private final Random random = new Random();

    /**
     * Songs in the order they were prepared. The last entry is the current track, and playPrevious
     * pops from the end.
     */
    private final List history = new ArrayList();

    private final List playListeners = new ArrayList();

    private final List preparedListeners = new ArrayList();

    final List completionListeners = new ArrayList();

    // state
    private List playlist;

    private volatile Song currentTrack;

    private boolean paused = true;

    volatile boolean stopped = false;

    boolean pendingRestart = false;

    volatile boolean activityBound = false;

    volatile Activity activity;

    /**
     * Null until onStartCommand handles a PLAY action. Methods that call player directly need it
     * to exist.
     */
    volatile MediaPlayer player = null;

    private PlaybackMode playbackMode;

    private ProgressUpdater progressUpdater;

    ProgressCallback listener;

    SeekBar seekBar;

    // index of the current track in the playlist, -1 when none
    private int currentIndex = -1;

    private PhoneStateListener phoneStateListener;

    // the title that updateMenuTitle last set
    private String menuTitle;

    public MusicService() {
	super();
    }

    // Service //

    @Override
    public IBinder onBind(Intent intent) {
	return this.binder;
    }

    @Override
    public void onCreate() {
	MusicService.instance = this;

	// start the progress-update thread
	this.progressUpdater = new ProgressUpdater(this);
	new Thread(this.progressUpdater).start();


        // Handle pauses when calls are received
        this.phoneStateListener = new CallStateListener(this);
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getSystemService may return null where no telephony is present, in which case call-state
        // handling is skipped.
        if (mgr != null) {
            mgr.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    @Override
    public void onDestroy() {
	// The stack trace is printed only to log who called this method.
	new Exception("PPP: MusicService onDestroy called.").printStackTrace();
	// End the progress thread, drop the call listener and release the player.
	this.stopped = true;
	MusicService.instance = null;
	TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
	if (mgr != null) {
	    mgr.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	if (this.player != null) {
	    this.player.release();
	    this.player = null;
	}
	super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer source, int errorCode, int extra) {
	// Returning false reports the error as unhandled, so MediaPlayer then calls the completion
	// listener, which advances to the next track.
	return false;
    }

    // Playback //

    /**
     * Load the given song into the player and prepare it. A null song only
     * clears the current track.
     *
     * @param song
     */
    private void loadTrack(Song song) {
	// currentTrack is assigned even when song is null, so a null song clears it. Errors from
	// reset, setDataSource or prepare are only printed, and currentTrack still points at the song.
	this.currentTrack = song;

	if (this.currentTrack != null) {
	    try {
		this.player.reset();
		this.player.setDataSource(this.currentTrack.getLocation());
		// Playback start, the index update and the history entry all happen in onPrepared, not
		// here.
		this.player.prepare();
	    } catch (IllegalStateException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    private void seekToPosition(int position) {
	// A target at or past the duration is dropped, not clamped to the end.
	if (position < player.getDuration()) {
	    player.seekTo(position);
	}
    }

    static void clearPendingRestart(MusicService service) {
	service.pendingRestart = false;
    }

    /**
     * Called when a track has finished: plays the next one and notifies the
     * completion listeners.
     */
    static void handleCompletion(MusicService service) {
	// The next track is loaded before the listeners run, and each listener receives the player.
	service.playNext();
	for (Iterator i = service.completionListeners.iterator(); i.hasNext(); /* nothing */) {
	    ((MediaPlayer.OnCompletionListener) i.next()).onCompletion(service.player);
	}
    }

    // Static Accessors //
    public static Playlist getCurrentTrackList() {
	return null;
    }

    // Internal Accessors //

    private Song pollHistory() {
	// pop the most recent entry from the history
	return this.history.isEmpty() ? null : (Song) this.history
		.remove(this.history.size() - 1);
    }

    public final int getCurrentIndex() {
	return this.currentIndex;
    }

    public final int getPlaylistSize() {
	return this.playlist == null ? 0 : this.playlist.size();
    }

    public final int getDuration() {
	return this.player.getDuration();
    }

    public final int getCurrentPosition() {
	return this.player.getCurrentPosition();
    }

    public final Song getCurrentTrack() {
	return this.currentTrack;
    }

    public final boolean isPlaying() {
	return this.player != null && this.player.isPlaying();
    }

    // Public Modifiers //

    public final MusicService setPlaylist(List list) {
	// History is cleared so playPrevious cannot step back into the previous list.
	this.playlist = ImmutableListUtil.copyOf(list);

	// clear the history
	this.history.clear();

	// chain the call
	return this;
    }

    public final MusicService setPlaybackMode(PlaybackMode modeIn) {
	this.playbackMode = modeIn;

	// chain the call
	return this;
    }

    // // Public Mutators //

    public final void addPlayListener(PlaybackCallback listener) {
	this.playListeners.add(listener);
    }

    public final void addPreparedListener(PlayerListener listener) {
	this.preparedListeners.add(listener);
    }

    /**
     * Needs a non-empty playlist: with size 0, get(0) or nextInt(0) throws. Shuffle may pick the
     * current track again.
     */
    public final void playNext() {

	Song song = null;

	// no playlist -> cannot add anything
	if (this.playlist != null) {

	    // act depending on the playback mode
	    if (this.playbackMode == null
		    || this.playbackMode == PlaybackMode.SEQUENTIAL) {
		// SEQUENTIAL (or null, which does this as a fallback)
		if (this.currentIndex + 1 >= this.playlist.size()) {
		    // Wraps to the first track past the end. When currentIndex is -1 (no track yet), this
		    // also starts at 0.
		    this.currentIndex = 0;
		} else {
		    this.currentIndex += 1;
		}
	    } else {
		// Shuffle mode, random from the list
		this.currentIndex = this.random.nextInt(this.playlist.size());
	    }

	    // onPrepared later recomputes currentIndex with indexOf.
	    song = (Song) this.playlist.get(this.currentIndex);
	}

	// play the track
	this.loadTrack(song);
    }

    /**
     * Play the previous track from the history
     */
    public final void playPrevious() {

	// With history [A, B, C] while C plays, this pops C and B and loads B. onPrepared then appends
	// B again, giving [A, B]. With one entry that song restarts. With none, loadTrack(null) clears
	// the current track.
	final Song track = this.pollHistory();
	final Song prevTrack = this.pollHistory();

	/*
	 * Using a lookback of 2 and removing the last ensures that we
	 * will first go 'back' to the current song, and second
	 * go 'back' to the previous song.
	 */
	this.loadTrack(prevTrack != null ? prevTrack : track);
    }

    /**
     * Set the SeekBar that will render the audio progress.
     *
     * @param seekBar
     */
    public final void setSeekBar(SeekBar seekBar) {
	this.seekBar = seekBar;
    }

    /**
     * Set the ProgressCallback for progress-change events
     *
     * @param listener
     */
    public final void setListener(ProgressCallback listener) {
	this.listener = listener;
    }

    public final void seekByShortStep(int mills) {
	// mills is scaled by 10 ms, so 100 moves 1000 ms. Negative values seek backward.
	this.seekToPosition(this.player.getCurrentPosition() + (10 * mills));
    }

    public final void seekByLargeStep(int mills) {
	final int currPos = this.player.getCurrentPosition();
	// mills is scaled by 1250 ms, so 2 moves 2500 ms.
	this.seekToPosition(currPos + (1250 * mills));
    }

    // Playback Controls //

    public final void togglePlayPause() {
	// paused starts as true, so the first toggle plays.
	if (this.paused) {
	    this.play();
	} else {
	    this.pause();
	}
    }

    public final void playTrack(Song song) {
	this.loadTrack(song);
    }

    /**
     * player must exist: when it is null, isPlaying is false and start() is reached. Listeners get
     * onStart even when playback was already running.
     */
    public final void play() {
	// first do the state protecting
	if (!this.isPlaying()) {
	    player.start();
	}
	this.paused = false;

	// then notify
	for (Iterator i = this.playListeners.iterator(); i.hasNext(); /* nothing */) {
	    ((PlaybackCallback) i.next()).onStart();
	}
    }

    public final void pause() {

	// first do the state protecting
	if (this.isPlaying()) {
	    this.player.pause();
	}
	this.paused = true;

	// then notify
	for (Iterator i = this.playListeners.iterator(); i.hasNext(); /* nothing */) {
	    ((PlaybackCallback) i.next()).onStop();
	}
    }

    /**
     * Reset the current playlist
     */
    public final void reset() {

	// first the collections
	this.history.clear();
	this.playlist = null;
	this.playListeners.clear();
	this.preparedListeners.clear();
	this.completionListeners.clear();

	// then the component pointers
	this.paused = true;
	this.stopped = false;
	this.pendingRestart = false;
	this.activityBound = false;
	this.activity = null;
	this.currentTrack = null;
	this.currentIndex = -1;
    }

    // Callback Handlers //

    @SuppressWarnings("unchecked")
    @Override
    public void onPrepared(MediaPlayer mp) {
	// Adopts the prepared player and starts it. The play listeners are notified before the index
	// and history change. The progress thread then turns to the new track.
	this.pendingRestart = true;
	this.player = mp;
	this.play();

	// store the current track in our state
	final Song song = this.currentTrack;

	// determine the new index
	this.currentIndex = this.playlist.indexOf(song);

	// indexOf gives -1 for a song outside the playlist, so the next sequential step starts at 0.
	// Every prepared track is appended, including those reached through playPrevious.
	this.history.add(song);

	/*
	 * Build the now-playing notification with a randomly chosen tagline.
	 */
	if (this.currentTrack != null) {
            String title = this.currentTrack.getArtist() +": " + this.currentTrack.getName();


            // Uses activity as the context, so setActivity must have been called before a track is
            // prepared.
            Intent notificationIntent = new Intent(this.activity, PodActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this.activity, 0, notificationIntent, 0);

            RemoteViews contentView = new RemoteViews(this.activity.getPackageName(), R.layout.notification);
	    contentView.setImageViewResource(R.id.image, R.drawable.ipod_shell_2);
	    contentView.setTextViewText(R.id.title, title);

                    // Ranges and shares: [0, 0.2) tagline_2 20%, [0.2, 0.4) tagline_3 20%, [0.4,
                    // 0.45) tagline_4 5%, [0.45, 0.7) tagline_5 25%, the rest the default tagline
                    // 30%.
                    final float randFloat = this.random.nextFloat();
                    String tagline;
                    if (randFloat < 0.2) {
                    tagline = this.activity
	    			.getString(R.string.notification_tagline_2);
	    	} else if (randFloat < 0.4) {
                    tagline = this.activity
	    			.getString(R.string.notification_tagline_3);
	    	} else if (randFloat < 0.45) {
                    tagline = this.activity
	    			.getString(R.string.notification_tagline_4);
	    	} else if (randFloat < 0.7) {
                    tagline = this.activity
	    			.getString(R.string.notification_tagline_5);

                    } else {
                        tagline = this.activity
 	    			.getString(R.string.notification_tagline);
                    }

	    contentView.setTextViewText(R.id.text, tagline);


	    final Notification notification = new Notification(R.drawable.ipod_shell_2, title, System.currentTimeMillis());
	    notification.contentView = contentView;
            notification.contentIntent = contentIntent;
            // Ongoing and not clearable by the user. Only shutdown removes it, which works only
            // while it cancels the same fixed id.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;


	    // get the service
	    final NotificationManager notificationManager = (NotificationManager) this.activity
		    .getSystemService(NOTIFICATION_SERVICE);

	    // Use a fixed id
	    notificationManager.notify(3210, notification);

	}

	// Prepared listeners are notified only while an activity is bound and present.
	if (this.activityBound && this.activity != null) {
	    // iterate the listeners and notify them
	    for (Iterator i = this.preparedListeners.iterator(); i.hasNext(); /* nothing */) {
		((PlayerListener) i.next()).onPlayerUpdated();
	    }
	}
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {

	// Only the first PLAY action creates the player; later ones are ignored while it exists. The
	// SERVICEREADY broadcast is the signal PodActivity waits for.
	if (startIntent != null && startIntent.getAction() != null
		&& this.player == null
		&& startIntent.getAction().equals("com.solvarex.intent.PLAY")) {
	    this.player = new MediaPlayer();

	    // .setOnPreparedListener startup players
	    this.player.setOnPreparedListener(this);
	    this.player.setOnErrorListener(this);

	    // separate implementation of OnCompletionListener
	    this.player
		    .setOnCompletionListener(new PlaybackCompletionListener(this));

	    // announce that the service is ready
	    final Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction("com.solvarex.intent.SERVICEREADY");
	    this.sendBroadcast(broadcastIntent);
	}

	// If the system kills the service, it restarts it and redelivers the last intent.
	return Service.START_REDELIVER_INTENT;
    }

    /**
     * Keeps the bound activity's title at the current track, as the notification shows it. Called
     * from the progress thread, so the title is set on the UI thread, and only when it changed.
     */
    final void updateMenuTitle() {
	final Activity act = this.activity;
	final Song song = this.currentTrack;
	if (!this.activityBound || act == null || song == null) {
	    return;
	}
	final String title = song.getArtist() + ": " + song.getName();
	if (!title.equals(this.menuTitle)) {
	    this.menuTitle = title;
	    act.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    act.setTitle(title);
		}
	    });
	}
    }

    public final void shutdown() {

	// cancel notifications
	final Activity act = this.activity;

	// get the service
	if (act != null) {
	    final NotificationManager notificationManager = (NotificationManager) act
		    .getSystemService(NOTIFICATION_SERVICE);

	    // Use the fixed id
	    notificationManager.cancel(3210);
	}

        // Unregister phone listener
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        if (mgr != null && this.phoneStateListener != null) {
            mgr.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

	this.stopped = true;
	if (this.isPlaying()) {
	    this.player.pause();
	}
	// The system then calls onDestroy, which releases the player.
	this.stopSelf();

    }

    /**
     * PodActivity.onDestroy passes false together with itself, which stops prepared-listener calls
     * but keeps the reference.
     */
    public final void setActivity(boolean bound, Activity act) {
	this.activityBound = bound;
	this.activity = act;
    }
}
