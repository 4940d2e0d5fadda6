package com.alberio.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa una sección del post
 *
 */
public class SiteList extends RealmObject implements Serializable, Comparable {

    /**
     * Identificador de la lista
     */
    @SerializedName("id")
    private int id;

    /**
     * Título de la lista
     */
    @SerializedName("title")
    private String title;

    /**
     * Cuerpo de la lista
     */
    @SerializedName("body")
    private String body;

    /**
     * Orden de la lista
     */
    @SerializedName("order_list")
    private int orderList;

    /**
     * Orden descendiente
     */
    @SerializedName("descending_order")
    private boolean descendingOrder;

    /**
     * Elementos de la lista
     */
    @SerializedName("site_list_elements")
    private RealmList<SiteListElement> siteListElements;

    /**
     * Plantilla
     */
    @SerializedName("template")
    private int template;

    public SiteList() {}

    /**
     * Positive when this orderList is larger, so sorting is ascending: 2 against 5 gives -3, and 2
     * comes first.
     */
    public int compareByOrder(SiteList siteListElement) {
        return orderList - siteListElement.orderList;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public boolean isDescendingOrder() {
        return descendingOrder;
    }

    /**
     * Always ascending, regardless of descendingOrder. Any argument that is not a SiteList throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByOrder((SiteList) o);
    }

    public RealmList<SiteListElement> getSiteListElements() {
        return siteListElements;
    }

}
