package com.alberio.models;

import io.realm.RealmObject;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Clase que representa un paso de una receta
 *
 */
public class RecipeStep extends RealmObject implements Serializable {

    /**
     * Imagen
     */
    @c(a = "image")
    private String image;

    /**
     * Texto
     */
    @c(a = "text")
    private String text;

    /**
     * Realm requires a public no-argument constructor; image and text stay null until set.
     */
    public RecipeStep() {}

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
