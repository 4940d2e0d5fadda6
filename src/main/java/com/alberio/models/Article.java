package com.alberio.models;

import io.realm.RealmObject;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase que representa un artículo del sitio web
 *
 */
public class Article extends RealmObject implements Serializable {

    /**
     * Identificador del artículo
     */
    @c(a = "id")
    private int id;

    /**
     * Título del artículo
     */
    @c(a = "title")
    private String title;

    /**
     * Medio multimedia del artículo
     */
    @c(a = "media")
    private Media media;

    /**
     * Slug del artículo
     */
    @c(a = "slug")
    private String slug;

    /**
     * Link del post original
     */
    @c(a = "post_link")
    private String postLink;

    /**
     * Fecha de publicación del artículo
     */
    @c(a = "date")
    private Date date;

    /**
     * Tiempo de publicación del artículo
     */
    @c(a = "time")
    private Date time;

    /**
     * Filtros de búsqueda del artículo
     */
    @c(a = "search_filters")
    private SearchFilters searchFilters;

    /**
     * Receta del artículo
     */
    @c(a = "recipe")
    private Recipe recipe;

    /**
     * Detalle del artículo
     */
    @c(a = "article")
    private ArticleDetail article;

    /**
     * Realm requires this public no-argument constructor. Media, SearchFilters, Recipe and
     * ArticleDetail also implement Serializable; a field whose type did not would make serializing
     * an Article throw NotSerializableException.
     */
    public Article() {}

    public int getId() {
        return id;
    }

    public Media getMedia() {
        return media;
    }

    public String getTitle() {
        return title;
    }

    public String getPostLink() {
        return postLink;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    /**
     * Returns the nested ArticleDetail, not another Article.
     */
    public ArticleDetail getArticle() {
        return article;
    }

    public SearchFilters getSearchFilters() {
        return searchFilters;
    }
}
