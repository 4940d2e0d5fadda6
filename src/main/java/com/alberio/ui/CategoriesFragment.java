/*
 * Shows the categories in a two-column grid and starts a recipe fetch when one of them is tapped.
 * onStart registers on the EventBus, finds the RecyclerView in the activity and asks ApiClient for
 * categories. The reply arrives as a CategoryList event, which calls showCategories. A tap sets
 * the activity's title and filter, requests that category's recipes from page 0 and blocks further
 * taps for one second or until a connection error event arrives. onStop unregisters, so events
 * posted while the fragment is stopped are not received here.
 */
package com.alberio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.adapter.CategoryCardAdapter;
import com.alberio.data.ApiClient;
import com.alberio.glide.holders.CategoryList;
import com.alberio.glide.holders.ContextHolder;
import com.alberio.decoration.SpacingItemDecoration;
import com.alberio.listeners.RecyclerItemClickListener;
import com.alberio.models.Category;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CategoriesFragment extends com.alberio.BaseFragment {

    /**
     * Looked up in onStart from the activity's view tree, so showCategories must not run before
     * onStart.
     */
    private RecyclerView recyclerView;
    /**
     * Tap lock: set to true by a tap, and cleared one second later or when a connection error
     * event arrives.
     */
    private Boolean clickLocked = false;
    private SpacingItemDecoration spacingDecoration;
    private RecyclerItemClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    public void showCategories(final ArrayList<Category> categories) {
        int spacingInPixels = p().getDimensionPixelSize(R.dimen.category_grid_spacing);
        // Each call replaces the decoration and click listener of the call before.
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.removeOnItemTouchListener(clickListener);
        spacingDecoration = new SpacingItemDecoration(spacingInPixels);
        recyclerView.addItemDecoration(spacingDecoration);

        recyclerView.setAdapter(new CategoryCardAdapter(categories, m()));
        // A span count of 2 gives two category cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(o().getApplicationContext(), 2));
        clickListener = new RecyclerItemClickListener(o().getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!clickLocked) {
                    clickLocked = true;

                    ((MainActivity) o()).showLoading();
                    ((MainActivity) o()).setFrontpageTitle(categories.get(position).getName());
                    ((MainActivity) o()).setFilterId(categories.get(position).getId());

                    // The category id is turned into a string, and the fetch starts at page 0.
                    ApiClient.getInstance().fetchCategoryRecipes(categories.get(position).getId() + "", 0);

                    // The handler clears the lock after 1000 ms, so any further tap within that
                    // second is ignored.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(
                            this::unlockClicks, 1000
                    );
                }
            }

            private void unlockClicks() {
                clickLocked = false;
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.addOnItemTouchListener(clickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        recyclerView = (RecyclerView) o().findViewById(R.id.fragmentCategoriesRv);
        ApiClient.getInstance().fetchCategories();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onConnectionErrorEvent(ContextHolder contextHolder) {
        // Clears any sticky copy of the error event, then unlocks taps so the user can try again
        // after a failed fetch.
        EventBus.getDefault().removeStickyEvent(contextHolder);
        clickLocked = false;
    }

    @Subscribe
    public void onGetCategoriesEvent(CategoryList categoryList) {
        // Clears any sticky copy of the list, then rebuilds the grid and its tap handling from the
        // categories received.
        EventBus.getDefault().removeStickyEvent(categoryList);

        showCategories(categoryList.getCategories());
        ((MainActivity) o()).hideLoadingDelayed();
    }
}
