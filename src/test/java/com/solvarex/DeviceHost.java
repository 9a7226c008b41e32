/*
 * Stands in for the system around the app so tests can run it end to end. A test constructs one
 * host first, because the constructor fixes the battery broadcast and the media durations that
 * later steps read. It then calls start or startOn, and calls shutdown at its end. pump idles the
 * main looper and serves whatever the app started, and awaitPodActivity repeats it until the
 * player screen is on top. The static helpers read views and press the dial.
 */
package com.solvarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.widget.ListView;
import android.widget.TextView;

import com.solvarex.dial.DialEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the device's part of running the app under Robolectric, and no more: creates MusicService
 * and runs its onStartCommand when the app starts it, destroys it once it stops itself, opens the
 * activities the app starts, keeps a sticky ACTION_BATTERY_CHANGED as a phone has, and gives
 * Robolectric's MediaPlayer a duration for each file it opens.
 */
final class DeviceHost {

    /**
     * Every file the shadow player opens reports this length, so a track shows as 00:10 and idling
     * TRACK_MILLIS + 1 ms plays one to its end.
     */
    static final int TRACK_MILLIS = 10000;

    final Application app = RuntimeEnvironment.getApplication();

    /** The activity opened last. */
    Activity top;

    /**
     * Built by pump when the app starts the service; null before that and again after pump
     * destroys it.
     */
    private ServiceController<MusicService> service;

    DeviceHost(int batteryLevel) {
        // Sticky, so receivers registered later still get it; over a scale of 100, a level of 80
        // reads as 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // A preparation delay of zero, so a prepared player is ready without advancing the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
    }

    /**
     * Delivers what is queued on the main thread, then serves the services and activities the app
     * started meanwhile.
     */
    void pump() {
        ShadowApplication device = shadowOf(app);
        // Repeats while a pass served anything, since a started service or activity can post more
        // work or start more components; a pass that serves nothing ends the loop.
        for (boolean served = true; served;) {
            shadowOf(Looper.getMainLooper()).idle();
            served = false;
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            Intent intent;
            while ((intent = device.getNextStartedService()) != null) {
                // A service is built only when none exists; otherwise the intent goes to the
                // running instance. onStartCommand always gets flags 0 and start id 1.
                if (MusicService.getInstance() == null) {
                    service = Robolectric.buildService(MusicService.class, intent).create();
                }
                MusicService.getInstance().onStartCommand(intent, 0, 1);
                served = true;
            }
            while ((intent = device.getNextStartedActivity()) != null) {
                top = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                served = true;
            }
        }
    }

    /**
     * Launches SolvaRexMainActivity and serves the app until the splash has opened PodActivity.
     */
    PodActivity start() throws InterruptedException {
        top = Robolectric.buildActivity(SolvaRexMainActivity.class).setup().get();
        return awaitPodActivity();
    }

    /**
     * Stores the folder as the music folder, as the Settings screen would, and starts the app.
     */
    PodActivity startOn(File folder) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mp3_directory", folder.getAbsolutePath() + "/").commit();
        return start();
    }

    PodActivity awaitPodActivity() throws InterruptedException {
        // Polls on the wall clock, sleeping 10 ms between pumps, so work not driven by the looper
        // has time to land; after 30 s it fails the test rather than hang it.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            pump();
            if (top instanceof PodActivity) {
                return (PodActivity) top;
            }
        }
        throw new AssertionError("PodActivity was not opened");
    }

    /**
     * Ends the service and its progress thread, as a run or test must at its end.
     */
    void shutdown() {
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().shutdown();
            // Lets pump destroy the controller if the service stopped itself.
            pump();
        }
    }

    /**
     * Copies the named test audio files into the folder.
     */
    static File withAudio(File folder, String... names) throws IOException {
        for (String name : names) {
            try (InputStream in = DeviceHost.class.getResourceAsStream("/audio/" + name)) {
                // A missing resource gives a null stream and Files.copy throws; an existing file
                // of that name is overwritten.
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    static String text(Activity pod, int id) {
        return ((TextView) pod.findViewById(id)).getText().toString();
    }

    static String header(Activity pod) {
        return text(pod, R.id.state_text);
    }

    static List<String> rows(Activity pod) {
        ListView list = (ListView) pod.findViewById(R.id.library_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    /**
     * Turns the wheel to the named row and presses the centre, as a user opens it.
     */
    static void choose(PodActivity pod, String row) {
        int index = rows(pod).indexOf(row);
        if (index < 0) {
            throw new AssertionError(row + " is not in " + rows(pod));
        }
        // Scrolling back ten first puts the cursor on the first row when it was within ten of it,
        // since the cursor stops at the list ends; the index then counts from the top, e.g. Songs
        // at index 2 of Artists, Albums, Songs gives -10, then 2, then a centre press.
        pod.onDialScroll(-10);
        pod.onDialScroll(index);
        pod.onDialPress(DialEvent.CENTER);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Only explicit intents work here, as the class comes from the intent's component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
