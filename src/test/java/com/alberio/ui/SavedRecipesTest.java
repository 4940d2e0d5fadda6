/*
 * Checks saving and unsaving recipes with the favorite icons on list rows. Saved recipes must
 * outlive an app restart, removal from the saved list must offer undo, successive removals must
 * leave the right rows, and home's saved strip must follow each change. The expected counts add
 * two rows to the saved recipes.
 */
package com.alberio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.TestSupport;
import com.jaumeg.lacuinadesempre.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 13: saved recipes persist, the saved list removes with undo, and home follows. */
public class SavedRecipesTest extends TestSupport {

    /**
     * Scrolls first because findViewByPosition returns null for a row that is not laid out; the
     * title is read from that row's frontpageFlTv text view.
     */
    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return text(list.getLayoutManager().findViewByPosition(position), R.id.frontpageFlTv).getText().toString();
    }

    /**
     * Does not scroll, so the row at position must already be laid out, or this throws
     * NullPointerException.
     */
    private static void tapSaved(RecyclerView list, int position, int iconId) {
        list.getLayoutManager().findViewByPosition(position).findViewById(iconId).performClick();
        idle(100);
    }

    @Test
    public void savedRecipesSurviveARestartNewestFirst() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.drawerLastRecipesItem).performClick();
        waitFor("last recipes", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 2);
        tapSaved(list(activity), 1, R.id.frontpageIvFavorite);
        tapSaved(list(activity), 2, R.id.frontpageIvFavorite);
        // Ends this activity and runs the application's start-up code again before a fresh launch,
        // so the saved rows must come through that restart.
        activity.finish();

        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = launchHome();
        again.showFavorites();
        waitFor("saved list", () -> screen(again) instanceof FrontpageFragment && list(again).getChildCount() > 2);
        // Two saved recipes plus two extra rows; positions 1 and 2 are expected to hold the two
        // fixture titles in this order.
        assertEquals(2 + 2, list(again).getAdapter().getItemCount());
        assertEquals("Escudella i carn d'olla", title(list(again), 1));
        assertEquals("Canelons de Sant Esteve", title(list(again), 2));
    }

    @Test
    public void removingFromTheSavedListOffersUndo() {
        MainActivity activity = launchHome();
        RecyclerView last = activity.findViewById(R.id.homeLastRv);
        tapSaved(last, 0, R.id.ivRecipeHomeFavorite);
        activity.showFavorites();
        waitFor("saved list", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 1);
        tapSaved(list(activity), 1, R.id.frontpageIvFavorite);
        // Removal is immediate: the row and repository entry 100 are gone before undo is offered.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertFalse(activity.getRepository().isFavorite(100));
        View undo = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("DESFER", ((android.widget.TextView) undo).getText().toString());
        // The snackbar's undo action, labelled DESFER, puts entry 100 back and the row reappears.
        undo.performClick();
        idle(100);
        assertTrue(activity.getRepository().isFavorite(100));
        assertEquals(1 + 2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void removingRowsOneAfterAnotherKeepsTheRemainingRowsRight() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.drawerLastRecipesItem).performClick();
        waitFor("last recipes", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 2);
        // Saves rows 1 to 3, scrolling to each one first so that tapSaved can find it.
        for (int position = 1; position <= 3; position++) {
            list(activity).scrollToPosition(position);
            idle(100);
            tapSaved(list(activity), position, R.id.frontpageIvFavorite);
        }
        activity.showFavorites();
        waitFor("saved list", () -> screen(activity) instanceof FrontpageFragment && list(activity).getChildCount() > 2);
        // Removing position 1 twice, with a wait between taps, must leave one recipe, and the row
        // shown must be the repository's first remaining entry, so positions stay in step after
        // each removal.
        tapSaved(list(activity), 1, R.id.frontpageIvFavorite);
        idle(300);
        tapSaved(list(activity), 1, R.id.frontpageIvFavorite);
        idle(300);
        assertEquals(1 + 2, list(activity).getAdapter().getItemCount());
        assertEquals(activity.getRepository().getAll().get(0).getTitle(), title(list(activity), 1));
    }

    @Test
    public void homeSavedStripFollowsAddAndRemove() {
        MainActivity activity = launchHome();
        // With nothing saved the strip shows its placeholder. Saving the first recent recipe fills
        // the strip and hides the placeholder, and unsaving it from the strip brings the
        // placeholder back.
        assertTrue(shown(activity, R.id.homeFavoritesPlaceholder));
        tapSaved(activity.findViewById(R.id.homeLastRv), 0, R.id.ivRecipeHomeFavorite);
        assertEquals(1, count(activity, R.id.homeFavoritesRv));
        assertFalse(shown(activity, R.id.homeFavoritesPlaceholder));
        idle(100);
        tapSaved(activity.findViewById(R.id.homeFavoritesRv), 0, R.id.ivRecipeHomeFavorite);
        assertEquals(0, count(activity, R.id.homeFavoritesRv));
        assertTrue(shown(activity, R.id.homeFavoritesPlaceholder));
    }
}
