/*
 * Realm-stored, Gson-mapped detail of an article: a subtitle, a link, a list of body strings and a
 * list of SiteList sections, each bound to the JSON key in its @SerializedName. The getters return
 * the stored RealmList fields themselves, and there are no setters.
 */
package com.alberio.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa un detalle de un artículo
 *
 */
public class ArticleDetail extends RealmObject implements Serializable {

    /**
     * Cuerpos
     */
    @SerializedName("bodies") private RealmList<String> bodies;

    /**
     * Subtítulo
     */
    @SerializedName("subtitle") private String subtitle;

    /**
     * Link del artículo original
     */
    @SerializedName("link") private String link;

    /**
     * Secciones
     */
    @SerializedName("lists") private RealmList<SiteList> lists;

    /**
     * Realm model classes need a public no-argument constructor.
     */
    public ArticleDetail() {

    }

    public RealmList<String> getBodies() {
        return bodies;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public RealmList<SiteList> getLists() {
        return lists;
    }
}
