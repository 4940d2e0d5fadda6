/*
 * Lays out a recipe feed as one list: a header row first, recipe rows, a banner ad row at
 * positions that are multiples of adInterval, and a footer with a progress bar last. getItemCount
 * and getItemViewType decide which row sits where, and toRecipeIndex maps a recipe row back into
 * the recipes list by subtracting the header and the ads above it. Recipe rows show title,
 * category, difficulty, time, thumbnail and a favorite toggle backed by FavoritesRepository;
 * tapping a row posts an ArticleEnvelope on the default EventBus. In mode 3, removing a favorite
 * also drops the recipe from the list and offers an undo.
 */
package com.alberio.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alberio.glide.holders.ArticleEnvelope;
import com.alberio.models.Article;
import com.alberio.utils.FavoriteSnackbar;
import com.alberio.utils.FavoritesRepository;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

public class FrontpageAdapter extends RecyclerView.Adapter {
    /**
     * Set to 6, so positions 6, 12, 18 and so on are ad rows unless that position is the last row.
     */
    private int adInterval;
    /**
     * Built once and passed to every AdView as each ad holder is created.
     */
    private AdRequest adRequest;
    private Context context;
    private Drawable categoryIcon;
    private FavoritesRepository favorites;
    /**
     * Read only when the footer binds; setHideProgress does not rebind, so a change shows on the
     * footer's next bind.
     */
    private boolean hideProgress;
    private String headerTitle;
    private Drawable difficultyIcon;
    private int mode;
    private RequestOptions requestOptions;
    private ArrayList<Article> recipes;
    /**
     * View types 0 to 3 stand for header, recipe, footer and ad; createHolder, bindHolder and
     * getItemViewType compare against the literal numbers, not these fields.
     */
    private final int viewTypeAd;
    private final int viewTypeFooter;
    private final int viewTypeHeader;
    private final int viewTypeRecipe;
    private Drawable timeIcon;

    public class FrontpageHolder extends RecyclerView.ViewHolder {
        private FrontpageHolder(View itemView) {
            super(itemView);
        }
    }

    public class RecipeHolder extends FrontpageHolder {
        private TextView categoryText;
        private TextView difficultyText;
        private ImageView favoriteIcon;
        private ImageView image;
        private TextView timeText;
        private TextView title;

