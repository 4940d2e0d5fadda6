package com.alberio.models;

import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa la información para realizar búsquedas a través de la API
 *
 */
public class SearchFilters extends RealmObject implements Serializable {

    /**
     * Tiempo de preparación
     */
    @SerializedName("preparation_time")
    private String preparationTime;

    /**
     * Dificultad
     */
    @SerializedName("difficulty")
    private String difficulty;

    /**
     * Nombre de la categoría
     */
    @SerializedName("category_name")
    private String categoryName;

    /**
     * Tipo de plato
     */
    @SerializedName("dish_type")
    private String dishType;

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses.
     */
    public SearchFilters() {}

    /**
     * Preparation time and difficulty are kept as strings, so nothing here parses them or converts
     * units.
     */
    public String getPreparationTime() {
        return preparationTime;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
