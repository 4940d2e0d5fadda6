/*
 * Shows a vertically scrolling, paged list of articles that arrive as JSON in a bundle, and
 * fetches more pages when the user reaches the bottom. onCreateView parses the bundle once.
 * setupRecyclerView runs on every onStart and builds a fresh adapter over the same recipes list.
 * loadNextPage asks ApiClient for the next page, choosing the call by frontpageType. Replies come
 * back through EventBus: an ArticleBatch is appended by addRecipes, while an empty batch or a
 * ContextHolder error hides the adapter's progress row. The isLoading flag is shared by the scroll
 * listener, loadNextPage and these handlers, so the scroll listener sends no request while one is
 * marked as pending.
 */
package com.alberio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.BaseFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.adapter.FrontpageAdapter;
import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ArticleBatch;
import com.alberio.glide.holders.ContextHolder;
import com.alberio.models.Article;
import com.alberio.utils.FavoritesRepository;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FrontpageFragment extends BaseFragment {

    /**
     * Set after the first onCreateView so the bundle is parsed only once; the fields keep their
     * values when the view is destroyed and recreated on the same instance, which preserves
     * appended pages and scrollPosition.
     */
    private boolean initialized = false;
    private String title;
    private int frontpageType;
    private int frontpageFilterId;
    private int timeFilter;
    private int typeFilter;
    private int difficultyFilter;
    private int categoryFilter;
    private boolean isLoading;
    private String searchQuery;
    /**
     * Page number of the last request; the list passed in counts as page 0, so the first
     * loadNextPage asks for page 1 and the next for page 2.
     */
    private int pageIndex = 0;
    private ArrayList<Article> recipes;

    /**
     * Index of the first visible row, saved by the scroll listener; -1 means nothing was recorded
     * and no restore is done.
     */
    private int scrollPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!initialized) {
            /*
                Create the recipe list
             */
            Bundle extras = j();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            if (extras != null) {
                // Gson builds the list from the JSON string under the recipes key, and the
                // TypeToken keeps the element type as Article.
                recipes = (ArrayList<Article>) gson.fromJson(extras.getString("recipes"), new com.google.gson.reflect.TypeToken<List<Article>>() {}.getType());
                title = extras.getString("frontpageTitle");
                frontpageType = extras.getInt("frontpageType");
                // -1 when the extra is absent; it is only used as the category id when type 1
                // lists are paged.
                frontpageFilterId = extras.getInt("frontpageFilterId", -1);

                // Search results
                if (frontpageType == 4) {
                    // For type 4 the title extra carries the query text, which is reused for every
                    // later search page.
                    searchQuery = title;

                    /*
                        If we don't find anything search the last recipes instead
                     */
                    if (recipes.isEmpty()) {
                        title = "No s'han trobat resultats de " + searchQuery + ", mostrant les últimes receptes";
                        // Switching to type 2 makes this and every later loadNextPage call fetch
                        // the last recipes instead of searching; this first call asks for page 1.
                        frontpageType = 2;
                        loadNextPage();
                    } else {
                        title = "Resultat de " + searchQuery;
                    }

                    // Each filter defaults to -1 when absent and is passed unchanged with every
                    // further search page.
                    timeFilter = extras.getInt("filterTime", -1);
                    typeFilter = extras.getInt("filterType", -1);
                    difficultyFilter = extras.getInt("filterDifficulty", -1);
                    categoryFilter = extras.getInt("filterCategory", -1);
                }
            }
            initialized = true;
        }
        // Registered on every view creation and unregistered in onDestroyView, so the handlers
        // below only receive events while the fragment has a view.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_frontpage, container, false);
    }

    /**
     * Builds a new adapter around the shared recipes list on each call, so rows added earlier by
     * addRecipes are kept.
     */
    public void setupRecyclerView() {
        RecyclerView rv = (RecyclerView) o().findViewById(R.id.fragmentFrontpageRv);
        LinearLayoutManager llm = new LinearLayoutManager(o().getApplicationContext());

        FavoritesRepository repository = ((MainActivity)o()).getRepository();
        rv.setLayoutManager(llm);
        FrontpageAdapter rla = new FrontpageAdapter(recipes, m(), repository, title, frontpageType);

        /*
            Hide the loading spinner for type 3 lists
         */
        if (frontpageType == 3) {
            rla.setHideProgress(true);
        }

        rv.setAdapter(rla);

        // Clears the loading flag so the bottom-of-list check can fire again; for type 3 the
        // progress row is hidden and the flag is left as it was.
        if (!rla.isHideProgress()) {
            isLoading = false;
        }
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // If we can't scroll down it means we reached the bottom, so download the next page
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    loadNextPage();
                }
                // Recorded after each scroll state change so the next setupRecyclerView can
                // restore it.
                scrollPosition = ((LinearLayoutManager)rv.getLayoutManager()).findFirstVisibleItemPosition();
            }
        });

        /*
            If we reopen after a pause scroll to the previous position
         */
        if (scrollPosition != -1) {
            rv.scrollToPosition(scrollPosition);

            /*
                If we are out of screen load again
             */
            if (!rv.canScrollVertically(1) && !isLoading) {
                // After the restore, a position near the end may leave nothing to scroll, so no
                // scroll event would come to trigger the next page; it is requested here instead.
                loadNextPage();
            }
        }
    }

    /*
        Add the new page to the recipes array and update the recyclerview
     */
    public void addRecipes(ArrayList<Article> recipes) {
        this.recipes.addAll(recipes);
        RecyclerView rv = (RecyclerView) o().findViewById(R.id.fragmentFrontpageRv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The start index is the size after the add minus the batch size: with 20 rows and 10 new
        // ones the range starts at 20 with a count of 10.
        adapter.notifyItemRangeInserted(this.recipes.size() - recipes.size(), recipes.size());
        adapter.notifyDataSetChanged();
        // Lets the scroll listener request the following page.
        isLoading = false;
    }

    public void loadNextPage() {
        // Set before the request so the scroll listener does not ask again while it is pending.
        isLoading = true;
        pageIndex++;
        // Type 3 has no case here, so it sends no request.
        switch (frontpageType) {
            case 2:
                ApiClient.getInstance().fetchLastRecipes(pageIndex);
                break;

            case 1:
                ApiClient.getInstance().fetchCategoryRecipes("" + frontpageFilterId, pageIndex);
                break;

            case 4:
                ApiClient.getInstance().searchRecipes(searchQuery, pageIndex, timeFilter, difficultyFilter, categoryFilter, typeFilter);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setupRecyclerView();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onConnectionErrorEvent(ContextHolder contextHolder) {
        EventBus.getDefault().removeStickyEvent(contextHolder);
        RecyclerView rv = (RecyclerView) o().findViewById(R.id.fragmentFrontpageRv);
        FrontpageAdapter rla = (FrontpageAdapter)rv.getAdapter();
        if (rla != null) {
            // rla is null when the error arrives after onCreateView but before setupRecyclerView
            // has set an adapter.
            rla.setHideProgress(true);
            rla.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onGetNextFrontpageEvent(ArticleBatch nextPageEvent) {
        EventBus.getDefault().removeStickyEvent(nextPageEvent);

        ArrayList<Article> tmpRecipes = nextPageEvent.getArticles();
        // A null or empty batch means there are no more pages: the progress row is hidden, and
        // because isLoading stays true no further request is sent until setupRecyclerView resets
        // it.
        if (tmpRecipes == null || tmpRecipes.isEmpty()) {
            RecyclerView rv = (RecyclerView) o().findViewById(R.id.fragmentFrontpageRv);
            FrontpageAdapter rla = (FrontpageAdapter)rv.getAdapter();
            rla.setHideProgress(true);
            rla.notifyDataSetChanged();
        } else {
            addRecipes(tmpRecipes);
        }
    }
}
