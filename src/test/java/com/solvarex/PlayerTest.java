/*
 * Drives the player end to end through the dial. setUp starts the app on a folder of three test
 * files and keeps the MusicService that start brought up. Tests then press and scroll on
 * PodActivity and check views, preferences, the database, notifications, the shadow media player
 * and the telephony listener. The main looper's clock moves only when a test idles it, so track
 * ends and progress come from finishTrack and idleFor, and host.pump follows any step that may
 * start the service or an activity. The songs sort as Ogg Song, Tagged Song, untagged.mp3, which
 * the list positions below rely on.
 */
package com.solvarex;

import static com.solvarex.DeviceHost.choose;
import static com.solvarex.DeviceHost.header;
import static com.solvarex.DeviceHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.dial.DialEvent;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private DeviceHost host;
    private PodActivity pod;
    private MusicService service;

    @Before
    public void setUp() throws Exception {
        SolvaRexMainActivity.minSplashMillis = 0;
        host = new DeviceHost(80);
        File music = DeviceHost.withAudio(temp.newFolder("music"), "tagged.mp3", "tagged.ogg", "untagged.mp3");
        pod = host.startOn(music);
        // Kept in a field so tests can still inspect it after the app has shut it down and
        // getInstance returns null.
        service = MusicService.getInstance();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private String text(int id) {
        return DeviceHost.text(pod, id);
    }

    private boolean shown(int id) {
        return pod.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void playSong(String title) {
        choose(pod, "Music");
        choose(pod, "Songs");
        choose(pod, title);
        // The pump serves any service start or activity the choice made, so playback state is
        // settled before the test checks it.
        host.pump();
    }

    private void finishTrack() {
        // One millisecond past the track length, so the shadow player completes the track and the
        // service moves on to the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceHost.TRACK_MILLIS + 1));
    }

    @Test
    public void browseOpensLevelsAndBackReselectsTheOpenedRow() {
        choose(pod, "Music");
        assertEquals("Music", header(pod));
        assertEquals(Arrays.asList("Artists", "Albums", "Songs"), rows(pod));
        choose(pod, "Artists");
        assertEquals(Arrays.asList("All", "Mp3 Artist", "Ogg Artist", "untagged.mp3"), rows(pod));
        choose(pod, "Mp3 Artist");
        assertEquals("Artist", header(pod));
        assertEquals(Arrays.asList("All", "Mp3 Album"), rows(pod));
        choose(pod, "Mp3 Album");
        assertEquals("Album", header(pod));
        assertEquals(Arrays.asList("Tagged Song"), rows(pod));

        // North goes up one level, and centre then reopens the row that was opened, which shows
        // the list kept its cursor on that row.
        pod.onDialPress(DialEvent.NORTH);
        assertEquals("Artist", header(pod));
        pod.onDialPress(DialEvent.CENTER);
        assertEquals("Album", header(pod));

        pod.onDialPress(DialEvent.NORTH);
        pod.onDialPress(DialEvent.NORTH);
        choose(pod, "All");
        assertEquals(Arrays.asList("All", "Mp3 Album", "Ogg Album", "untagged.mp3"), rows(pod));
        // Scrolling 10 on the four-row album list stops at the last row, untagged.mp3.
        pod.onDialScroll(10);
        pod.onDialPress(DialEvent.CENTER);
        assertEquals(Arrays.asList("untagged.mp3"), rows(pod));
        pod.onDialPress(DialEvent.NORTH);
        choose(pod, "All");
        assertEquals(Arrays.asList("Ogg Song", "Tagged Song", "untagged.mp3"), rows(pod));

        // At least one of the five presses comes at the root, where north must leave the root
        // showing.
        for (int i = 0; i < 5; i++) {
            pod.onDialPress(DialEvent.NORTH);
        }
        assertEquals("SolvaRex+", header(pod));
    }

    @Test
    public void choosingASongPlaysTheListAndTheWheelControlsIt() throws Exception {
        playSong("Tagged Song");

        assertTrue(service.isPlaying());
        assertFalse(shown(R.id.library_list_view));
        assertEquals("Tagged Song", text(R.id.song_name));
        assertEquals("Mp3 Artist", text(R.id.artist));
        assertEquals("Mp3 Album", text(R.id.album));
        // Tagged Song is the second of three in name order, hence 2 of 3; the duration is
        // TRACK_MILLIS shown as minutes and seconds.
        assertEquals("2 of 3", text(R.id.song_list_state_text));
        assertEquals("00:10", text(R.id.duration));
        assertFalse(shown(R.id.shuffle_icon));
        assertEquals(R.drawable.icon_play,
                shadowOf(((ImageView) pod.findViewById(R.id.state_icon)).getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) pod.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Mp3 Artist: Tagged Song", shadowOf(notifications).getNotification(3210).tickerText.toString());
        // The title is polled in real time for up to 5 s with pumps in between, since it may not
        // be set yet when the notification is; the loop stops as soon as it matches.
        for (long end = System.currentTimeMillis() + 5000; !"Mp3 Artist: Tagged Song".equals(pod.getTitle().toString())
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            host.pump();
        }
        assertEquals("Mp3 Artist: Tagged Song", pod.getTitle().toString());
        // Three seconds on the looper clock are played; the time view is then polled the same way
        // until it shows 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        for (long end = System.currentTimeMillis() + 5000; !"00:03".equals(text(R.id.current_time))
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            host.pump();
        }
        assertEquals("00:03", text(R.id.current_time));

        pod.onDialPress(DialEvent.EAST);
        host.pump();
        assertEquals("untagged.mp3", text(R.id.song_name));
        assertEquals("3 of 3", text(R.id.song_list_state_text));
        // untagged.mp3 has no artist tag, and its artist line must be hidden.
        assertFalse(shown(R.id.artist));
        pod.onDialPress(DialEvent.WEST);
        host.pump();
        assertEquals("Tagged Song", text(R.id.song_name));

        // South toggles between play and pause, and the state icon shows icon_pause while paused.
        pod.onDialPress(DialEvent.SOUTH);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.icon_pause,
                shadowOf(((ImageView) pod.findViewById(R.id.state_icon)).getDrawable()).getCreatedFromResId());
        pod.onDialPress(DialEvent.SOUTH);
        assertTrue(service.isPlaying());

        AudioManager audio = (AudioManager) pod.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // While playing, each scroll step moves the music stream volume by one and shows the
        // volume bar.
        pod.onDialScroll(1);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shown(R.id.volume_bar));
        // Centre switches the wheel to seeking: two scroll steps move the position by 2500 ms and
        // leave the volume alone. Holding and releasing west then takes exactly that back, with no
        // clock advance.
        pod.onDialPress(DialEvent.CENTER);
        int position = service.getCurrentPosition();
        pod.onDialScroll(2);
        host.pump();
        assertEquals(position + 2500, service.getCurrentPosition());
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        pod.onDialHold(DialEvent.WEST);
        pod.onDialRelease(DialEvent.WEST);
        host.pump();
        assertEquals(position, service.getCurrentPosition());

        // Sequential play wraps: after untagged.mp3, the last song, comes Ogg Song, the first, at
        // 1 of 3.
        finishTrack();
        assertEquals("untagged.mp3", text(R.id.song_name));
        finishTrack();
        assertEquals("Ogg Song", text(R.id.song_name));
        assertEquals("1 of 3", text(R.id.song_list_state_text));
    }

    @Test
    public void shuffleSongsAndNowPlayingFromTheRoot() {
        // With nothing playing, Now Playing keeps the root and its list showing.
        choose(pod, "Now Playing");
        assertEquals("SolvaRex+", header(pod));
        assertTrue(shown(R.id.library_list_view));

        // Shuffle Songs both stores the shuffle mode and starts playing; the first song may be any
        // of the three.
        choose(pod, "Shuffle Songs");
        host.pump();
        assertEquals("SHUFFLE", PreferenceManager.getDefaultSharedPreferences(pod).getString("playback_mode", null));
        assertTrue(service.isPlaying());
        assertTrue(shown(R.id.shuffle_icon));
        String playing = text(R.id.song_name);
        assertTrue(Arrays.asList("Ogg Song", "Tagged Song", "untagged.mp3").contains(playing));
        // After a track ends in shuffle, playback carries on.
        finishTrack();
        assertTrue(service.isPlaying());

        pod.onDialPress(DialEvent.NORTH);
        assertEquals("SolvaRex+", header(pod));
        assertTrue(shown(R.id.library_list_view));
        // Now Playing then opens the player on the track the service holds.
        choose(pod, "Now Playing");
        assertFalse(shown(R.id.library_list_view));
        assertEquals(service.getCurrentTrack().getName(), text(R.id.song_name));
    }

    @Test
    public void shuffleSongsOnAnEmptyLibraryIsTold() throws Exception {
        // The folder is changed in the preferences directly, not through Settings.
        // awaitPodActivity then returns the PodActivity on top, whether the old one or one opened
        // after the change.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("mp3_directory", temp.newFolder("empty").getPath() + "/").commit();
        pod = host.awaitPodActivity();
        choose(pod, "Shuffle Songs");
        // An empty library gives a toast and leaves the service stopped.
        assertEquals("Your music library contains no music.", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicService.getInstance().isPlaying());
    }

    @Test
    public void backlightTogglesThePreferenceAndTheScreen() {
        View wrapper = pod.findViewById(R.id.screen_view_wrapper);
        assertEquals(0xFF92C4FD, ((ColorDrawable) wrapper.getBackground()).getColor());
        choose(pod, "Backlight");
        // Read with true as the default, so the check passes only if a false was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(pod).getBoolean("display_backlight", true));
        // With the backlight off, the wrapper's background is no longer a plain colour.
        assertFalse(wrapper.getBackground() instanceof ColorDrawable);
        choose(pod, "Backlight");
        // Here the default is false, so only a stored true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(pod).getBoolean("display_backlight", false));
        assertEquals(0xFF92C4FD, ((ColorDrawable) wrapper.getBackground()).getColor());
    }

    @Test
    public void holdingCentreAddsThePlayingSongToANewPlaylist() {
        playSong("Tagged Song");
        // Holding centre while a song plays opens the playlist panel. It hides the screen and dial
        // wrappers as INVISIBLE, not GONE, so they keep their space.
        pod.onDialHold(DialEvent.CENTER);

        assertTrue(shown(R.id.playlist_view_placeholder));
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.screen_view_wrapper).getVisibility());
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.dial_view_wrapper).getVisibility());
        LinearLayout panel = pod.playlistView.getMenu();
        assertEquals("Mp3 Artist", ((TextView) panel.findViewById(R.id.artist)).getText().toString());
        ((EditText) panel.findViewById(R.id.new_playlist_name_field)).setText("Road trip");
        // The new playlist is written under its name, with one row linking it to the playing
        // song's location, and the panel then switches to that playlist.
        panel.findViewById(R.id.new_playlist_button).performClick();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(pod.getDatabasePath("MUSIC").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "MY_PLAYLISTS", "PLAYLIST_NAME = ?", new String[] { "Road trip" }));
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "MY_PLAYLIST_SONGS", "PLAYLIST_NAME = ? AND SONG_LOCATION = ?",
                    new String[] { "Road trip", service.getCurrentTrack().getLocation() }));
        } finally {
            db.close();
        }
        assertEquals("Road trip", pod.playlistView.getMenu().getPlaylist().getName());

        // Done hides the panel again and brings back the screen and the dial.
        panel.findViewById(R.id.playlist_done_button).performClick();
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.playlist_view_placeholder).getVisibility());
        assertTrue(shown(R.id.screen_view_wrapper));
        assertTrue(shown(R.id.dial_view_wrapper));
    }

    @Test
    public void phoneCallsPauseAndIdleResumes() {
        playSong("Tagged Song");
        TelephonyManager phone = (TelephonyManager) pod.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both pause, and idle resumes only a pause that a call caused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.isPlaying());

        // a call ending does not resume what the user paused
        pod.onDialPress(DialEvent.SOUTH);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.isPlaying());
    }

    @Test
    public void backThenExitShutsTheServiceDown() {
        playSong("Tagged Song");
        // Captured first, because after exit this player's shadow state, END, is what shows it was
        // released.
        MediaPlayer player = service.player;
        pod.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the dialog that back opens is the exit.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The pump lets DeviceHost destroy the service once it has stopped itself.
        host.pump();

        assertTrue(pod.isFinishing());
        assertTrue(service.stopped);
        assertFalse(service.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(MusicService.getInstance());
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) pod.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(3210));
        TelephonyManager phone = (TelephonyManager) pod.getSystemService(Context.TELEPHONY_SERVICE);
        // An idle call state after shutdown must not restart playback, which shows the phone
        // listener no longer acts.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.isPlaying());
    }
}
