/*
 * Wraps a list of categories given at construction; the getter returns that same list, not a copy.
 */
package com.alberio.glide.holders;

import com.alberio.models.Category;

import java.util.ArrayList;

public class CategoryList {

    private ArrayList<Category> categories;

    public CategoryList(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
