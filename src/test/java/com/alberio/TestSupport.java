/*
 * Base for the Robolectric tests. Before each test it makes sure an API server listens on the
 * loopback port taken from the api_url string, and if nothing answers there it starts one as a
 * child java process built from system properties. After each test it tears down Glide and empties
 * the static state of the listed classes. The launch helpers go from the splash screen to
 * MainActivity and keep its controller in main, so that leaveAndReturn can pause and resume that
 * same screen. The remaining helpers advance the main looper's clock, poll conditions and send
 * touches, scrolls and drawer slides.
 */
package com.alberio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.ui.MainActivity;
import com.alberio.ui.SplashActivity;
import com.bumptech.glide.Glide;
import com.jaumeg.lacuinadesempre.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the app in Robolectric against the replacement API server of stubs/server, which it starts
 * once at the address that the build wrote into api_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class TestSupport {
    /**
     * Classes whose static fields are reset after every test. Collections are emptied in place,
     * which works even on final fields, and other non-primitive, non-final statics are set to
     * null.
     */
    private static final String[] STATIC_STATE = {"com.alberio.utils.AppPreferences",
            "com.alberio.data.VolleySingleton", "com.alberio.data.ApiClient", "org.greenrobot.eventbus.EventBus",
            "com.google.firebase.messaging.FirebaseMessaging", "com.google.firebase.iid.FirebaseInstanceId",
            "com.google.firebase.analytics.FirebaseAnalytics", "com.facebook.appevents.AppEventsLogger"};

    /**
     * The process this class started. It stays null if a server was already listening when the
     * first test ran.
     */
    private static Process server;
    /**
     * Controller of the MainActivity that open built last; leaveAndReturn drives it.
     */
    private static ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        assertTrue("Build with -Dapi.url=http://127.0.0.1:PORT/api/", api.getHost().equals("127.0.0.1"));
        // This runs before every test but starts a process only when nothing answers on the port.
        // One server therefore serves the whole run until stopServer ends it.
        if (!listening(api.getPort())) {
            // The server runs from the ApiServer.java path given in api.server, with gson.jar on
            // the classpath. It receives the port and the data.json that sits beside that source,
            // so both properties must be set by the build.
            server = new ProcessBuilder("java", "-cp", System.getProperty("gson.jar"),
                    System.getProperty("api.server"), "" + api.getPort(),
                    System.getProperty("api.server").replace("ApiServer.java", "data.json"))
                    .inheritIO().start();
            Process started = server;
            // The hook holds its own reference, so it destroys this process even if server is
            // replaced by a later start.
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            // Polls every 100 ms for up to 30 s. On timeout the loop simply ends, with no
            // assertion.
            long end = System.currentTimeMillis() + 30000;
            while (!listening(api.getPort()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        }
    }

    /** Stops the server that the tests started, so requests fail until startServer runs again. */
    protected static void stopServer() throws Exception {
        server.destroy();
        // Waits for the process to exit, so the caller's next requests cannot reach it.
        server.waitFor();
    }

    private static boolean listening(int port) {
        // A completed connect means something listens on the port; any exception counts as not
        // listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Robolectric keeps classes between tests, so the singletons of one test are dropped. */
    @After
    public void resetSingletons() throws Exception {
        // Glide keeps its own singleton state and has its own teardown.
        Glide.tearDown();
        for (String name : STATIC_STATE) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Primitive statics are left alone. A collection is cleared even when its field is
                // final, while a final field that is not a collection stays as it is.
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    } else if (!Modifier.isFinal(field.getModifiers())) {
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 15 s of wall time. Each round advances the looper's clock by 50 ms and
        // sleeps 10 ms of real time, so replies from other threads, such as network responses, can
        // post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The check comes before each round, so a condition that already holds never fails,
            // and a timeout fails with the given name.
            assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Advances the paused main looper's clock by millis and runs everything that falls due in that
     * span.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Does what the launcher does: the splash screen, then the screen it opens. */
    protected static MainActivity launch() {
        // 600 ms of looper time lets the splash start its next activity, and that intent is then
        // opened as MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return open(next);
    }

    protected static MainActivity open(Intent intent) {
        // The toolbar's menu comes with the first frame, before any answer of the server on a device.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create().visible();
        idle(100);
        // main is set before the rest of the lifecycle runs, so leaveAndReturn always works on the
        // latest screen.
        main = controller;
        return controller.start().postCreate(null).resume().get();
    }

    /** The app goes to the background and comes back, the screen and its views kept. */
    protected static void leaveAndReturn() {
        // Needs open or launch to have run first, since it uses the controller they kept.
        main.pause().stop();
        idle(100);
        main.restart().resume();
        idle(100);
    }

    /** Opens the app and waits for the home screen with both strips filled from the server. */
    protected static MainActivity launchHome() {
        MainActivity activity = launch();
        // Both home lists must have at least one item; 300 ms more lets their rows lay out.
        waitFor("home strips", () -> count(activity, R.id.homeLastRv) > 0 && count(activity, R.id.homeCategoriesRv) > 0);
        idle(300);
        return activity;
    }

    protected static int count(MainActivity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Returns 0 while the list is absent or has no adapter, so it can be polled before the
        // screen exists.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Robolectric draws no frames, so a drawer's slide is driven here. */
    protected static void settle(DrawerLayout drawer) {
        // 40 rounds of 20 ms make 800 ms of looper time; in each round the drawer's scroller
        // computes its next position.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            idle(20);
        }
    }

    protected static Fragment screen(MainActivity activity) {
        // The screen is the fragment added under the tag main, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentByTag("main");
    }

    protected static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.fragmentFrontpageRv);
    }

    /** Scrolls a list to its end, as a finger does, so its scroll listener runs. */
    protected static void scrollToEnd(RecyclerView list) {
        // Aims at the last adapter position, then gives the smooth scroll 2 s of looper time to
        // run its steps and trigger the scroll listener.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(2000);
    }

    /** A tap on the row at that adapter position, through the list's touch handling. */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out, or findViewByPosition returns null. The tap lands at
        // its centre as a down and an up 50 ms apart, so the list's touch dispatch turns it into a
        // click.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    protected static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    protected static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        return view != null && view.isShown();
    }
}
