/*
 * Builds a home screen with three horizontal lists (categories, last recipes and favorites), a
 * search field, section headers that start other actions, and a footer ad. Categories and the
 * front page are requested from ApiClient and arrive as EventBus events. Their handlers fill the
 * lists and cache the data in fields, so onStart redraws from the cache instead of fetching again
 * when the view is recreated. Favorites are read from a Realm-backed repository on every start and
 * kept in sync by add and remove events, which also refresh the last recipes list. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroyView, and the activity's
 * search icon stays hidden while its view exists.
 */
package com.alberio.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import com.alberio.BaseFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.adapter.CategoryHomeAdapter;
import com.alberio.adapter.RecipeListAdapter;
import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ArticleBox;
import com.alberio.glide.holders.ArticleHolder;
import com.alberio.glide.holders.ArticlePage;
import com.alberio.glide.holders.CategoryList;
import com.alberio.listeners.RecyclerItemClickListener;
import com.alberio.models.Article;
import com.alberio.models.Category;
import com.alberio.utils.FavoritesRepository;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jaumeg.lacuinadesempre.R;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
        La home será donde estén todos los buscadores y donde el usuario filtre
        lo que quiera ver por categorías
 */
public class HomeFragment extends BaseFragment {

    /*
        Whether the last recipes have already been shown
     */
    private Boolean frontpageLoaded = false;
    /**
     * Cached by showCategories; while null, onStart fetches the categories.
     */
    private ArrayList<Category> categories;
    /**
     * Cached by showLastRecipes; while null, onStart fetches the front page.
     */
    private ArrayList<Article> lastRecipes;
    /**
     * Kept so the next showCategories call can detach it; null before the first call.
     */
    private RecyclerItemClickListener categoriesClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        ((MainActivity)o()).hideSearchIcon();
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Loads the frontpage
     */
    public void loadFrontpage() {
        ApiClient.getInstance().fetchFrontpage();
    }

    public void showLastRecipes(ArrayList<Article> recipes) {
        RecyclerView rvRecipes = (RecyclerView) o().findViewById(R.id.homeLastRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m(), LinearLayoutManager.HORIZONTAL, false);
        rvRecipes.setLayoutManager(layoutManager);
        RecipeListAdapter rla = new RecipeListAdapter(recipes, m(), new FavoritesRepository(Realm.getDefaultInstance()), 1);
        rvRecipes.setAdapter(rla);

        rvRecipes.setNestedScrollingEnabled(false);
        o().findViewById(R.id.pbHomeLast).setVisibility(View.GONE);

        // Cached so onStart can redraw this list without a new request.
        lastRecipes = recipes;
    }

