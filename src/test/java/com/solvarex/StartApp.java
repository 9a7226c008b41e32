/*
 * Starts the app in its DeviceHost and prints the state label and each library list row to
 * standard output, so a run shows what the screen holds.
 */
package com.solvarex;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in its host on the music folder named by
 * -Dsolvarex.music, or on the device's own Music folder, and prints what the screen shows. No test:
 * surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        DeviceHost host = new DeviceHost(80);
        String folder = System.getProperty("solvarex.music");
        try {
            // Without the property the host uses its default start; otherwise it opens on the
            // given folder.
            PodActivity pod = folder == null ? host.start() : host.startOn(new File(folder));
            System.out.println("=== " + ((TextView) pod.findViewById(R.id.state_text)).getText());
            ListView list = (ListView) pod.findViewById(R.id.library_list_view);
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + list.getItemAtPosition(i));
            }
        } finally {
            host.shutdown();
        }
    }
}