        public RecipeHolder(View itemView) {
            // Invoke the constructor FrontpageHolder and pass itemView.
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.frontpageFlTv);
            this.image = (ImageView) itemView.findViewById(R.id.frontpageFlIv);
            this.timeText = (TextView) itemView.findViewById(R.id.frontpageTvTime);
            this.difficultyText = (TextView) itemView.findViewById(R.id.frontpageTvDifficulty);
            this.categoryText = (TextView) itemView.findViewById(R.id.frontpageTvCategory);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.frontpageIvFavorite);
        }
    }

    public class HeaderHolder extends FrontpageHolder {
        private TextView title;

        public HeaderHolder(View itemView) {
            // Invoke the constructor FrontpageHolder and pass itemView.
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.fragmentFrontpageTv);
        }
    }

    public class FooterHolder extends FrontpageHolder {
        private ProgressBar progressBar;

        public FooterHolder(View itemView) {
            // Invoke the constructor FrontpageHolder and pass itemView
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.fragmentFrontpagePb);
        }
    }

    public class AdRowHolder extends FrontpageHolder {
        private FrameLayout adContainer;
        private AdView adView;

        /**
         * The ad is created and loaded once per holder, not per bind, so a recycled ad row keeps
         * the banner it already loaded.
         */
        public AdRowHolder(View itemView) {
            // Invoke the constructor FrontpageHolder and pass itemView
            super(itemView);
            this.adContainer = (FrameLayout) itemView.findViewById(R.id.flAdRow);
            this.adView = new AdView(itemView.getContext());
            this.adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            this.adView.setAdUnitId(itemView.getResources().getString(R.string.ad_frontpage));
            this.adView.loadAd(FrontpageAdapter.this.adRequest);
            this.adContainer.addView(this.adView);
        }
    }

    public FrontpageAdapter(ArrayList<Article> recipes, Context context, FavoritesRepository favorites, String headerTitle, int mode) {
        this.viewTypeHeader = 0;
        this.viewTypeRecipe = 1;
        this.viewTypeFooter = 2;
        this.viewTypeAd = 3;
        this.adInterval = 6;
        this.adRequest = new AdRequest.Builder().build();
        this.recipes = recipes;
        this.context = context;
        this.favorites = favorites;
        this.requestOptions = new RequestOptions();
        this.headerTitle = headerTitle;
        this.mode = mode;
        this.hideProgress = false;
        // The three row icons are loaded and tinted once here, and the same Drawable objects are
        // set on every recipe row.
        this.categoryIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_icon_category);
        this.categoryIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
        this.difficultyIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_icon_dificulty);
        this.difficultyIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
        this.timeIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_icon_time);
        this.timeIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Position minus the header and minus the ads above it. With adInterval 6, position 7 gives 7
     * - 1 - 1 = 5, the sixth recipe, since position 6 is an ad; position 5 gives 5 - 0 - 1 = 4.
     */
    private int toRecipeIndex(int position) {
        return (position - (position / this.adInterval)) - 1;
    }

    /**
     * Tapping a row only posts the event; whatever listens on the default EventBus acts on it.
     */
    private static void postRecipeSelected(Article recipe, View view) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new ArticleEnvelope(recipe));
    }

    /**
     * Flips the recipe's favorite state in the repository and swaps the icon at once, without
     * rebinding the row.
     */
    private void onFavoriteClick(Article recipe, RecipeHolder holder, FrontpageHolder baseholder, int position, View v) {
        if (this.favorites.isFavorite(recipe.getId())) {
            holder.favoriteIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_not_saved));
            this.favorites.remove(recipe.getId());
            // Only mode 3 removes the row on unfavoriting; the snackbar's undo action calls
            // restoreRecipe.
            if (this.mode == 3) {
                // The snackbar is anchored on the root of this row's view hierarchy.
                View undoView = baseholder.itemView.getRootView();
                this.recipes.remove(recipe);
                // The rows after it shift, ad rows included, so every row is refreshed.
                notifyDataSetChanged();
                FavoriteSnackbar.showRemovedSnackbar(view -> restoreRecipe(recipe, view), undoView);
                return;
            }
            return;
        }
        holder.favoriteIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_saved));
        this.favorites.add(recipe);
        // In mode 3 adding a favorite shows no snackbar.
        if (this.mode != 3) {
            FavoriteSnackbar.showAddedSnackbar(baseholder.itemView.getRootView());
        }
    }

    /**
     * Undo adds the recipe back to the repository and appends it to the end of the list, not at
     * its old index, then refreshes every row.
     */
    private void restoreRecipe(Article recipe, View v) {
        this.favorites.add(recipe);
        this.recipes.add(recipe);
        notifyDataSetChanged();
    }

    /**
     * Any viewType other than 0, 1 and 3 gets a footer holder.
     */
    public FrontpageHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new RecipeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_frontpage, parent, false));
        }
        if (viewType == 0) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_frontpage, parent, false));
        }
        if (viewType == 3) {
            return new AdRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false));
        }
        return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_frontpage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FrontpageHolder) holder, position);
    }

    public void bindHolder(FrontpageHolder holder, int position) {
        // Branches on the type computed from position, so each cast below matches what
        // createHolder built for that type.
        if (getItemViewType(position) == 1) {
            RecipeHolder rHolder = (RecipeHolder) holder;
            // For example, with 10 recipes position 11 maps to index 11 - 1 - 1 = 9, the last
            // recipe.
            Article recipe = recipes.get(toRecipeIndex(position));
            rHolder.title.setText(recipe.getTitle());
            // Category, difficulty and time each show "-" when the value is null or empty.
            if (recipe.getSearchFilters().getCategoryName() == null || recipe.getSearchFilters().getCategoryName().equals("")) {
                rHolder.categoryText.setText("-");
            } else {
                rHolder.categoryText.setText(recipe.getSearchFilters().getCategoryName());
            }
            rHolder.categoryText.setCompoundDrawablesWithIntrinsicBounds(null, categoryIcon, null, null);
            if (recipe.getSearchFilters().getDifficulty() == null || recipe.getSearchFilters().getDifficulty().equals("")) {
                rHolder.difficultyText.setText("-");
            } else {
                rHolder.difficultyText.setText(recipe.getSearchFilters().getDifficulty());
            }
            rHolder.difficultyText.setCompoundDrawablesWithIntrinsicBounds(null, difficultyIcon, null, null);
            if (recipe.getSearchFilters().getPreparationTime() == null || recipe.getSearchFilters().getPreparationTime().equals("")) {
                rHolder.timeText.setText("-");
            } else {
                rHolder.timeText.setText(recipe.getSearchFilters().getPreparationTime());
            }
            rHolder.timeText.setCompoundDrawablesWithIntrinsicBounds(null, timeIcon, null, null);
            Uri uri = Uri.parse("");
            // The thumbnail URL is used only when the recipe has media; Glide keeps both the
            // source and the transformed image in its disk cache.
            if (recipe.getMedia() != null) {
                uri = Uri.parse(recipe.getMedia().getThumbnailUrl());
            }
            Glide.with(context).load(uri).apply(requestOptions.centerCrop()).apply(requestOptions.error(R.drawable.placeholder_small)).apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(rHolder.image);
            // The icon is set on every bind, since a recycled holder may still show another
            // recipe's state.
            if (favorites.isFavorite(recipe.getId())) {
                rHolder.favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_saved));
            } else {
                rHolder.favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_not_saved));
            }
            // Both listeners capture this recipe and holder, replacing any listener a recycled
            // holder kept from an earlier bind.
            rHolder.favoriteIcon.setOnClickListener(v -> onFavoriteClick(recipe, rHolder, holder, position, v));
            rHolder.itemView.setOnClickListener(v -> postRecipeSelected(recipe, v));
        } else if (getItemViewType(position) == 0) {
            ((HeaderHolder) holder).title.setText(headerTitle);
        } else if (getItemViewType(position) == 2) {
            FooterHolder fHolder = (FooterHolder) holder;
            if (hideProgress && fHolder.progressBar != null) {
                fHolder.progressBar.setVisibility(8);
            }
        }
    }

    public boolean isHideProgress() {
        return this.hideProgress;
    }

    @Override
    public int getItemCount() {
        // Plus header and footer. For 10 recipes: 10 + 9 / 5 + 2 = 13 rows, with one ad at
        // position 6. For 0 recipes, -1 / 5 truncates to 0, leaving just the header and footer.
        int recipesAmount = this.recipes.size();
        // every adInterval-th position is an ad, so each block holds adInterval - 1 recipes
        return (recipesAmount + ((recipesAmount - 1) / (this.adInterval - 1))) + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }

    /**
     * The footer test comes before the ad test, so with 10 recipes position 12, the last row, is a
     * footer even though 12 is a multiple of 6.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == getItemCount() - 1) {
            return 2;
        }
        if (position % this.adInterval == 0) {
            return 3;
        }
        return 1;
    }
}
