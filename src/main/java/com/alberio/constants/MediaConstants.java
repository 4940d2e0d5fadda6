/*
 * Holds two shared, modifiable lists of strings: three host names, and three upper-case image
 * extensions that keep their leading dot.
 */
package com.alberio.constants;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaConstants {

    public static final ArrayList<String> ALLOWED_DOMAINS = new ArrayList<String>(Arrays.asList(
            "newsportal.example",
            "kitchenportal.example",
            "www.newsportal-alt.example"));

    public static final ArrayList<String> IMAGE_EXTENSIONS = new ArrayList<String>(Arrays.asList(
            ".JPG", ".GIF", ".PNG"));
}
