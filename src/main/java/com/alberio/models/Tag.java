package com.alberio.models;

import com.google.a.a.c;

import java.io.Serializable;

/**
 * No setters; id and searchFilterId default to 0 and tag to null when not assigned.
 */
public class Tag implements Serializable {

    @c(a = "id")
    private int id;

    @c(a = "tag")
    private String tag;

    @c(a = "search_filter_id")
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
