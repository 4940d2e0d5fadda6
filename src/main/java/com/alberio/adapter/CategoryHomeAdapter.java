package com.alberio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.b.a.e_2;
import com.b.a.g.g;
import com.alberio.models.Category;
import com.jaumeg.lacuinadesempre.R;

import java.util.ArrayList;

/**
 * Binds one category_home row per category, in list order.
 */
public class CategoryHomeAdapter extends RecyclerView.a_2 {
    private ArrayList<Category> categories;
    private Context context;
    private final int itemCount;
    private g requestOptions;

    public class BaseHolder extends RecyclerView.x {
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
        // Size is read only here, so items added or removed afterwards do not change the item
        // count.
        this.itemCount = this.categories.size();
        this.requestOptions = new g();
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryHomeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_home, parent, false));
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        // Holders always come from createHolder, so this cast to BaseHolder holds.
        bindHolder((BaseHolder) holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        CategoryHomeHolder crHolder = (CategoryHomeHolder) holder;
        Category category = this.categories.get(position);
        crHolder.title.setText(category.getName());
        e_2.b(this.context).a(Uri.parse("https://media.example/" + category.getImgPath())).a(this.requestOptions.e()).a(this.requestOptions.a(R.drawable.placeholder_small)).a(crHolder.image);
    }

    @Override
    public int b() {
        return this.itemCount;
    }

    @Override
    public RecyclerView.x b(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