    public void showFavorites() {
        FavoritesRepository repository = new FavoritesRepository(Realm.getDefaultInstance());

        RecyclerView rvRecipes = (RecyclerView) o().findViewById(R.id.homeFavoritesRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(m(), LinearLayoutManager.HORIZONTAL, false);
        rvRecipes.setLayoutManager(layoutManager);
        // copyFromRealm yields unmanaged copies of the stored favorites, held in a new ArrayList
        // that the adapter adds to and removes from.
        RecipeListAdapter rla = new RecipeListAdapter(new ArrayList<>(Realm.getDefaultInstance().copyFromRealm(repository.getAll())), m(), repository, 2);
        rvRecipes.setAdapter(rla);

        rvRecipes.setNestedScrollingEnabled(false);

        /*
            Show a placeholder text if our favorites are empty
         */
        if (rvRecipes.getAdapter().getItemCount() == 0) {
            // The list and its header are hidden together; onAddToFavoritesEvent reverses these
            // three changes when a favorite is added.
            rvRecipes.setVisibility(View.GONE);
            o().findViewById(R.id.homeFavoritesLl).setVisibility(View.GONE);
            o().findViewById(R.id.homeFavoritesPlaceholder).setVisibility(View.VISIBLE);
        }
    }

    public void loadAd() {
        AdView avFooter = (AdView) o().findViewById(R.id.avHomeFooter);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is made on every onStart.
        avFooter.loadAd(adRequest);
    }

    public void loadCategories() {
        ApiClient.getInstance().fetchCategories();
    }

    private void onSearchClick(EditText et, View v) {
        ((MainActivity)o()).showSearch(et.getText().toString());
    }

    private boolean onSearchTouch(EditText et, View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables() is the right-hand drawable; the order is left, top,
        // right, bottom.
        final int DRAWABLE_RIGHT = 2;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable must be set, which d() does before installing this listener. A
            // touch counts as a tap on the icon when it ends within the icon's width of the
            // field's right edge. With a width of 1000 and a 48-wide icon, x must be at least 952.
            if (event.getX() >= (et.getWidth() - et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                openSearch(et.getText().toString());
                return true;
            }
        }
        // Returning false leaves every other touch to the EditText, so normal focus and cursor
        // placement still work.
        return false;
    }

    private boolean onSearchEditorAction(EditText et, TextView v, int actionId, KeyEvent event) {

        // Goes on for the keyboard's search or done action, or for a hardware Enter key-down; for
        // example a next action with a null event returns false here and default handling applies.
        if ((actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }

        /*
            Shift modifier means new line
         */
        if (event != null && event.isShiftPressed()) {
            return false;
        }

        openSearch(et.getText().toString());

        // Returning true consumes the action so the field does not also handle it.
        return true;
    }

    /**
     * Bound to the favorites header in onStart; it only calls MainActivity.showFavorites.
     */
    private void onAdvancedSearchClick(View v) {
        ((MainActivity)o()).showFavorites();
    }

    private void onLastRecipesClick(View v) {
        ((MainActivity)o()).showLoading();
        ((MainActivity)o()).setFrontpageTitle(p().getString(R.string.last_recipes));
        // Page 0 is the first page; FrontpageFragment continues paging from page 1.
        ApiClient.getInstance().fetchLastRecipes(0);
    }

    private void onCategoriesClick(View v) {
        ((MainActivity)o()).showCategories();
    }

    public void openSearch(String query) {
        ((MainActivity)o()).showLoading();
        ((MainActivity)o()).hideKeyboard(m(), z());
        // Page 0 with all four filters at -1, the same value FrontpageFragment uses when a filter
        // extra is absent; the argument order is time, difficulty, category, type.
        ApiClient.getInstance().searchRecipes(query, 0, -1, -1, -1, -1);
    }

    public void showCategories(ArrayList<Category> categories) {
        RecyclerView rvCategories = (RecyclerView) o().findViewById(R.id.homeCategoriesRv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(m(), LinearLayoutManager.HORIZONTAL, false);
        rvCategories.setLayoutManager(layoutManager);

        CategoryHomeAdapter catAdapter = new CategoryHomeAdapter(categories, m());
        rvCategories.setAdapter(catAdapter);
        rvCategories.setNestedScrollingEnabled(false);

        // The click handler indexes the categories parameter captured here, so positions must
        // match the list given to the adapter. It replaces the handler of the call before.
        rvCategories.removeOnItemTouchListener(categoriesClickListener);
        categoriesClickListener = new RecyclerItemClickListener(o().getApplicationContext(), rvCategories, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                ((MainActivity)o()).showLoading();
                ((MainActivity)o()).setFrontpageTitle(categories.get(position).getName());
                ((MainActivity)o()).setFilterId(categories.get(position).getId());
                // The id is sent as a string, as in FrontpageFragment's paging call for type 1
                // lists.
                ApiClient.getInstance().fetchCategoryRecipes("" + categories.get(position).getId(), 0);
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        });
        rvCategories.addOnItemTouchListener(categoriesClickListener);

        // The spinner is hidden whenever a list is shown, including one restored from the cache.
        o().findViewById(R.id.pbHomeCategories).setVisibility(View.GONE);

        this.categories = categories;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each list is fetched only when no cached copy exists, while favorites are always rebuilt
        // from the repository.
        if (categories == null) {
            loadCategories();
        } else {
            showCategories(categories);
        }
        if (lastRecipes == null) {
            loadFrontpage();
        } else {
            showLastRecipes(lastRecipes);
        }
        showFavorites();

        LinearLayout categoriesLl = (LinearLayout) o().findViewById(R.id.homeCategoriesLl);
        categoriesLl.setOnClickListener(this::onCategoriesClick);

        LinearLayout lastLl = (LinearLayout) o().findViewById(R.id.homeLastLl);
        lastLl.setOnClickListener(this::onLastRecipesClick);

        View favoritesLl = o().findViewById(R.id.homeFavoritesLl);
        favoritesLl.setOnClickListener(this::onAdvancedSearchClick);

        TextView tvAdvancedSearch = (TextView) o().findViewById(R.id.tvAdvancedSearch);
        EditText etSearch = (EditText) o().findViewById(R.id.etSearchHome);
        etSearch.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppCompatResources.getDrawable(m(), R.drawable.ic_search_dark), null);

        tvAdvancedSearch.setOnClickListener((View v) -> {
            onSearchClick(etSearch, v);
        });

        etSearch.setOnTouchListener((View v, MotionEvent event) -> {
            return onSearchTouch(etSearch, v, event);
        });

        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            return onSearchEditorAction(etSearch, v, actionId, event);
        });

        loadAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search icon hidden in onCreateView is shown again once the view is gone.
        EventBus.getDefault().unregister(this);
        ((MainActivity)o()).showSearchIcon();
    }

    @Subscribe
    public void onGetCategoriesEvent(CategoryList categoriesEvent) {
        EventBus.getDefault().removeStickyEvent(categoriesEvent);
        showCategories(categoriesEvent.getCategories());
    }

    @Subscribe
    public void onGetFrontpageEvent(ArticlePage frontpageEvent) {
        EventBus.getDefault().removeStickyEvent(frontpageEvent);

        // Only the first ArticlePage is shown; later ones are ignored for the life of this
        // instance, even across view recreation, where onStart uses lastRecipes instead.
        if (!frontpageLoaded) {
            showLastRecipes(frontpageEvent.getArticles());
            frontpageLoaded = true;
        }
    }

    @Subscribe
    public void onAddToFavoritesEvent(ArticleHolder addToFavEvent) {
        EventBus.getDefault().removeStickyEvent(addToFavEvent);
        RecyclerView rvFavorites = (RecyclerView) o().findViewById(R.id.homeFavoritesRv);

        // Leaves the placeholder state set by showFavorites or the remove handler when the list
        // was empty.
        if (rvFavorites.getVisibility() == View.GONE) {
            rvFavorites.setVisibility(View.VISIBLE);
            o().findViewById(R.id.homeFavoritesLl).setVisibility(View.VISIBLE);
            o().findViewById(R.id.homeFavoritesPlaceholder).setVisibility(View.GONE);
        }

        RecipeListAdapter rla = (RecipeListAdapter) (rvFavorites.getAdapter());
        rla.addRecipe(addToFavEvent.getArticle());
        RecyclerView rvLast = (RecyclerView) o().findViewById(R.id.homeLastRv);
        // The last recipes list is rebound so its rows reflect the change.
        rvLast.getAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onRemoveFromFavoritesEvent(ArticleBox removeEvent) {
        EventBus.getDefault().removeStickyEvent(removeEvent);

        // Refresh the last recipes list
        RecyclerView rvLast = (RecyclerView) o().findViewById(R.id.homeLastRv);
        rvLast.getAdapter().notifyDataSetChanged();

        RecyclerView rvFavorites = (RecyclerView) o().findViewById(R.id.homeFavoritesRv);

        RecipeListAdapter rla = (RecipeListAdapter) (rvFavorites.getAdapter());
        // removeRecipe runs before the count check, so removing the last favorite switches to the
        // placeholder.
        rla.removeRecipe(removeEvent.getArticle());


        /*
            Show a placeholder text if our favorites are empty
         */
        if (rvFavorites.getAdapter().getItemCount() == 0) {
            rvFavorites.setVisibility(View.GONE);
            o().findViewById(R.id.homeFavoritesLl).setVisibility(View.GONE);
            o().findViewById(R.id.homeFavoritesPlaceholder).setVisibility(View.VISIBLE);
        }
    }

}
