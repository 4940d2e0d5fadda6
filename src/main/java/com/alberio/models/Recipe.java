/*
 * Realm-stored, Gson-mapped recipe: the intro and ingredients as single strings, the steps as a
 * RealmList of RecipeStep in JSON order, and one Drink read from the JSON key drink_dto. Article
 * reaches it through getRecipe, and the getters expose the stored objects directly.
 */
package com.alberio.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa la información completa de una receta
 *
 */
public class Recipe extends RealmObject implements Serializable {

    /**
     * Introducción
     */
    @SerializedName("intro")
    private String intro;

    /**
     * Ingredientes
     */
    @SerializedName("ingredients")
    private String ingredients;

    /**
     * Pasos
     */
    @SerializedName("steps")
    private RealmList<RecipeStep> steps;

    /**
     * Información adicional
     */
    @SerializedName("drink_dto")
    private Drink drinkDto;

    /**
     * Realm requires this public no-argument constructor to build instances.
     */
    public Recipe() {}

    public String getIntro() {
        return intro;
    }

    public String getIngredients() {
        return ingredients;
    }

    public RealmList<RecipeStep> getSteps() {
        return steps;
    }

    public Drink getDrinkDto() {
        return drinkDto;
    }
}
