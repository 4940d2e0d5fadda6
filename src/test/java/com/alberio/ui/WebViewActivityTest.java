/*
 * Checks that WebViewActivity loads its url extra, hands mailto links to a mail chooser and steps
 * back through web history. With no active network it swaps the web view for a connection-error
 * overlay, which a tap retries. Connectivity is faked through the shadow ConnectivityManager.
 */
package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.alberio.TestSupport;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 16: the web view screen. */
public class WebViewActivityTest extends TestSupport {
    private static final String PAGE = "https://fira-del-bolet.example/";

    /**
     * The activity is expected to read a null active network as offline; online is a connected
     * Wi-Fi network.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlOpensMailLinksInAChooserAndWalksBack() {
        WebViewActivity activity = start();
        WebView web = activity.findViewById(R.id.wvWeb);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.flWvConnectionError).getVisibility());

        // Returning true means the activity handles the mailto link itself: it must start a
        // chooser whose mail intent has the address as its first recipient.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:bolets@fira.example"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bolets@fira.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // When the web view has history to go back to, back calls goBack once and keeps the
        // activity open.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void offlineShowsTheOverlayWhichRetriesAndBackLeaves() {
        setOnline(false);
        WebViewActivity activity = start();
        WebView web = activity.findViewById(R.id.wvWeb);
        View overlay = activity.findViewById(R.id.flWvConnectionError);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // A tap while still offline keeps the overlay; once online, a tap hides the overlay, shows
        // the web view and loads the page again.
        overlay.performClick();
        idle(1100);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        setOnline(true);
        overlay.performClick();
        idle(1100);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // Going offline and then following a link must be caught and show the overlay, and back
        // then leaves the activity even though the web view could go back.
        setOnline(false);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://fira-del-bolet.example/programa"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
