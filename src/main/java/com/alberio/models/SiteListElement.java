package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa un elemento de la sección
 *
 */
public class SiteListElement extends RealmObject implements Serializable, Comparable {

    /**
     * Identificador del elemento
     */
    @SerializedName("id")
    private int id;

    /**
     * Título del elemento
     */
    @SerializedName("title")
    private String title;

    /**
     * Body del elemento
     */
    @SerializedName("body")
    private String body;

    /**
     * Link del vídeo del elemento
     */
    @SerializedName("video_link")
    private String videoLink;

    /**
     * Imagen del elemento
     */
    @SerializedName("image_link")
    private String imageLink;

    /**
     * Nombre del autor del elemento
     */
    @SerializedName("author_name")
    private String authorName;

    /**
     * Orden del elemento
     */
    @SerializedName("order_list")
    private int orderList;

    public SiteListElement() {}

    /**
     * Positive when this orderList is larger, so sorting is ascending: 4 against 1 gives 3, and 1
     * comes first.
     */
    public int compareByOrder(SiteListElement siteListElement) {
        return orderList - siteListElement.orderList;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getVideoLink() {
        return videoLink;
    }

    /**
     * Equal orderList gives 0, and Collections.sort keeps such elements in their existing order.
     * Any argument that is not a SiteListElement throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByOrder((SiteListElement) o);
    }

    public String getImageLink() {
        return imageLink;
    }

    public int getOrderList() {
        return orderList;
    }
}
