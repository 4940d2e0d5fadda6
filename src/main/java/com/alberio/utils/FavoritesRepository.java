/*
 * Stores favorite articles in the Realm passed to the constructor. The article id is the identity
 * used for lookups, duplicate checks and removal.
 */
package com.alberio.utils;

import com.alberio.models.Article;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

public class FavoritesRepository {

    private Realm realm;

    public FavoritesRepository(Realm realm) {
        this.realm = realm;
    }

    public ArrayList<Article> getAll() {
        // Copies the live results into a list, then reverses the order in which Realm returned
        // them.
        ArrayList<Article> users = new ArrayList<>(realm.where(Article.class).findAll());
        Collections.reverse(users);
        return users;
    }

    public void add(Article article) {
        // An article whose id is already stored is skipped, so adding it twice keeps one copy.
        if (!isFavorite(article.getId())) {
            realm.beginTransaction();
            realm.copyToRealm(article);
            realm.commitTransaction();
        }
    }

    public boolean isFavorite(int id) {
        return ( realm.where(Article.class).equalTo("id", id).findFirst()!=null);
    }

    public void remove(int id) {
        Article article = realm.where(Article.class).equalTo("id", id).findFirst();
        // The found object is deleted inside a Realm write transaction, which Realm requires for
        // any deletion.
        realm.executeTransaction(r -> delete(article, r));
    }

    private static void delete(Article article, Realm r) {
        article.deleteFromRealm();
    }


}
