/*
 * Pairs a list of articles with a count; getArticles returns the stored list itself, not a copy.
 */
package com.alberio.glide.holders;

import com.alberio.models.Article;

import java.util.ArrayList;

public class ArticleBatch {

    private ArrayList<Article> articles;
    private int count;

    public ArticleBatch(ArrayList<Article> articles, int count) {
        this.articles = articles;
        this.count = count;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
