/*
 * Stateless helpers: one trims trailing whitespace from rendered text, one completes image links,
 * and one opens a YouTube video through an intent.
 */
package com.alberio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Tidies the site's HTML bodies and links for display.
 */
public class ContentFormatter {

    /**
     * Html.fromHtml ends each paragraph with blank lines; the trailing ones are cut so lists don't
     * leave gaps. Spans are kept.
     */
    public CharSequence format(CharSequence text) {
        int end = text.length();
        // "Salt\n\n" stops at end 4 and yields "Salt"; text made only of whitespace yields an
        // empty sequence.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * Image links may come without a scheme ("//host/x.jpg") or relative to the media server.
     */
    public String format(String link) {
        if (link.startsWith("//")) {
            return "https:" + link;
        }
        if (!link.startsWith("http")) {
            return "https://media-cdn.example/" + link;
        }
        return link;
    }

    /**
     * Opens the video in the YouTube app, or its web page when the app is missing.
     */
    public void openYoutubeVideo(Context context, String videoId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles the vnd.youtube scheme, so the browser URL is tried
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        }
    }
}
