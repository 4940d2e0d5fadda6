package com.alberio.models;

import io.realm.RealmList;
import io.realm.RealmObject;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * Clase que representa la información completa de una receta
 *
 */
public class Recipe extends RealmObject implements Serializable {

    /**
     * Introducción
     */
    @c(a = "intro")
    private String intro;

    /**
     * Ingredientes
     */
    @c(a = "ingredients")
    private String ingredients;

    /**
     * Pasos
     */
    @c(a = "steps")
    private RealmList<RecipeStep> steps;

    /**
     * Información adicional
     */
    @c(a = "drink_dto")
    private Drink drinkDto;

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses.
     */
    public Recipe() {}

    public String getIntro() {
        return intro;
    }

    /**
     * Ingredients come as a single string, whereas steps is a list of RecipeStep.
     */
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
