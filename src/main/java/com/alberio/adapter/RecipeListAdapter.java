/*
 * Shows recipes as rows with a thumbnail, a title and a saved marker. The rows are backed by the
 * list passed in, which addRecipe and removeRecipe edit in place with matching item notifications.
 * Every bind asks FavoritesRepository whether the recipe is saved, so the marker follows the
 * repository instead of any state kept in the row. A tap on the marker toggles the repository
 * entry and swaps the icon at once; a tap elsewhere on the row posts an ArticleEnvelope on the
 * default EventBus.
 */
package com.alberio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.glide.holders.ArticleBox;
import com.alberio.glide.holders.ArticleEnvelope;
import com.alberio.glide.holders.ArticleHolder;
import com.alberio.models.Article;
import com.alberio.utils.FavoritesRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Horizontal recipe strip of the home screen: mode 1 holds the last recipes, mode 2 the saved
 * ones. Saving or un-saving a row posts ArticleHolder or ArticleBox, so both strips follow.
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeHolder> {
    /**
     * Stored as given, not copied, so the caller's list changes with every add or remove.
     */
    private ArrayList<Article> recipes;
    private Context context;
    private FavoritesRepository favorites;
    private int mode;
    private RequestOptions requestOptions;

    public class RecipeHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private ImageView favoriteIcon;

        private RecipeHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.ivRecipeHome);
            this.title = (TextView) itemView.findViewById(R.id.tvRecipeHome);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.ivRecipeHomeFavorite);
        }
    }

    public RecipeListAdapter(ArrayList<Article> recipes, Context context, FavoritesRepository favorites, int mode) {
        this.recipes = recipes;
        this.context = context;
        this.favorites = favorites;
        this.mode = mode;
        // Built once and shared by every bind: thumbnails are center-cropped and show the small
        // placeholder until loaded.
        this.requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder_small);
    }

    /**
     * A newly saved recipe goes first, as in the saved list.
     */
    public void addRecipe(Article recipe) {
        recipes.add(0, recipe);
        notifyItemInserted(0);
    }

    /**
     * Removes only the first row with a matching id and does nothing when none matches; with ids
     * [7, 3, 9], removing 3 deletes index 1 and notifies index 1.
     */
    public void removeRecipe(Article recipe) {
        for (int i = 0; i < recipes.size(); i++) {
            if (recipes.get(i).getId() == recipe.getId()) {
                recipes.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    private void onFavoriteClick(Article recipe, RecipeHolder holder, View v) {
        // The repository, not the icon currently shown, decides which way the toggle goes, so a
        // row bound before a change elsewhere still flips the stored state.
        if (favorites.isFavorite(recipe.getId())) {
            favorites.remove(recipe.getId());
            holder.favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_not_saved));
            EventBus.getDefault().post(new ArticleBox(recipe));
        } else {
            favorites.add(recipe);
            holder.favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_saved));
            EventBus.getDefault().post(new ArticleHolder(recipe));
        }
    }

    @Override
    public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new RecipeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecipeHolder holder, int position) {
        Article recipe = recipes.get(position);
        holder.title.setText(recipe.getTitle());
        Uri uri = Uri.parse("");
        // The thumbnail URL is read only when media is present, so a recipe without media never
        // dereferences a null media object.
        if (recipe.getMedia() != null) {
            uri = Uri.parse(recipe.getMedia().getThumbnailUrl());
        }
        Glide.with(context).load(uri).apply(requestOptions).into(holder.image);
        holder.favoriteIcon.setImageDrawable(context.getResources().getDrawable(
                favorites.isFavorite(recipe.getId()) ? R.drawable.icon_saved : R.drawable.icon_not_saved));
        // Listeners are set again on every bind, because holders are recycled and each lambda must
        // capture the recipe of the current position.
        holder.favoriteIcon.setOnClickListener(v -> onFavoriteClick(recipe, holder, v));
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new ArticleEnvelope(recipe)));
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }
}
