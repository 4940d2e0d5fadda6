/*
 * Opens MainActivity with a link extra and checks the detail screens that the server's data fills.
 * These are a recipe with its right drawer, the steps pager with its progress bar and remembered
 * page, and an article built from blocks and ranked site lists. The tests also cover how links in
 * web views and in text views are routed. openLink and shownText shorten opening a screen and
 * reading trimmed text anywhere in the window, and tapLink reaches a link through the text view's
 * movement method, at the link's own position.
 */
package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.alberio.TestSupport;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 9, 10 and 11: the recipe, its steps and an article. */
public class DetailScreensTest extends TestSupport {

    /**
     * Opens the screen for a link through the link extra, the same extra a tapped notification
     * carries.
     */
    private static MainActivity openLink(String link) {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", link));
    }

    private static String shownText(MainActivity activity, int id) {
        // Searches the whole decor view, so views in the drawers are found too, and trims the text
        // so that surrounding whitespace does not affect comparisons.
        return text(activity.getWindow().getDecorView(), id).getText().toString().trim();
    }

    @Test
    public void recipeScreenShowsTheRecipeAndFillsTheRightDrawer() {
        MainActivity activity = openLink("https://kitchenportal.example/receptes/canelons");
        waitFor("recipe", () -> screen(activity) instanceof RecipeFragment);
        idle(300);
        assertEquals("Canelons de Sant Esteve", shownText(activity, R.id.tvRecipeTitle));
        assertEquals("Més d'una hora", shownText(activity, R.id.tvRecipeFilterTime));
        assertEquals("Difícil", shownText(activity, R.id.tvRecipeFilterDifficulty));
        assertEquals("Segons plats", shownText(activity, R.id.tvRecipeFilterCategory));
        assertEquals("Canelons de Sant Esteve és una recepta de sempre de la cuina catalana.", shownText(activity, R.id.tvRecipeIntro));
        assertEquals("Vi negre del priorat", shownText(activity, R.id.tvRecipeDrinkTitle));
        // The drink title appears both on the recipe screen and in the right drawer, so both were
        // filled from the same recipe.
        assertEquals("Vi negre del priorat", shownText(activity, R.id.tvRightDrawerDrinkTitle));
        assertTrue(shownText(activity, R.id.tvRightDrawerIngredients).contains("Oli d'oliva"));
        // While a recipe is shown, the footer names the steps screen, and clicking it opens
        // StepsFragment.
        assertEquals(getString(R.string.recipe_steps), shownText(activity, R.id.tvFooterMain));
    }

