package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa un medio multimedia
 *
 */
public class Media extends RealmObject implements Serializable {

    /**
     * Identificador del medio
     */
    @SerializedName("id")
    private int id;

    /**
     * Dirección de la imagen
     */
    @SerializedName("path")
    private String path;

    /**
     * URL del medio
     */
    @SerializedName("url")
    private String url;

    /**
     * Descripción del medio
     */
    @SerializedName("description")
    private String description;

    public Media() {}

    /**
     * Devuelve la URL de la miniatura
     * @return URL de la miniatura
     */
    public String getThumbnailUrl() {
        // path is joined to "300/" with no separator: path "x/" and url "y.jpg" give the base plus
        // "x/300/y.jpg". A null field appears as "null".
        return "https://media-cdn.example/" + path + "300/" + url;
    }
}
