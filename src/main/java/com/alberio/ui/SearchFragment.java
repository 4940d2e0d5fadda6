/*
 * Lets the user type a query and pick one tag from each of several filter groups, then search.
 * Each of the four filter cards sends its tag string to ApiClient.searchTags. TagList events from
 * EventBus are drawn as a radio group, and a checked button stores its tag id in filterSelections,
 * keyed by the group's search filter id. The search button sends the text and the stored tags,
 * with -1 for any not chosen, to ApiClient.searchRecipes. MainActivity's search icon is hidden in
 * onCreateView and shown again in onDestroyView.
 */
package com.alberio.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import com.alberio.data.ApiClient;
import com.alberio.glide.holders.TagList;
import com.alberio.models.Tag;
import com.jaumeg.lacuinadesempre.R;

/**
 * SearchFragment provides the possibility to filter the posts based on a query.
 */
public class SearchFragment extends com.alberio.BaseFragment {
    /**
     * Layout id of the card painted as selected, or -1 when none is; highlightSelectedFilter needs
     * it to restore that card's look.
     */
    private int selectedFilterId = -1;
    private LinearLayout tagsContainer;
    /**
     * Maps a search filter id to the chosen tag id, one entry per group; clearFilters replaces it
     * with an empty array.
     */
    private SparseIntArray filterSelections;
    private String searchQuery;

    /**
     * Default empty constructor.
     */
    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the call in onDestroyView(); both must stay balanced.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        filterSelections = new SparseIntArray();
        ((MainActivity) o()).hideSearchIcon();
        // The bundle is cleared after reading, so a later read of it finds no "search" value,
        // searchQuery becomes null and onStart leaves the input untouched.
        searchQuery = j().getString("search");
        j().clear();

        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        tagsContainer = o().findViewById(R.id.llSearchFilterTags);

        // Perform the search in the click action.
        FrameLayout searchButton = o().findViewById(R.id.btSearch);
        EditText searchInput = o().findViewById(R.id.etSearch);
        if (searchQuery != null) {
            searchInput.setText(searchQuery);
        }

