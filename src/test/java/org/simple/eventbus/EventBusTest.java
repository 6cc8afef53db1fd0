/*
 * Tests tag-based dispatch through EventBus.getDefault(). A post reaches every @Subscriber method
 * with the tag whose parameter accepts the event, including private methods of a superclass. An
 * overridden method runs only once, as the subclass version, and a second register of the same
 * object adds no second delivery. A subscriber that throws does not make post throw. Posts from
 * another thread are delivered only when the main looper runs.
 */
package org.simple.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * got collects one line per delivery so the tests can compare what arrived.
     */
    static class Screen {
        final List<String> got = new ArrayList<String>();

        @Subscriber(tag = "refresh")
        private void onAnything(Object event) {
            got.add("base " + event);
        }

        @Subscriber(tag = "refresh")
        public void onText(String event) {
            got.add("base text " + event);
        }
    }

    static class HomeScreen extends Screen {
        @Subscriber(tag = "refresh")
        private void onNumber(Integer event) {
            got.add("home " + event);
        }

        @Subscriber(tag = "refresh")
        @Override
        public void onText(String event) {
            got.add("home text " + event);
        }

        @Subscriber(tag = "other")
        private void onOther(String event) {
            // The test only needs post("b", "other") to return normally.
            throw new IllegalStateException("logged, not rethrown");
        }
    }

    @Test
    public void postReachesMethodsWithTheTagWhoseParameterTakesTheEventOncePerObject() throws Exception {
        final HomeScreen screen = new HomeScreen();
        EventBus.getDefault().register(screen);
        // The second register must not add a second delivery; the expected lists below hold each
        // line once.
        EventBus.getDefault().register(screen);

        EventBus.getDefault().post("a", "refresh");
        EventBus.getDefault().post(7, "refresh");
        EventBus.getDefault().post("b", "other");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(8, "refresh");
            }
        });
        worker.start();
        worker.join();
        // "a" is a String, so it reaches onAnything and the HomeScreen onText only; the base
        // onText is overridden, so "base text a" never appears. 7 reaches onAnything and onNumber.
        // Nothing from the worker thread's post of 8 has arrived yet.
        assertEquals(sorted("base a", "home text a", "base 7", "home 7"), sorted(screen.got));

        // Idling the main looper runs the delivery queued by the worker thread, which adds "base
        // 8" and "home 8".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sorted("base a", "home text a", "base 7", "home 7", "base 8", "home 8"), sorted(screen.got));
        // getDefault() is shared by every test, so the registration would otherwise outlive this
        // one.
        EventBus.getDefault().unregister(screen);
    }

    @Test
    public void nothingArrivesAfterUnregister() {
        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        EventBus.getDefault().unregister(screen);

        EventBus.getDefault().post("a", "refresh");
        // Collections.emptyList() equals an empty ArrayList under List equality.
        assertEquals(Collections.<String>emptyList(), screen.got);
    }

    /**
     * Both sides are sorted because the order in which matching methods run is not asserted.
     */
    private static List<String> sorted(String... items) {
        return sorted(Arrays.asList(items));
    }

    private static List<String> sorted(List<String> items) {
        List<String> copy = new ArrayList<String>(items);
        Collections.sort(copy);
        return copy;
    }
}
