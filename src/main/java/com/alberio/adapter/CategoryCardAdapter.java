/*
 * Shows a fixed list of categories as cards in a RecyclerView, each with its name and an image
 * loaded by Glide. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder, which use the one CategoryCardHolder type for every row.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alberio.models.Category;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

public class CategoryCardAdapter extends RecyclerView.Adapter {
    private ArrayList<Category> categories;
    private Context context;
    private final int itemCount;
    /**
     * Shared by every bind; centerCrop and the error placeholder are both applied through this one
     * object.
     */
    private RequestOptions requestOptions;

    public class BaseHolder extends RecyclerView.ViewHolder {
        private BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryCardHolder extends BaseHolder {
        private ImageView image;
        private TextView title;

        public CategoryCardHolder(View itemView) {
            // Invoke the constructor BaseHolder and pass itemView.
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tvCategoryFl);
            this.image = (ImageView) itemView.findViewById(R.id.ivCategoryFl);
        }
    }

    public CategoryCardAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
        // The count is read once here, so getItemCount keeps returning the size the list had at
        // construction.
        this.itemCount = this.categories.size();
        this.requestOptions = new RequestOptions();
    }

    /**
     * Every view type gets the category_card layout; viewType is not looked at.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        // createHolder only ever builds CategoryCardHolder, so this cast holds for every row.
        CategoryCardHolder crHolder = (CategoryCardHolder) holder;
        Category category = this.categories.get(position);
        crHolder.title.setText(category.getName());
        // The image address is a fixed base joined with the category's image path; a failed load
        // shows the small placeholder instead.
        Glide.with(this.context).load(Uri.parse("https://media.example/" + category.getImgPath())).apply(this.requestOptions.centerCrop()).apply(this.requestOptions.error(R.drawable.placeholder_small)).into(crHolder.image);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
