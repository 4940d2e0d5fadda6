/*
 * Gson-mapped tag holding an id, the tag text and an int read from the JSON key search_filter_id;
 * it is Serializable but not a Realm object.
 */
package com.alberio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("tag")
    private String tag;

    @SerializedName("search_filter_id")
    private int searchFilterId;

    public Tag() {}

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public int getSearchFilterId() {
        return searchFilterId;
    }
}
