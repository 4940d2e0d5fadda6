package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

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
    @SerializedName("id")
    private int id;

    /**
     * Título del artículo
     */
    @SerializedName("title")
    private String title;

    /**
     * Medio multimedia del artículo
     */
    @SerializedName("media")
    private Media media;

    /**
     * Slug del artículo
     */
    @SerializedName("slug")
    private String slug;

    /**
     * Link del post original
     */
    @SerializedName("post_link")
    private String postLink;

    /**
     * Fecha de publicación del artículo
     */
    @SerializedName("date")
    private Date date;

    /**
     * Tiempo de publicación del artículo
     */
    @SerializedName("time")
    private Date time;

    /**
     * Filtros de búsqueda del artículo
     */
    @SerializedName("search_filters")
    private SearchFilters searchFilters;

    /**
     * Receta del artículo
     */
    @SerializedName("recipe")
    private Recipe recipe;

    /**
     * Detalle del artículo
     */
    @SerializedName("article")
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
