/*
 * Bundles a list of articles with a page number; both are fixed at construction and returned as
 * stored, without copying the list.
 */
package com.alberio.glide.holders;

import com.alberio.models.Article;

import java.util.ArrayList;

public class ArticlePage {

    private ArrayList<Article> articles;
    private int page;

    public ArticlePage(ArrayList<Article> articles, int page) {
        this.articles = articles;
        this.page = page;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public int getPage() {
        return page;
    }
}
