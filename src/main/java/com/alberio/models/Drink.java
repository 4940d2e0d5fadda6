/*
 * Realm-stored, Gson-mapped extra block of a recipe: a title, body text and an image string, read
 * back through getters. Recipe holds it under the JSON key drink_dto.
 */
package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa la información adicional de una receta
 *
 */
public class Drink extends RealmObject implements Serializable {

    /**
     * Título
     */
    @SerializedName("title")
    private String title;

    /**
     * Body
     */
    @SerializedName("body")
    private String body;

    /**
     * Imagen
     */
    @SerializedName("image")
    private String image;

    public Drink() {}

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }
}
