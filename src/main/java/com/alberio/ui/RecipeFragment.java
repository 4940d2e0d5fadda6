/*
 * Shows one recipe article. The article arrives as JSON under the "recipe" argument and is parsed
 * with Gson in onCreateView. On each start the fragment fills the title, image, search-filter
 * attributes, intro, ingredients, drink section, favorite icon and banner ad. The host is cast to
 * MainActivity, which receives the ingredients and drink data and has its app bar collapsed and
 * footer set, and onDestroyView reverses both. The footer passes the article to showPost, and the
 * favorite icon toggles it in the FavoritesRepository taken from MainActivity.
 */
package com.alberio.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alberio.models.Article;
import com.alberio.utils.FavoriteSnackbar;
import com.alberio.utils.FavoritesRepository;
import com.alberio.utils.UrlLinkMovementMethod;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

/**
 * RecipeFragment shows the recipe detail loading it.
 */
public class RecipeFragment extends com.alberio.BaseFragment {
    /**
     * Filled in onCreateView and read by every later method, so it must be set before onStart runs
     * showRecipe.
     */
    private Article recipe;

    /**
     * Default empty constructor.
     */
    public RecipeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.google.gson.Gson gson = new com.google.gson.Gson();

        // Check if there are arguments passed from the MainActivity
        Bundle arguments = j();
        if (arguments != null) {
            // Gson returns null for a null string, so a missing "recipe" entry leaves recipe null
            // for showRecipe.
            recipe = gson.fromJson(arguments.getString("recipe"), Article.class);
        }

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Collapse the app bar
        ((MainActivity) o()).collapseAppBar();
        // Runs on every start, so all views are refilled and click listeners replaced whenever the
        // fragment starts again.
        showRecipe();