    @Test
    public void stepsPagerCountsPagesFollowsTapsAndRemembersThePage() {
        MainActivity activity = openLink("https://kitchenportal.example/receptes/canelons");
        waitFor("recipe", () -> screen(activity) instanceof RecipeFragment && shown(activity, R.id.flMain));
        activity.findViewById(R.id.flFooterMain).performClick();
        waitFor("steps", () -> screen(activity) instanceof StepsFragment && activity.findViewById(R.id.stepsPager) != null);
        ViewPager pager = activity.findViewById(R.id.stepsPager);
        // The pager holds 13 + 2 + 1 = 16 pages, and the label counts from 1, so index 4 reads 5 /
        // 16.
        assertEquals(13 + 2 + 1, pager.getAdapter().getCount());
        assertEquals("1 / 16", shownText(activity, R.id.stepsProgressTv));
        pager.setCurrentItem(4);
        idle(100);
        assertEquals("5 / 16", shownText(activity, R.id.stepsProgressTv));

        // A down event at the middle of the progress bar's width moves the pager to index 8 of 16,
        // read as 9 / 16. 500 ms lets the move settle.
        View bar = activity.findViewById(R.id.stepsPbFl);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        idle(500);
        assertEquals(8, pager.getCurrentItem());
        assertEquals("9 / 16", shownText(activity, R.id.stepsProgressTv));

        // On the steps screen the footer opens the right (END) drawer, and back closes the drawer
        // first. settle drives each slide to its end.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.flFooterMain).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        // A second back returns to the recipe. Reopening the steps must restore index 8, so the
        // page outlives the fragment.
        activity.onBackPressed();
        waitFor("recipe again", () -> screen(activity) instanceof RecipeFragment);
        activity.findViewById(R.id.flFooterMain).performClick();
        waitFor("steps again", () -> screen(activity) instanceof StepsFragment && activity.findViewById(R.id.stepsPager) != null);
        idle(300);
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.stepsPager)).getCurrentItem());
    }

    @Test
    public void articleShowsItsBlocksAndSiteListsAndOpensVideos() {
        MainActivity activity = openLink("https://kitchenportal.example/articles/forns");
        waitFor("article", () -> screen(activity) instanceof ArticleFragment);
        idle(300);
        assertEquals("Els millors forns de pa de Catalunya", shownText(activity, R.id.tvArticleTitle));
        ViewGroup blocks = activity.findViewById(R.id.llArticle);
        // Three blocks are expected: two WebViews and then a site list whose entries are numbered
        // downward, 3 first and 1 last.
        assertEquals(3, blocks.getChildCount());
        assertTrue(blocks.getChildAt(0) instanceof WebView);
        assertTrue(blocks.getChildAt(1) instanceof WebView);
        View siteList = blocks.getChildAt(2);
        assertEquals("Rànquing de forns", text(siteList, R.id.listTitle).getText().toString());
        ViewGroup entries = siteList.findViewById(R.id.llListEntries);
        assertEquals("3", text(entries.getChildAt(0), R.id.tvEntryPosition).getText().toString());
        assertEquals("Forn Vell", text(entries.getChildAt(0), R.id.tvEntryTitle).getText().toString());
        Spanned body = (Spanned) text(entries.getChildAt(0), R.id.tvEntryBody).getText();
        // Entry bodies keep their links as URLSpans.
        assertEquals("https://kitchenportal.example/receptes/canelons", body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
        assertEquals("1", text(entries.getChildAt(2), R.id.tvEntryPosition).getText().toString());
        // The second entry has a video frame; clicking it starts an intent with a vnd.youtube data
        // URI.
        View video = entries.getChildAt(1).findViewById(R.id.flEntryYoutube);
        assertTrue(video.isShown());
        video.performClick();
        assertEquals("vnd.youtube:kJQP7kiw5Fk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void articleLinksOpenSiteItemsInTheAppAndOthersInTheWebView() {
        MainActivity activity = openLink("https://kitchenportal.example/articles/temporada");
        waitFor("article", () -> screen(activity) instanceof ArticleFragment);
        WebView block = (WebView) ((ViewGroup) activity.findViewById(R.id.llArticle)).getChildAt(0);
        // The client is called directly, and true means the WebView does not load the address
        // itself. An outside page opens the web screen with the url extra, an image address is
        // taken but starts nothing, and a site recipe link opens RecipeFragment.
        WebViewClient client = shadowOf(block).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(block, "https://fira-del-bolet.example/programa"));
        assertEquals("https://fira-del-bolet.example/programa", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(client.shouldOverrideUrlLoading(block, "https://fira-del-bolet.example/cartell.jpg"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(block, "https://kitchenportal.example/receptes/trinxat"));
        waitFor("recipe", () -> screen(activity) instanceof RecipeFragment);
        assertEquals("Trinxat de la Cerdanya", shownText(activity, R.id.tvRecipeTitle));
    }

    /** A tap on the link of that index in a text, through its movement method. */
    private static void tapLink(TextView view, int index) {
        Spannable text = (Spannable) view.getText();
        // One past the span's start puts the point inside the link rather than on its edge.
        int offset = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[index]) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout positions are relative to the text, so the total paddings are added to get view
        // coordinates; y is the middle of the link's line.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        // A single up event goes straight to the movement method, without the view's own touch
        // handling.
        view.getMovementMethod().onTouchEvent(view, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linksInTextOpenSiteItemsInTheAppAndOthersInTheWebView() {
        MainActivity activity = openLink("https://kitchenportal.example/receptes/escalivada");
        waitFor("recipe", () -> screen(activity) instanceof RecipeFragment && shown(activity, R.id.flMain));
        idle(300);
        // Link 1 leads outside and opens the web screen with its url, while link 0 leads to
        // another recipe opened in the app.
        tapLink(activity.findViewById(R.id.tvRecipeIntro), 1);
        assertEquals("https://www.gastronomia.example/escalivada", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tapLink(activity.findViewById(R.id.tvRecipeIntro), 0);
        waitFor("linked recipe", () -> "Esqueixada de bacallà".equals(shownText(activity, R.id.tvRecipeTitle)));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
