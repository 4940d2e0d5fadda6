/*
 * Drives the main activity under Robolectric to check three things: when the rate prompt shows as
 * link intents are handled, where each help row sends the user, and how drawer items, toolbar
 * icons, the logo and back move between screens. Results are read off shadows.
 * getNextStartedActivity removes the intent it returns, so each check sees the intent started by
 * the click just before it.
 */
package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alberio.TestSupport;
import com.alberio.utils.AppPreferences;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 14 and 19: the rate prompt, the help screen and the navigation. */
public class NavigationTest extends TestSupport {

    /**
     * Gives the prompt only while it is showing, so a dismissed prompt counts as none; the cast
     * fails if the latest dialog is not an AlertDialog.
     */
    private static AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void ratePromptFollowsTheFibonacciThresholdsUntilAccepted() {
        MainActivity activity = launchHome();
        assertNull(rateDialog());
        activity.handleLinkIntent();
        idle(100);
        // The first link handled after launch must already show the prompt and leave the stored
        // step at 4.
        assertEquals(4, AppPreferences.getInstance(activity).getFibonacciStep());
        // Declining starts nothing and does not end the cycle: the next handled link is expected
        // to prompt again.
        rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertNull(rateDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.handleLinkIntent();
        idle(100);
        // Accepting opens a market details URI, and after that ten more opens must show no prompt.
        rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details"));
        // Forgets the dialogs shown so far, so only a dialog raised by the opens below could be
        // found.
        ShadowDialog.reset();
        for (int open = 0; open < 10; open++) {
            activity.handleLinkIntent();
        }
        idle(100);
        assertNull(rateDialog());
    }

    @Test
    public void helpRowsOpenMailLegalPagesAndSocialLinks() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.drawerHelpItem).performClick();
        waitFor("help", () -> screen(activity) instanceof HelpFragment && shown(activity, R.id.flHelpMail));
        activity.findViewById(R.id.flHelpMail).performClick();
        // Mail goes through a chooser whose EXTRA_INTENT is the ACTION_SEND intent, with help_mail
        // as its first recipient.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.help_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.flHelpLegalAdvice).performClick();
        Intent legal = shadowOf(activity).getNextStartedActivity();
        // The legal pages open the in-app WebViewActivity with the page in the url extra; only the
        // end of the path is checked.
        assertEquals(WebViewActivity.class.getName(), legal.getComponent().getClassName());
        assertTrue(legal.getStringExtra("url").endsWith("/info/270"));
        activity.findViewById(R.id.flHelpPrivacy).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/info/273"));
        for (int row : new int[]{R.id.flHelpInsa, R.id.flHelpFb, R.id.flHelpPinterest}) {
            activity.findViewById(row).performClick();
            Intent social = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, social.getAction());
            assertTrue(social.getDataString().startsWith("https://www."));
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity activity = launchHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Pairs each drawer row's view id with the fragment class it must show; home comes last,
        // so the loop ends back on home.
        Object[][] items = {{R.id.drawerCategoriesItem, CategoriesFragment.class}, {R.id.drawerHelpItem, HelpFragment.class},
                {R.id.drawerLastRecipesItem, FrontpageFragment.class}, {R.id.drawerHomeItem, HomeFragment.class}};
        for (Object[] item : items) {
            // The toolbar home button opens the start drawer, and settle() runs before each read
            // of the drawer's state.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            activity.findViewById((int) item[0]).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            waitFor("screen of " + item[1], () -> ((Class<?>) item[1]).isInstance(screen(activity)) && shown(activity, R.id.flMain));
        }
        // Settings is a separate activity, so it shows up in the started-intent queue rather than
        // as a fragment.
        activity.findViewById(R.id.drawerConfigItem).performClick();
        assertEquals(ConfigurationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));
    }

    @Test
    public void toolbarIconsLogoAndBackFollowTheBackStackRules() {
        MainActivity activity = launchHome();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(R.id.icFavorites);
        waitFor("saved", () -> screen(activity) instanceof FrontpageFragment);
        shadowOf(activity).clickMenuItem(R.id.icSearch);
        waitFor("search", () -> screen(activity) instanceof SearchFragment);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // With the drawer open, back only closes it and the search screen stays.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(screen(activity) instanceof SearchFragment);
        // The next back must land on home, skipping the saved screen that was pushed before
        // search.
        activity.onBackPressed();
        idle(300);
        assertTrue(screen(activity) instanceof HomeFragment);

        shadowOf(activity).clickMenuItem(R.id.icSearch);
        waitFor("search", () -> screen(activity) instanceof SearchFragment);
        // The logo returns home with one back stack entry left, and back from there finishes the
        // activity.
        activity.findViewById(R.id.ivLogoToolbar).performClick();
        waitFor("home", () -> screen(activity) instanceof HomeFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
