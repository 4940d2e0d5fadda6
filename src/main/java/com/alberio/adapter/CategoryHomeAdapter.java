/*
 * Lists categories for the home screen in a RecyclerView, showing each category's name and a
 * Glide-loaded image. RecyclerView calls onCreateViewHolder and onBindViewHolder, which pass
 * straight to createHolder and bindHolder; every row uses CategoryHomeHolder with the
 * category_home layout.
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

public class CategoryHomeAdapter extends RecyclerView.Adapter {
    private ArrayList<Category> categories;
    private Context context;
    private final int itemCount;
    /**
     * One RecyclerViewOptions-style object reused on every bind; centerCrop and the error drawable
     * are both set through it.
     */
    private RequestOptions requestOptions;

    public class BaseHolder extends RecyclerView.ViewHolder {
        private BaseHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryHomeHolder extends BaseHolder {
        private ImageView image;
        private TextView title;

        public CategoryHomeHolder(View itemView) {
            // Invoke the constructor BaseHolder and pass itemView.
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tvCategoryHomeFl);
            this.image = (ImageView) itemView.findViewById(R.id.ivCategoryHomeFl);
        }
    }

    public CategoryHomeAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
        // Captured at construction; getItemCount returns this number even if the list is changed
        // afterwards.
        this.itemCount = this.categories.size();
        this.requestOptions = new RequestOptions();
    }

    /**
     * viewType is ignored, as there is only one kind of row.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryHomeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        // The cast matches because createHolder builds nothing but CategoryHomeHolder.
        CategoryHomeHolder crHolder = (CategoryHomeHolder) holder;
        Category category = this.categories.get(position);
        crHolder.title.setText(category.getName());
        // Loads from a fixed base address plus the category's image path, cropped to fill the
        // view, with the small placeholder shown on error.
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
