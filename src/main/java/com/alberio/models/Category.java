/*
 * Gson-mapped category whose id, name and image path come from the JSON keys id, name and
 * img_path; it is only Serializable and not a Realm object.
 */
package com.alberio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("img_path")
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
