package com.alberio.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * No setters; id is 0 and name and imgPath are null until assigned.
 */
public class Category implements Serializable {

    @c(a = "id")
    private int id;

    @c(a = "name")
    private String name;

    @c(a = "img_path")
    private String imgPath;

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Category() {}

    public String getName() {
        return name;
    }
}