        Button clearButton = o().findViewById(R.id.btSearchClearFilters);
        clearButton.setOnClickListener(this::clearFilters);
        searchButton.setOnClickListener(v -> performSearch(searchInput, v));
        bindFilterCards();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard on stop; when no view has focus there is no window token and
        // nothing is hidden.
        View view = o().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) o()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        ((MainActivity) o()).showSearchIcon();
    }

    private void clearFilters(View view) {
        // Drops every stored choice and removes the tag group from the screen.
        filterSelections = new SparseIntArray();
        tagsContainer.removeAllViews();
        // The reset must run before selectedFilterId goes to -1, because highlightSelectedFilter
        // uses the old id to find the card.
        highlightSelectedFilter();
        selectedFilterId = -1;
    }

    private void performSearch(EditText searchInput, View view) {
        String search = searchInput.getText().toString();

        // A group with no choice reads as -1. The four values are passed to searchRecipes in the
        // order time, difficulty, category, type, not in the order read here.
        int category = filterSelections.get(87, -1);
        int time = filterSelections.get(90, -1);
        int difficulty = filterSelections.get(93, -1);
        int type = filterSelections.get(99, -1);

        ((MainActivity) o()).showLoading();
        ((MainActivity) o()).hideKeyboard(m(), z());
        ApiClient.getInstance().searchRecipes(search, 0, time, difficulty, category, type);
    }

    /**
     * Each of the four card handlers follows the same steps: it sends the card's view tag string
     * to searchTags, resets the previous card's look, paints this card with the selected color,
     * and stores its id for the next reset.
     */
    private void onCategoryFilterClick(CardView category, View view) {
        ApiClient.getInstance().searchTags((String) category.getTag());
        highlightSelectedFilter();
        category.setForeground(p().getDrawable(R.color.colorFilterSelected));
        selectedFilterId = R.id.searchByCategory;
    }

    private void onTimeFilterClick(CardView time, View view) {
        ApiClient.getInstance().searchTags((String) time.getTag());
        highlightSelectedFilter();
        time.setForeground(p().getDrawable(R.color.colorFilterSelected));
        selectedFilterId = R.id.searchByTime;
    }

    private void onDifficultyFilterClick(CardView difficulty, View view) {
        ApiClient.getInstance().searchTags((String) difficulty.getTag());
        highlightSelectedFilter();
        difficulty.setForeground(p().getDrawable(R.color.colorFilterSelected));
        selectedFilterId = R.id.searchByDifficulty;
    }

    private void onTypeFilterClick(CardView type, View view) {
        ApiClient.getInstance().searchTags((String) type.getTag());
        highlightSelectedFilter();
        type.setForeground(p().getDrawable(R.color.colorFilterSelected));
        selectedFilterId = R.id.searchByType;
    }

    /**
     * Binds the click listeners of the filter cards.
     */
    public void bindFilterCards() {
        CardView category = o().findViewById(R.id.searchByCategory);
        category.setOnClickListener(v -> onCategoryFilterClick(category, v));
        CardView time = o().findViewById(R.id.searchByTime);
        time.setOnClickListener(v -> onTimeFilterClick(time, v));
        CardView difficulty = o().findViewById(R.id.searchByDifficulty);
        difficulty.setOnClickListener(v -> onDifficultyFilterClick(difficulty, v));
        CardView type = o().findViewById(R.id.searchByType);
        type.setOnClickListener(v -> onTypeFilterClick(type, v));
    }

    public void showTags(ArrayList<Tag> tags) {
        // Builds a new RadioGroup on each call with one button per tag. Each button's view tag and
        // view id are both the tag id, so onTagChecked can find the button by the checked id and
        // read the id back.
        RadioGroup tagsLayout = new RadioGroup(m());
        for (Tag tag : tags) {
            RadioButton tagButton = new RadioButton(m());
            tagButton.setTag(tag.getId());
            tagButton.setText(tag.getTag());
            tagButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tagButton.setId(tag.getId());
            tagsLayout.addView(tagButton);
            // Restores an earlier choice, treating every tag in the list as sharing the first
            // tag's search filter id. get without a default returns 0 when nothing is stored. With
            // an empty list the loop never runs, so tags.get(0) is not reached.
            if (filterSelections.get(tags.get(0).getSearchFilterId()) == tag.getId()) {
                tagButton.setChecked(true);
            }
        }
        // Set after the loop so that the setChecked calls above do not fire onTagChecked.
        tagsLayout.setOnCheckedChangeListener((group, id) ->
                onTagChecked(tags, group, id));
        // Only one group's tags are on screen at a time, so the previous group is removed first.
        tagsContainer.removeAllViews();
        tagsContainer.addView(tagsLayout);
    }

    private void onTagChecked(ArrayList<Tag> tags, RadioGroup group, int id) {
        RadioButton tagButton = group.findViewById(id);
        int searchFilterId = tags.get(0).getSearchFilterId();
        int tagId = (int) tagButton.getTag();
        // SparseIntArray.append acts like put when the key is not above every stored key, so a new
        // choice in the same group replaces the earlier one: choosing tag 12 and then 15 leaves
        // 15.
        filterSelections.append(searchFilterId, tagId);
    }

    public void highlightSelectedFilter() {
        // Puts the ripple selector back on the previously chosen card, removing its selected
        // color, and does nothing when no card is selected.
        if (selectedFilterId != -1) {
            CardView selectedFilter = o()
                    .findViewById(selectedFilterId);
            selectedFilter.setForeground(p().getDrawable(R.drawable.ripple_navigation_selector));
        }
    }

    @Subscribe
    public void onGetFilterTagsEvent(TagList tagList) {
        // Removes the list from EventBus's sticky events before drawing it.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(tagList);
        showTags(tagList.getTags());
    }
}
