/*
 * Checks the Settings screen, reached from the player's root menu through choose and a pump that
 * makes it host.top. One test checks which folders under the card are offered as music folders.
 * The other changes each preference while a player screen is open. It checks that the open
 * PodActivity follows each change, that a destroyed one does not, and that changing the folder
 * stops playback and reopens the player on the new library.
 */
package com.solvarex;

import static com.solvarex.DeviceHost.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.solvarex.dial.ClickWheel;
import com.solvarex.dial.DialEvent;
import com.solvarex.dial.DialView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private DeviceHost host;
    private PodActivity pod;

    @Before
    public void setUp() throws Exception {
        SolvaRexMainActivity.minSplashMillis = 0;
        host = new DeviceHost(80);
        File music = DeviceHost.withAudio(temp.newFolder("music"), "tagged.mp3", "tagged.ogg");
        pod = host.startOn(music);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private SettingsActivity openSettings() {
        choose(pod, "Settings");
        host.pump();
        // The pump serves the activity start that choosing Settings made, so the top activity is
        // the settings screen.
        return (SettingsActivity) host.top;
    }

    @Test
    public void musicFolderChoicesAreTheFoldersUnderTheCard() throws Exception {
        // A unique name per run, so folders left by an earlier run cannot match; the dot-prefixed
        // twin must be left out of the choices.
        String name = "solvarex-" + System.nanoTime();
        File shown = new File("/mnt/sdcard/" + name);
        File hidden = new File("/mnt/sdcard/." + name);
        assertTrue(shown.mkdirs() && hidden.mkdirs());
        try {
            ListPreference folders = (ListPreference) openSettings().findPreference("mp3_directory");
            List<CharSequence> entries = Arrays.asList(folders.getEntries());
            List<CharSequence> values = Arrays.asList(folders.getEntryValues());
            // Values keep the full /mnt/sdcard path with a trailing slash, while the entry shown
            // drops /mnt. If the folder were missing, indexOf gives -1 and get throws instead of
            // failing an assert.
            int index = values.indexOf("/mnt/sdcard/" + name + "/");
            assertEquals("/sdcard/" + name + "/", entries.get(index));
            assertFalse(values.contains("/mnt/sdcard/." + name + "/"));
            assertEquals(entries.size(), values.size());
        } finally {
            // Removed even when an assertion fails, since these folders sit outside the temporary
            // folder rule.
            shown.delete();
            hidden.delete();
        }
    }

    @Test
    public void eachChangeReachesTheOpenPlayer() throws Exception {
        choose(pod, "Music");
        choose(pod, "Songs");
        choose(pod, "Tagged Song");
        host.pump();
        for (int i = 0; i < 3; i++) {
            pod.onDialPress(DialEvent.NORTH);
        }
        // a player screen that was closed no longer follows the settings
        ActivityController<PodActivity> closed = Robolectric.buildActivity(PodActivity.class).setup();
        // Taken before destroy, so its click volume can still be read afterwards.
        ClickWheel closedWheel = ((DialView) closed.get().findViewById(R.id.dial)).getWheel();
        closed.pause().stop().destroy();
        SettingsActivity settings = openSettings();

        ((ListPreference) settings.findPreference("playback_mode")).setValue("SHUFFLE");
        // The open player shows or hides its shuffle icon as soon as the preference value is set.
        assertEquals(View.VISIBLE, pod.findViewById(R.id.shuffle_icon).getVisibility());
        ((ListPreference) settings.findPreference("playback_mode")).setValue("SEQUENTIAL");
        assertEquals(View.INVISIBLE, pod.findViewById(R.id.shuffle_icon).getVisibility());

        // The volume is written straight to the preferences. The private clickVolume field is read
        // by reflection and expected at a tenth of the stored value, 7 giving 0.7, while the
        // closed player's wheel keeps 0.2.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putInt("clickwheel_volume", 7).commit();
        Field volume = ClickWheel.class.getDeclaredField("clickVolume");
        volume.setAccessible(true);
        assertEquals(0.7f, volume.getFloat(((DialView) pod.findViewById(R.id.dial)).getWheel()), 0.0001f);
        assertEquals(0.2f, volume.getFloat(closedWheel), 0.0001f);

        View wrapper = pod.findViewById(R.id.screen_view_wrapper);
        ((CheckBoxPreference) settings.findPreference("display_backlight")).setChecked(false);
        assertFalse(wrapper.getBackground() instanceof ColorDrawable);
        ((CheckBoxPreference) settings.findPreference("display_backlight")).setChecked(true);
        assertTrue(wrapper.getBackground() instanceof ColorDrawable);

        // Changing the folder finishes the player and empties the service's playlist, and the same
        // service then serves the PodActivity that opens afterwards.
        MusicService service = MusicService.getInstance();
        File other = DeviceHost.withAudio(temp.newFolder("other"), "untagged.mp3");
        ((ListPreference) settings.findPreference("mp3_directory")).setValue(other.getPath() + "/");
        assertTrue(pod.isFinishing());
        assertEquals(0, service.getPlaylistSize());
        assertEquals(null, service.getCurrentTrack());

        PodActivity reopened = host.awaitPodActivity();
        assertNotSame(pod, reopened);
        assertSame(service, reopened.musicService);
        // only the splash scans: the new folder's one song shows that it ran
        assertEquals(1, new DatabaseLibrarySource(reopened).getAllSongs().size());
    }
}
