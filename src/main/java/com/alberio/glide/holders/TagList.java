/*
 * Wraps a list of tags set at construction; the getter returns that same list.
 */
package com.alberio.glide.holders;

import com.alberio.models.Tag;

import java.util.ArrayList;

public class TagList {

    private ArrayList<Tag> tags;

    public TagList(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }
}
