/*
 * Drives the screens that the test server's answers fill: the version check and its dialogs, the
 * category grid and its recipe lists, paging of the last recipes and of search results, link
 * handling, and the reload view after a failed request. Each test launches through TestSupport and
 * acts through clicks, taps and scrolls. It then uses waitFor to let the server's replies reach
 * the main looper before checking views, adapter counts, preferences or started intents. The
 * expected titles and counts follow the data that server serves.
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
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.TestSupport;
import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ArticlePage;
import com.alberio.utils.AppPreferences;
import com.jaumeg.lacuinadesempre.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 5, 6, 8, 12 and 18: the screens that the API's answers fill. */
public class ApiScreensTest extends TestSupport {

    /**
     * Sets the version code that Robolectric's package manager reports for this app; the tests
     * call it before launch.
     */
    private static void setVersionCode(int code) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
    }

    private static AlertDialog shownDialog() {
        // Only the latest dialog is considered, and only while it is showing. A dismissed or
        // absent dialog gives null, which lets waitFor poll for a shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void notRecommendedVersionPromptsFirstThenEverySixthCheck() {
        setVersionCode(2);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setHasRated(true);
        // With version code 2 and hasRated set, the first dialog must offer a visible negative
        // button; clicking it lets home load.
        MainActivity activity = launch();
        waitFor("version dialog", () -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("home after later", () -> count(activity, R.id.homeLastRv) > 0);
        // Six further checks follow, and each must raise the not-recommended counter by one, since
        // launch left it at 1. Check 1 brings it to 2 with no dialog, and check 6 brings it to 7
        // with a dialog. ShadowDialog.reset clears the latest dialog so that an earlier one is not
        // counted.
        for (int check = 1; check <= 6; check++) {
            ShadowDialog.reset();
            ApiClient.getInstance().checkVersion(activity);
            // The lambda needs an effectively final copy of the loop variable.
            int passed = check;
            waitFor("check " + check, () -> AppPreferences.getInstance(activity).getNotRecommendedCounter() == passed + 1);
            assertEquals(check == 6, shownDialog() != null);
        }
    }

    @Test
    public void belowMinimumVersionOffersOnlyTheUpdate() {
        setVersionCode(1);
        // With version code 1 the dialog hides its negative button. Its positive button starts a
        // market intent for the app's package, and no main screen fragment is added.
        MainActivity activity = launch();
        waitFor("version dialog", () -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.jaumeg.lacuinadesempre", store.getDataString());
        assertNull(screen(activity));
    }

    @Test
    public void categoryListPagesThroughTheCategorysRecipes() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.drawerCategoriesItem).performClick();
        // The grid must show three cells; tapping the first opens its recipe list in a
        // FrontpageFragment.
        waitFor("categories grid", () -> activity.findViewById(R.id.fragmentCategoriesRv) != null
                && ((RecyclerView) activity.findViewById(R.id.fragmentCategoriesRv)).getChildCount() == 3);
        tapRow(activity.findViewById(R.id.fragmentCategoriesRv), 0);
        waitFor("category list", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 0);
        RecyclerView list = list(activity);
        assertEquals("Primers plats", text(list.getChildAt(0), R.id.fragmentFrontpageTv).getText().toString());
        // The first page gives 5 + 2 = 7 adapter items, and reaching the end loads page two for 6
        // + 1 + 2 = 9.
        assertEquals(5 + 2, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 6 + 1 + 2);
    }

    /** Counts the list pages that the API's answers post. */
    public static class PageCounter {
        public int pages;

        @Subscribe
        public void onPage(ArticlePage page) {
            pages++;
        }
    }

    @Test
    public void returningToTheAppAddsNoSecondHandlerToTheCategoryLists() {
        MainActivity activity = launchHome();
        // Leaving and returning before the tap exercises the lifecycle; one tap must then post
        // exactly one page.
        leaveAndReturn();
        PageCounter counter = new PageCounter();
        EventBus.getDefault().register(counter);
        tapRow(activity.findViewById(R.id.homeCategoriesRv), 0);
        waitFor("category list", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 0);
        // 500 ms more gives any second, late page time to arrive before the count is read.
        idle(500);
        assertEquals(1, counter.pages);

        activity.findViewById(R.id.drawerCategoriesItem).performClick();
        waitFor("categories grid", () -> activity.findViewById(R.id.fragmentCategoriesRv) != null
                && ((RecyclerView) activity.findViewById(R.id.fragmentCategoriesRv)).getChildCount() == 3);
        RecyclerView grid = activity.findViewById(R.id.fragmentCategoriesRv);
        // The adapter from before leaving is kept so the wait can see the grid rebuilt after
        // returning, and the rebuilt grid must carry exactly one item decoration.
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        leaveAndReturn();
        waitFor("categories again", () -> grid.getAdapter() != shown);
        assertEquals(1, grid.getItemDecorationCount());
    }

    @Test
    public void lastRecipesPageUntilAnEmptyPageHidesTheSpinner() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.drawerLastRecipesItem).performClick();
        waitFor("last recipes", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 0);
        RecyclerView list = list(activity);
        // Page two gives 10 + 1 + 2 = 13 items with view type 3 at position 6, and page three
        // gives 14 + 2 + 2 = 18. The next, empty page must hide the progress bar in the last row,
        // position 17.
        scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 10 + 1 + 2);
        assertEquals(3, list.getAdapter().getItemViewType(6));
        scrollToEnd(list);
        waitFor("page 3", () -> list.getAdapter().getItemCount() == 14 + 2 + 2);
        scrollToEnd(list);
        waitFor("no spinner after the empty page", () -> list.getLayoutManager().findViewByPosition(17)
                .findViewById(R.id.fragmentFrontpagePb).getVisibility() == View.GONE);
    }

    @Test
    public void searchWithAFilterTagKeepsTheFilterOnPageTwo() {
        MainActivity activity = launchHome();
        // showSearch with null opens the search panel. The time filter then shows one RadioGroup
        // of three tags, and its second tag is picked.
        activity.showSearch(null);
        idle(300);
        activity.findViewById(R.id.searchByTime).performClick();
        ViewGroup tagsContainer = activity.findViewById(R.id.llSearchFilterTags);
        waitFor("time tags", () -> tagsContainer.isShown() && tagsContainer.getChildCount() == 1);
        RadioGroup tags = (RadioGroup) tagsContainer.getChildAt(0);
        assertEquals(3, tags.getChildCount());
        RadioButton tag = (RadioButton) tags.getChildAt(1);
        assertEquals("De 30 a 60 minuts", tag.getText().toString());
        tag.performClick();
        activity.findViewById(R.id.btSearch).performClick();
        waitFor("results", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 0);
        RecyclerView list = list(activity);
        // Results grow from 7 items to 9 with page two. Position 7 belongs to page two, and its
        // time label must still show the chosen tag, which shows that the filter went with the
        // second request.
        assertEquals(5 + 2, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 6 + 1 + 2);
        // Scrolling to position 8 brings the row at 7 into the layout, so findViewByPosition can
        // return it.
        list.scrollToPosition(8);
        idle(300);
        assertEquals("De 30 a 60 minuts", text(list.getLayoutManager().findViewByPosition(7), R.id.frontpageTvTime).getText().toString());
    }

    @Test
    public void searchWithoutResultsFallsBackToTheLastRecipes() {
        MainActivity activity = launchHome();
        EditText search = activity.findViewById(R.id.etSearchHome);
        // A query with no matches must end on a 7-item list whose first row's text begins with the
        // no-results message for xyz.
        search.setText("xyz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("fallback list", () -> screen(activity) instanceof FrontpageFragment && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 5 + 2 && list(activity).getChildCount() > 0);
        assertTrue(text(list(activity).getChildAt(0), R.id.fragmentFrontpageTv).getText().toString().startsWith("No s'han trobat resultats de xyz"));
    }

    @Test
    public void linksOpenTheirItemAndAnUnknownLinkGoesHome() {
        // A link extra in the opening intent routes straight to its item; for a recipe link that
        // is RecipeFragment.
        MainActivity recipe = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "https://kitchenportal.example/receptes/fideua"));
        waitFor("recipe", () -> screen(recipe) instanceof RecipeFragment);
        assertEquals("Fideuà de marisc", text(recipe.getWindow().getDecorView(), R.id.tvRecipeTitle).getText().toString());

        ApiClient.getInstance().fetchArticleByLink("https://kitchenportal.example/articles/fira-bolet", recipe);
        // peek leaves the intent in place, so the get on the next line still finds it. The url
        // extra must carry the outside address that this article link leads to.
        waitFor("web page", () -> shadowOf(recipe).peekNextStartedActivity() != null);
        assertEquals("https://fira-del-bolet.example/", shadowOf(recipe).getNextStartedActivity().getStringExtra("url"));

        // A link the server does not know replaces the screen with HomeFragment.
        ApiClient.getInstance().fetchArticleByLink("https://kitchenportal.example/no-such-page", recipe);
        waitFor("home", () -> screen(recipe) instanceof HomeFragment);
    }

    @Test
    public void aFailedRequestShowsReloadAndReloadRetries() throws Exception {
        // With the server stopped, the launch request fails: the reload view shows and the loading
        // spinner does not.
        stopServer();
        MainActivity activity = launch();
        waitFor("reload", () -> shown(activity, R.id.flReload));
        assertFalse(shown(activity, R.id.pbLoading));
        // The click hides reload at once. With the server still down, a second failure shows it
        // again.
        activity.findViewById(R.id.loadingConnectionError).performClick();
        assertFalse(shown(activity, R.id.flReload));
        waitFor("reload after a second failure", () -> shown(activity, R.id.loadingConnectionError));
        // The port is now closed, so startServer starts a new process; the same click then shows
        // the spinner at once and later the home screen.
        startServer();
        activity.findViewById(R.id.loadingConnectionError).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        waitFor("home", () -> count(activity, R.id.homeLastRv) > 0 && shown(activity, R.id.flMain));
    }
}
