/*
 * Carries a single Article, set once in the constructor and read back unchanged.
 */
package com.alberio.glide.holders;

import com.alberio.models.Article;

public class ArticleEnvelope {

    private Article article;

    public ArticleEnvelope(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }
}
