/*
 * Checks that touches on the on-screen dial reach the wheel's listener as scrolls, presses, holds
 * and releases, and that turning it moves the menu cursor. setUp starts the app and requires the
 * dial to be laid out, because touch places every point from the dial's current size. tearDown
 * ends the service that start brought up.
 */
package com.solvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solvarex.dial.DialEvent;
import com.solvarex.dial.DialListener;
import com.solvarex.dial.DialView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private DeviceHost host;
    private PodActivity pod;
    private DialView dial;

    @Before
    public void setUp() throws Exception {
        // Set before start so the splash hands over without a minimum wait.
        SolvaRexMainActivity.minSplashMillis = 0;
        host = new DeviceHost(80);
        pod = host.start();
        dial = (DialView) pod.findViewById(R.id.dial);
        assertTrue(dial.getWidth() > 0 && dial.getHeight() > 0);
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** Touches the ring at the given angle (degrees clockwise from east), or the centre for null. */
    private void touch(int action, Integer degrees) {
        // The ring sits 40% of the smaller side out from the centre. Screen y grows downward, so
        // angles turn clockwise: on a 400 by 400 dial, 90 degrees gives (200, 360), below the
        // centre, and -90 gives (200, 40), above it.
        float radius = Math.min(dial.getWidth(), dial.getHeight()) * 0.4f;
        double angle = degrees == null ? 0 : Math.toRadians(degrees);
        float x = dial.getWidth() / 2f + (degrees == null ? 0 : (float) (radius * Math.cos(angle)));
        float y = dial.getHeight() / 2f + (degrees == null ? 0 : (float) (radius * Math.sin(angle)));
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(Integer degrees) {
        touch(MotionEvent.ACTION_DOWN, degrees);
        touch(MotionEvent.ACTION_UP, degrees);
    }

    @Test
    public void touchesBecomeScrollsPressesHoldsAndReleases() {
        List<String> calls = new ArrayList<>();
        dial.getWheel().setListener(new DialListener() {
            public void onDialScroll(int delta) {
                calls.add("scroll " + delta);
            }

            public void onDialPress(DialEvent e) {
                calls.add("press " + e);
            }

            public void onDialHold(DialEvent e) {
                calls.add("hold " + e);
            }

            public void onDialRelease(DialEvent e) {
                calls.add("release " + e);
            }
        });

        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 35);
        touch(MotionEvent.ACTION_MOVE, 0);
        // From -170 to 170 the finger crosses the west edge where the angle wraps; the expected
        // scroll -1 shows this counts as a short backward turn, not a near full circle.
        touch(MotionEvent.ACTION_MOVE, -170);
        touch(MotionEvent.ACTION_MOVE, 170);
        touch(MotionEvent.ACTION_UP, 170);
        // Taps at the centre, top, bottom, left and right must give CENTER, NORTH, SOUTH, WEST and
        // EAST, in that order.
        tap(null);
        tap(-90);
        tap(90);
        tap(180);
        tap(0);
        touch(MotionEvent.ACTION_DOWN, -90);
        // Three seconds on the main looper's clock turn the touch into a hold, and the up that
        // follows gives a release rather than a press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(MotionEvent.ACTION_UP, -90);

        assertEquals(Arrays.asList("scroll 2", "scroll -2", "scroll -11", "scroll -1", "press CENTER", "press NORTH",
                "press SOUTH", "press WEST", "press EAST", "hold NORTH", "release NORTH"), calls);
    }

    @Test
    public void turningMovesTheCursorAndTheCentreOpensTheRow() {
        touch(MotionEvent.ACTION_DOWN, 0);
        // Moves of 14 and 18 degrees, each smaller than the 35-degree turn that gave two scrolls
        // in the test above.
        touch(MotionEvent.ACTION_MOVE, 14);
        touch(MotionEvent.ACTION_MOVE, 28);
        touch(MotionEvent.ACTION_MOVE, 42);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_UP, 60);
        tap(null);
        assertEquals("Extras", DeviceHost.header(pod));
        assertEquals(Arrays.asList("Snake"), DeviceHost.rows(pod));
    }
}
