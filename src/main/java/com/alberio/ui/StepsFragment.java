package com.alberio.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.alberio.adapter.RecipeStepsAdapter;
import com.alberio.models.Article;
import com.jaumeg.lacuinadesempre.R;

/**
 * StepsFragment displays the steps of the recipe.
 */
public class StepsFragment extends com.alberio.BaseFragment {
    private Article recipe;
    private androidx.viewpager.widget.PagerAdapter stepsAdapter;
    private final int stepsPerPage = 6;
    private boolean initialized = false;
    private int currentPage = -1;
    private String progressText;

    /**
     * Default empty constructor.
     */
    public StepsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 leaves the pager on its first page; any other value is restored at the end of
        // setupStepsPager.
        currentPage = ((MainActivity) o()).getLastOpenedId();
        return inflater.inflate(R.layout.fragment_steps, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Collapse the app bar
        ((MainActivity) o()).collapseAppBar();
        Bundle bundle = j();
        if (bundle != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            recipe = gson.fromJson(bundle.getString("post"), Article.class);
        }
        setupStepsPager();

        // Show the footer
        View.OnClickListener footerOnClick = this::onIngredientsClick;
        ((MainActivity) o())
                .setFooter(p().getString(R.string.open_ingredients), footerOnClick);
        // Matches the pager listener, which hides the footer on the last page.
        if (currentPage == getPageCount() - 1) {
            ((MainActivity) o()).hideFooter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hide the footer
        ((MainActivity) o()).hideFooter();
        // Expand the app-bar
        ((MainActivity) o()).expandAppBar();
    }

    private void setupStepsPager() {
        ViewPager stepsPager = o()
                .findViewById(R.id.stepsPager);
        ProgressBar progress = o()
                .findViewById(R.id.stepsPb);
        TextView progressTextView = o()
                .findViewById(R.id.stepsProgressTv);
        FrameLayout progressHolder = o()
                .findViewById(R.id.stepsPbFl);

        // Initialize the adapter if not already done.
        if (!initialized) {
            stepsAdapter = new RecipeStepsAdapter(recipe, stepsPerPage);
            stepsPager.setOffscreenPageLimit(0);
            // On the first build the bar is at 0, so this reads e.g. "1 / 16".
            progressText = progress.getProgress() + 1 + " / " + getPageCount();
            progressTextView.setText(progressText);
            initialized = true;
        } else {
            progressTextView.setText(progressText);
        }

        // Set the adapter
        stepsPager.setAdapter(stepsAdapter);

        // Adds and listens for page changes in the ViewPager, in place of the listener of an
        // earlier start.
        stepsPager.clearOnPageChangeListeners();
        stepsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // If in the last step of the pager, adjust the footer.
                if (position == getPageCount() - 1) {
                    ((MainActivity) o()).hideFooter();
                } else if (currentPage == (getPageCount() - 1)) {
                    ((MainActivity) o()).showFooter();
                }

                // Updated after the footer check, which needs the previous page.
                currentPage = position;

                // Maps the page to 0..100, e.g. page 4 of 9 gives 4 / 8 * 100 = 50.
                float proportion = (float) position / (getPageCount() - 1) * 100;
                progress.setProgress((int) proportion);

                progressText = position + 1 + " / " + getPageCount();
                progressTextView.setText(progressText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        NestedScrollView scrollView = o().findViewById(R.id.svSteps);
        progressHolder.setOnTouchListener((v, event) -> onStepsTouch(stepsPager, scrollView, v, event));
        // Restores the page after the adapter is set; before that there are no pages to select.
        if (currentPage != -1) {
            stepsPager.setCurrentItem(currentPage);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onStepsTouch(ViewPager stepsPager, NestedScrollView scrollView, View v, MotionEvent event) {
        // The cast truncates x before the integer math, e.g. x=450 on a 900px bar with 16 pages
        // gives 450 * 16 / 900 = 8.
        stepsPager.setCurrentItem((int) event.getX() * getPageCount() / v.getWidth());
        // Each jump starts the new page scrolled to the top.
        scrollView.scrollTo(0, 0);
        v.performClick();
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * Provides the number of pages of the steps view pager.
     * It counts one page per step, one extra page for every 6 steps and one more page.
     *
     * @return The number of pages in the ViewPager.
     */
    public int getPageCount() {
        int stepsCount = recipe.getRecipe().getSteps().size();
        // Example: 13 steps give 13 + 2 + 1 = 16 pages; 0 steps give 1 page.
        return stepsCount + (stepsCount / stepsPerPage) + 1;
    }

    private void onIngredientsClick(View v) {
        ((MainActivity) o()).resetRightDrawer();
    }

    /**
     * Return the current page of the ViewPager.
     *
     * @return The current page
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
