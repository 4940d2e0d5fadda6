package com.alberio.utils;

import com.alberio.models.Article;

import io.realm.s;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesRepository {

    private s realm;

    public FavoritesRepository(s realm) {
        this.realm = realm;
    }

    public ArrayList<Article> getAll() {
        // Returns the stored articles in the reverse of the query's order.
        ArrayList<Article> users = new ArrayList<>(realm.a(Article.class).a());
        Collections.reverse(users);
        return users;
    }

    public void add(Article article) {
        // An article whose id is already stored is not added again, so ids stay unique.
        if (!isFavorite(article.getId())) {
            realm.b();
            realm.c(article);
            realm.c();
        }
    }

    public boolean isFavorite(int id) {
        return ( realm.a(Article.class).a("id", id).b()!=null);
    }

    public void remove(int id) {
        Article article = realm.a(Article.class).a("id", id).b();
        realm.a(r -> delete(article, r));
    }

    private static void delete(Article article, s r) {
        article.r();
    }


}