        // Show the footer
        View.OnClickListener footerOnClick = this::openRecipeSteps;
        ((MainActivity) o())
                .setFooter(p().getString(R.string.recipe_steps), footerOnClick);
    }

    /**
     * Undoes the footer and app bar changes made in onStart(); the two methods must stay paired.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hide the footer
        ((MainActivity) o()).hideFooter();

        // Expand the appBar
        ((MainActivity) o()).expandAppBar();
    }

    private void showRecipe() {
        ((TextView) o()
                .findViewById(R.id.tvRecipeTitle))
                .setText(recipe.getTitle());

        // Load recipe main image.
        ImageView recipeImage = o()
                .findViewById(R.id.ivRecipeImage);
        Uri uri = Uri.parse("");
        if (recipe.getMedia() != null) {
            uri = Uri.parse(recipe.getMedia().getThumbnailUrl());
        }
        // The recipe and drink image loads share this options object, so both get the same small
        // placeholder.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        FavoritesRepository favoritesRepository = ((MainActivity) o()).getRepository();
        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, so a
        // later load can be served from disk; the placeholder shows until the load finishes.
        Glide.with(this)
                .load(uri)
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .apply(options.placeholder(R.drawable.placeholder_small))
                .into(recipeImage);

        // Show recipe attributes and drinks.
        TextView recipeAttr = o().findViewById(R.id.tvRecipeFilterTime);
        // Each of the three attributes shows its value only when it is neither null nor empty, and
        // otherwise shows "-", so the field is never blank.
        if (recipe.getSearchFilters().getPreparationTime() != null && !recipe.getSearchFilters().getPreparationTime().equals("")) {
            recipeAttr.setText(recipe.getSearchFilters().getPreparationTime());
        } else {
            recipeAttr.setText("-");
        }
        recipeAttr = o().findViewById(R.id.tvRecipeFilterDifficulty);
        if (recipe.getSearchFilters().getDifficulty() != null && !recipe.getSearchFilters().getDifficulty().equals("")) {
            recipeAttr.setText(recipe.getSearchFilters().getDifficulty());
        } else {
            recipeAttr.setText("-");
        }
        recipeAttr = o().findViewById(R.id.tvRecipeFilterCategory);
        if (recipe.getSearchFilters().getCategoryName() != null && !recipe.getSearchFilters().getCategoryName().equals("")) {
            recipeAttr.setText(recipe.getSearchFilters().getCategoryName());
        } else {
            recipeAttr.setText("-");
        }
        TextView recipeContent = o()
                .findViewById(R.id.tvRecipeIntro);
        recipeContent.setMovementMethod(new UrlLinkMovementMethod());
        // Html.fromHtml turns the intro markup into styled text, and UrlLinkMovementMethod is set
        // on the view so it handles the link spans in that text.
        recipeContent.setText(Html.fromHtml(recipe.getRecipe().getIntro()));
        recipeContent = o()
                .findViewById(R.id.tvRecipeIngredients);
        recipeContent.setMovementMethod(new UrlLinkMovementMethod());
        recipeContent.setText(Html.fromHtml(recipe.getRecipe().getIngredients()));

        // Load the favorite icon and add the click listener
        ImageView favoriteIcon = o().findViewById(R.id.ivRecipeFavorite);
        // The icon shows the saved state at start, while toggleFavorite asks the repository again
        // on each tap instead of relying on the icon.
        if (favoritesRepository.isFavorite(recipe.getId())) {
            favoriteIcon.setImageDrawable(p().getDrawable(R.drawable.icon_saved));
        } else {
            favoriteIcon.setImageDrawable(p().getDrawable(R.drawable.icon_not_saved));
        }
        favoriteIcon.setOnClickListener(v -> toggleFavorite(favoritesRepository, favoriteIcon, v));

        // loadAd builds a new AdRequest, so each start asks for a fresh banner.
        loadAd();

        // Set the ingredients in the MainActivity.
        ((MainActivity) o()).setIngredients(recipe.getRecipe().getIngredients());

        // Check if drink is null
        if (recipe.getRecipe().getDrinkDto() != null) {
            ((MainActivity) o()).setDrink(recipe.getRecipe().getDrinkDto().getBody());

            TextView recipeDrinkText = o()
                    .findViewById(R.id.tvRecipeDrink);
            recipeDrinkText.setText(Html.fromHtml(recipe.getRecipe().getDrinkDto().getBody()));
            recipeDrinkText.setMovementMethod(new UrlLinkMovementMethod());
            recipeDrinkText = o()
                    .findViewById(R.id.tvRecipeDrinkTitle);
            if (recipe.getRecipe().getDrinkDto().getTitle() != null && !recipe.getRecipe().getDrinkDto().getTitle().equals("")) {
                String drinkTitle = recipe.getRecipe().getDrinkDto().getTitle();
                // Only the first letter is upper-cased: "red WINE" becomes "R" + "ed wine" = "Red
                // wine". The non-empty check above keeps substring(0, 1) in range.
                drinkTitle = drinkTitle.substring(0, 1).toUpperCase() + drinkTitle.substring(1).toLowerCase();
                recipeDrinkText.setText(drinkTitle);
                ((MainActivity) o()).setDrinkTitle(drinkTitle);
            } else {
                // With no title, the title view here and the one in MainActivity are both hidden.
                recipeDrinkText.setVisibility(View.GONE);
                ((MainActivity) o()).hideRightDrinkTitle();
            }
            ImageView drinkImage = o().findViewById(R.id.ivRecipeDrink);

            // Load drink image
            if (recipe.getRecipe().getDrinkDto().getImage() != null && !recipe.getRecipe().getDrinkDto().getImage().equals("")) {
                Glide.with(this)
                        .load(Uri.parse(recipe.getRecipe().getDrinkDto().getImage()))
                        .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                        .apply(options.placeholder(R.drawable.placeholder_small))
                        .into(drinkImage);
            } else {
                // When the drink has no image, the view is hidden rather than left showing the
                // placeholder.
                drinkImage.setVisibility(View.GONE);
            }
        } else {
            ((MainActivity) o()).hideRightDrink();
        }
    }

    private void openRecipeSteps(View view) {
        new ArrayList<>(recipe.getRecipe().getSteps());

        // Open the recipe steps and send the article to the fragment.
        ((MainActivity) o())
                .showPost(recipe);
    }

    /**
     * Checks the repository at tap time, then either removes by id or adds the whole article, and
     * swaps the icon to match. The snackbar appears only when adding.
     */
    private void toggleFavorite(FavoritesRepository repository, ImageView favoriteIcon, View view) {
        if (repository.isFavorite(recipe.getId())) {
            repository.remove(recipe.getId());
            favoriteIcon.setImageDrawable(p().getDrawable(R.drawable.icon_not_saved));
        } else {
            repository.add(recipe);
            favoriteIcon.setImageDrawable(p().getDrawable(R.drawable.icon_saved));
            FavoriteSnackbar.showAddedSnackbar(z());
        }
    }

    /**
     * Looks up the banner by id and asks it to load with a default request that carries no extra
     * targeting.
     */
    public void loadAd() {
        AdView mAdView = o().findViewById(R.id.avRecipeFooter);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
