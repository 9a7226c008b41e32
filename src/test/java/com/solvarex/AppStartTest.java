/*
 * Robolectric tests of app start-up through DeviceHost: the splash activity's scan, the root menu,
 * the empty-library message, battery icon updates and how PodActivity attaches to MusicService.
 * setUp sets SolvaRexMainActivity.minSplashMillis to zero so most tests don't wait, and tearDown
 * shuts down the host that every test creates.
 */
package com.solvarex;

import static com.solvarex.DeviceHost.header;
import static com.solvarex.DeviceHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private DeviceHost host;

    @Before
    public void setUp() {
        SolvaRexMainActivity.minSplashMillis = 0;
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void startScansTheFolderAndShowsTheRootMenu() throws Exception {
        host = new DeviceHost(80);
        File music = DeviceHost.withAudio(temp.newFolder("music"), "tagged.mp3", "tagged.ogg");
        // Raised here so the elapsed-time assertion below has a minimum to measure.
        SolvaRexMainActivity.minSplashMillis = 300;
        long started = System.currentTimeMillis();

        PodActivity pod = host.startOn(music);

        // The splash must stay up at least minSplashMillis even when the scan finishes sooner.
        assertTrue(System.currentTimeMillis() - started >= 300);
        assertNotNull(MusicService.getInstance());
        // The activity must use the same service instance that MusicService holds as its
        // singleton.
        assertSame(MusicService.getInstance(), pod.musicService);
        assertEquals("SolvaRex+", header(pod));
        assertEquals(Arrays.asList("Music", "Settings", "Shuffle Songs", "Backlight", "Extras", "Now Playing"), rows(pod));
        // Both audio files given to withAudio must end up as songs in the database.
        assertEquals(2, new DatabaseLibrarySource(pod).getAllSongs().size());
    }

    @Test
    public void turningTheDeviceDuringTheSplashKeepsItsOneScan() throws Exception {
        host = new DeviceHost(80);
        SolvaRexMainActivity.minSplashMillis = 300;
        ActivityController<SolvaRexMainActivity> splash = Robolectric.buildActivity(SolvaRexMainActivity.class).setup();
        Configuration turned = new Configuration(splash.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating during the splash must still give exactly one toast and then reach the root
        // menu.
        splash.configurationChange(turned);

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("SolvaRex+", header(host.awaitPodActivity()));
    }

    @Test
    public void anEmptyLibraryIsToldAndTheDefaultFolderStored() throws Exception {
        host = new DeviceHost(80);
        PodActivity pod = host.start();

        // With no folder chosen, the public Music directory plus a trailing slash is stored under
        // mp3_directory and named in the toast.
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/";
        assertEquals(folder, PreferenceManager.getDefaultSharedPreferences(pod).getString("mp3_directory", null));
        assertEquals("No music found in folder: " + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryIconFollowsTheBroadcasts() throws Exception {
        host = new DeviceHost(10);
        PodActivity pod = host.start();
        ImageView battery = (ImageView) pod.findViewById(R.id.device_battery);
        // The icon starts on low; pump delivers each broadcast, and the icon then follows it to
        // full and back to low.
        assertEquals(R.drawable.icon_battery_c_low, shadowOf(battery.getDrawable()).getCreatedFromResId());

        pod.sendBroadcast(new Intent("android.intent.action.BATTERY_OKAY"));
        host.pump();
        assertEquals(R.drawable.icon_battery_c_full, shadowOf(battery.getDrawable()).getCreatedFromResId());

        pod.sendBroadcast(new Intent("android.intent.action.BATTERY_LOW"));
        host.pump();
        assertEquals(R.drawable.icon_battery_c_low, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void podActivityWithoutServiceStartsItAndAttachesOnServiceReady() throws Exception {
        host = new DeviceHost(80);
        // Built before any service exists, so it has no controller yet.
        PodActivity early = Robolectric.buildActivity(PodActivity.class).setup().get();
        assertEquals(null, early.controller);

        PodActivity relaunched = host.awaitPodActivity();

        MusicService service = MusicService.getInstance();
        // Once the service is ready, the early activity is attached to it and shows the menu as
        // well.
        assertSame(service, early.musicService);
        assertEquals("SolvaRex+", header(early));
        assertSame(service, relaunched.musicService);
        // Binding with the play action returns a ServiceBinder holding that same instance.
        assertSame(service, ((ServiceBinder) service.onBind(new Intent("com.solvarex.intent.PLAY"))).service);
    }
}
