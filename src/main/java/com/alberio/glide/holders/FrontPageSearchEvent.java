/*
 * Carries the first page of search results from ApiClient together with the exact query and filter
 * values it was sent with. Every field is set in the constructor and only read afterwards, and the
 * list is kept as passed, not copied.
 */
package com.alberio.glide.holders;

import com.alberio.models.Article;

import java.util.ArrayList;

/**
 * First page of a search, with the query as title and the four filters it was made with.
 */
public class FrontPageSearchEvent {

    private ArrayList<Article> recipes;
    private String title;
    /**
     * Each filter holds the value passed to searchRecipes, so -1 marks a filter that was left out.
     */
    private int filterTime;
    private int filterDifficulty;
    private int filterCategory;
    private int filterType;

    public FrontPageSearchEvent(ArrayList<Article> recipes, String title, int filterTime,
                                int filterDifficulty, int filterCategory, int filterType) {
        this.recipes = recipes;
        this.title = title;
        this.filterTime = filterTime;
        this.filterDifficulty = filterDifficulty;
        this.filterCategory = filterCategory;
        this.filterType = filterType;
    }

    public ArrayList<Article> getRecipes() {
        return recipes;
    }

    public String getTitle() {
        return title;
    }

    public int getFilterTime() {
        return filterTime;
    }

    public int getFilterDifficulty() {
        return filterDifficulty;
    }

    public int getFilterCategory() {
        return filterCategory;
    }

    public int getFilterType() {
        return filterType;
    }
}
