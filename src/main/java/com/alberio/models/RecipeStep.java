/*
 * One recipe step as read from JSON and stored by Realm: an image string and a text. With no
 * setters, both are filled only by deserialization or by Realm.
 */
package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa un paso de una receta
 *
 */
public class RecipeStep extends RealmObject implements Serializable {

    /**
     * Imagen
     */
    @SerializedName("image")
    private String image;

    /**
     * Texto
     */
    @SerializedName("text")
    private String text;

    public RecipeStep() {}

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
