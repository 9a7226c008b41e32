/*
 * Drives the Snake game in a Robolectric-hosted PodActivity only through dial presses and scrolls.
 * Each test opens Extras in setUp, enters Snake, and advances time by idling the main looper. It
 * checks the game state label and the wrapper's visibility as the game runs, pauses, turns and
 * hits a wall. tearDown shuts the host down so no looper work leaks into the next test.
 */
package com.solvarex;

import static com.solvarex.DeviceHost.choose;
import static com.solvarex.DeviceHost.header;
import static com.solvarex.DeviceHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.solvarex.dial.DialEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnakeTest {

    private DeviceHost host;
    private PodActivity pod;

    @Before
    public void setUp() throws Exception {
        // Set before host.start() so the launch it governs already sees zero.
        SolvaRexMainActivity.minSplashMillis = 0;
        host = new DeviceHost(80);
        pod = host.start();
        choose(pod, "Extras");
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private String state() {
        return DeviceHost.text(pod, R.id.snake_state_text);
    }

    private void ticks(int count) {
        // One tick is taken as 250 ms of looper time, so ticks(13) idles 3250 ms and runs every
        // callback due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250L * count));
    }

    @Test
    public void theGameRunsPausesTurnsAndEndsOnTheWall() {
        choose(pod, "Snake");
        assertEquals("Snake", header(pod));
        assertEquals(View.VISIBLE, pod.findViewById(R.id.snake_wrapper).getVisibility());
        assertEquals("Score: 0", state());

        pod.onDialPress(DialEvent.CENTER);
        assertEquals("Paused", state());
        // Forty ticks idled while paused leave the label unchanged, which shows the game loop does
        // not advance.
        ticks(40);
        assertEquals("Paused", state());
        pod.onDialPress(DialEvent.CENTER);
        assertEquals("Score: 0", state());

        // from the third of sixteen columns, heading right, the wall is fourteen cells away
        ticks(13);
        assertTrue(state(), state().startsWith("Score: "));
        // a tick may wait a frame behind a relayout when the score changes
        ticks(2);
        assertTrue(state(), state().startsWith("Game over"));
        // After game over, any scroll returns to Extras, whose list still holds only Snake, and
        // hides the game view.
        pod.onDialScroll(1);
        assertEquals("Extras", header(pod));
        assertEquals(Arrays.asList("Snake"), rows(pod));
        assertEquals(View.GONE, pod.findViewById(R.id.snake_wrapper).getVisibility());

        // one step right turns it down, from the middle row of twelve
        choose(pod, "Snake");
        assertEquals("Score: 0", state());
        // A scroll while running turns the snake; 5 ticks keep it alive and 2 more reach the
        // bottom edge.
        pod.onDialScroll(1);
        ticks(5);
        assertTrue(state(), state().startsWith("Score: "));
        ticks(2);
        assertTrue(state(), state().startsWith("Game over"));
    }

    @Test
    public void topLeavesTheGameAndStopsIt() {
        choose(pod, "Snake");
        pod.onDialPress(DialEvent.NORTH);
        assertEquals("Extras", header(pod));
        assertEquals(View.GONE, pod.findViewById(R.id.snake_wrapper).getVisibility());
        // Idling after leaving with the score still at 0 shows the loop was stopped, not left
        // running unseen.
        ticks(40);
        assertEquals("Score: 0", state());
    }
}
