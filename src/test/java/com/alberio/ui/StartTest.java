/*
 * Checks that the splash screen starts the main activity once after a delay, including when the
 * user leaves and returns before the delay ends. Also checks the counts that home shows in its
 * category and recent-recipe strips.
 */
package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alberio.TestSupport;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1 and 4: the splash screen opens the main screen once, which shows home from the server. */
public class StartTest extends TestSupport {

    @Test
    public void splashOpensMainOnceAfterHalfASecond() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing has started at 400 ms and MainActivity has started by 600 ms; a later stop and
        // start of the splash must not start it again.
        idle(400);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.stop().start();
        idle(600);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashWithinHalfASecondOpensMainOnlyOnReturn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(200);
        // Stopped at 200 ms, the splash starts nothing while away; on return it waits again and
        // then starts MainActivity.
        splash.pause().stop();
        idle(600);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        idle(600);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheServersStrips() {
        MainActivity activity = launchHome();
        // Expects 3 categories and 5 recent recipes from the data that home loads.
        assertEquals(3, count(activity, R.id.homeCategoriesRv));
        assertEquals(5, count(activity, R.id.homeLastRv));
        assertTrue(shown(activity, R.id.flMain));
    }
}
