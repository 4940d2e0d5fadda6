/*
 * Builds each page on demand from its position alone. getCount adds one ad page per full block of
 * steps plus the closing page, and instantiateItem maps a position back to an ad, the closing page
 * or a step. stepsPerPage must be positive, since both methods divide by it. Pages are plain
 * views, added to the container on creation and removed on destruction.
 */
package com.alberio.adapter;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alberio.models.Article;
import com.alberio.models.RecipeStep;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaumeg.lacuinadesempre.R;

/**
 * Steps pager: the steps in order, an ad page after every stepsPerPage steps, and a closing page.
 * With 13 steps and 6 per block: steps 1-6, ad, steps 7-12, ad, step 13, closing page.
 */
public class RecipeStepsAdapter extends PagerAdapter {
    private Article recipe;
    private int stepsPerPage;

    public RecipeStepsAdapter(Article recipe, int stepsPerPage) {
        this.recipe = recipe;
        this.stepsPerPage = stepsPerPage;
    }

    @Override
    public int getCount() {
        int stepsCount = recipe.getRecipe().getSteps().size();
        // With 12 steps and 6 per block this gives 12 + 2 + 1 = 15, so an ad also follows the last
        // block when it is full.
        return stepsCount + (stepsCount / stepsPerPage) + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position == getCount() - 1) {
            TextView end = new TextView(container.getContext());
            end.setText(R.string.steps_end);
            end.setTextSize(24);
            end.setPadding(48, 48, 48, 48);
            page = end;
        } else if ((position + 1) % (stepsPerPage + 1) == 0) {
            // Every (stepsPerPage + 1)-th position is an ad; with 6 per block those are positions
            // 6, 13, 20 and so on, each building a new AdView and request.
            AdView adView = new AdView(container.getContext());
            adView.setAdUnitId(container.getResources().getString(R.string.ad_frontpage));
            adView.loadAd(new AdRequest.Builder().build());
            page = adView;
        } else {
            // Subtracts the ads before this position: with 6 per block, position 8 has 8 / 7 = 1
            // ad before it and shows step index 7.
            RecipeStep step = recipe.getRecipe().getSteps().get(position - position / (stepsPerPage + 1));
            page = LayoutInflater.from(container.getContext()).inflate(R.layout.step_page, container, false);
            ((TextView) page.findViewById(R.id.tvStep)).setText(Html.fromHtml(step.getText()));
            ImageView image = page.findViewById(R.id.ivStep);
            // A step without an image hides the ImageView, so its space collapses.
            if (step.getImage() != null && !step.getImage().equals("")) {
                Glide.with(container.getContext()).load(Uri.parse(step.getImage()))
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_small)).into(image);
            } else {
                image.setVisibility(View.GONE);
            }
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself.
        return view == object;
    }
}
