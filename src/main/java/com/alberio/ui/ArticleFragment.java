/*
 * Builds the article screen from an Article passed as JSON in the fragment arguments. onCreateView
 * deserializes it with Gson, inflates the layout and hands the view to bindRecipe. bindRecipe
 * fills the title and subtitle, sets the favorite icon from the activity's FavoritesRepository and
 * requests a footer ad. It then adds one WebView per HTML body, followed by one inflated block per
 * SiteList with its entries. Links tapped inside the WebViews never load in place: messaging links
 * go to their apps, links on allowed domains are fetched as in-app articles through ApiClient, and
 * most other links open in WebViewActivity.
 */
package com.alberio.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alberio.constants.MediaConstants;
import com.alberio.data.ApiClient;
import com.alberio.models.Article;
import com.alberio.models.SiteList;
import com.alberio.models.SiteListElement;
import com.alberio.utils.ContentFormatter;
import com.alberio.utils.FavoriteSnackbar;
import com.alberio.utils.FavoritesRepository;
import com.alberio.utils.UrlLinkMovementMethod;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jaumeg.lacuinadesempre.R;

import java.util.Collections;

public class ArticleFragment extends com.alberio.BaseFragment {

    /**
     * Deserialized in onCreateView from the "article" argument and read throughout bindRecipe and
     * toggleFavorite; it stays null when the fragment has no arguments.
     */
    private Article article;

    /* Control el seguici de l'entrada de l'Youtube */
    private void openYoutube(final ContentFormatter contentFormatter, SiteListElement siteListElement, View view) {
        // Passes the entry's video link on to ContentFormatter; bindRecipe uses the same value as
        // the video id when it builds the thumbnail URL.
        contentFormatter.openYoutubeVideo(m(), siteListElement.getVideoLink());
    }

    /* Control favorits */
    private void toggleFavorite(final FavoritesRepository repository, ImageView ivFavorite, View view) {
        // Asks the repository on every tap instead of keeping a local flag, so the icon always
        // follows the stored state. Removing swaps to the not-saved icon with no message; adding
        // swaps to the saved icon and shows a snackbar.
        if (repository.isFavorite(article.getId())) {
            repository.remove(article.getId());
            ivFavorite.setImageDrawable(p().getDrawable(R.drawable.icon_not_saved));
        } else {
            repository.add(article);
            ivFavorite.setImageDrawable(p().getDrawable(R.drawable.icon_saved));
            FavoriteSnackbar.showAddedSnackbar(z());
        }
    }

    /* Omple la vista amb el contingut de l'article */
    private void bindRecipe(View view) {

        /* Contingut de l'article */

        TextView tvTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
        tvTitle.setText(article.getTitle());

        TextView tvSubtitle = (TextView) view.findViewById(R.id.tvArticleSubtitle);
        // Only null hides the subtitle; an empty string still leaves the view visible.
        if (article.getArticle().getSubtitle() != null) {
            tvSubtitle.setText(article.getArticle().getSubtitle());
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        ImageView ivFavorite = (ImageView) view.findViewById(R.id.ivArticleFavorite);
        // Requires the hosting activity to be MainActivity, or the cast throws ClassCastException.
        final FavoritesRepository repository = ((MainActivity) o()).getRepository();
        if (repository.isFavorite(article.getId())) {
            ivFavorite.setImageDrawable(p().getDrawable(R.drawable.icon_saved));
        } else {
            ivFavorite.setImageDrawable(p().getDrawable(R.drawable.icon_not_saved));
        }

        // The lambda captures this repository and this icon, so each later tap toggles against the
        // stored state and redraws the same view.
        ivFavorite.setOnClickListener(v -> toggleFavorite(repository, ivFavorite, v));

        loadAdView(view);

        LinearLayout llArticle = view.findViewById(R.id.llArticle);
        // Cleared first so that binding again replaces the bodies and lists instead of appending a
        // second copy.
        llArticle.removeAllViews();

        // Counts the bodies so that only the second and later ones get a leading line break.
        int i = 0;
        for (String text : article.getArticle().getBodies()) {
            WebView webView = new WebView(m());
            webView.setWebViewClient(new WebViewClient() {

                // Always returns true, so the WebView never navigates by itself: each link is
                // either sent elsewhere or dropped, and a link with no host is dropped silently.
                private boolean openExternalUrl(Uri uri) {

                    String domain = uri.getHost();
                    String uriPath = uri.getPath();

                    if (domain != null) {
                        if (domain.equals("m.me")) {
                            try {

                                Uri uriReference = Uri.parse("fb-messenger://user" + uriPath);
                                Intent n = new Intent(Intent.ACTION_VIEW, uriReference);
                                startActivity(n);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca")));
                            }
                        } else if (domain.equals("api.whatsapp.com")) {
                            try {
                                // Pinning the package makes the link open only in that app; when
                                // it is not installed, startActivity throws and the store page
                                // opens.
                                Intent n = new Intent(Intent.ACTION_VIEW, uri);
                                n.setPackage("com.whatsapp");
                                startActivity(n);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")));
                            }
                        } else {
                            if (MediaConstants.ALLOWED_DOMAINS.contains(domain)) {
                                // Links on allowed domains are loaded as in-app articles, and the
                                // activity shows its loading state while the fetch runs.
                                ApiClient.getInstance().fetchArticleByLink(uri.toString(), m());

                                ((MainActivity) o()).showLoading();
                            } else {
                                if (uri.toString().contains(".") && MediaConstants.IMAGE_EXTENSIONS.contains(uri.toString().substring(uri.toString().lastIndexOf(".")).toUpperCase())) {
                                    // Els enllaços a fitxers amb aquestes extensions no s'obren
                                } else {
                                    openWebView(uri.toString());
                                }
                            }
                        }
                    }

                    return true;
                }

                // Handles links on API 24 and up; both overloads go through openExternalUrl, so
                // the routing is the same on every platform version.
                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    return openExternalUrl(request.getUrl());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return openExternalUrl(Uri.parse(url));
                }
            });

            WebSettings webSettings = webView.getSettings();
            // Text zoom is a percentage, so 110 renders each body 10% larger than the default
            // size.
            webSettings.setTextZoom(110);
            // JavaScript is needed to run the embed scripts appended below.
            webSettings.setJavaScriptEnabled(true);

            if (i != 0) {
                text = "<br>" + text;
            }

            String mime = "text/html; charset=utf-8";
            String encoding = "utf-8";

            // Each body gets both embed scripts, because every body lives in its own WebView and
            // social posts inside it render only where the scripts load.
            text += "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>" +
                    "<script type=\"text/javascript\"  async defer src=\"https://platform.instagram.com/en_US/embeds.js\"></script>";

            // On API 18 and lower the HTML is loaded with no base URL. Later versions load it
            // against an https base URL, so relative URLs resolve against that host; the empty
            // last argument is the history URL.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadData(text, mime, encoding);
            } else {
                webView.loadDataWithBaseURL("https://twitter.com", text, mime, encoding, "");
            }

            llArticle.addView(webView);
            i++;
        }

        // Lists are optional; a null or empty list skips this whole block.
        if (article.getArticle().getLists() != null && !article.getArticle().getLists().isEmpty()) {

            final ContentFormatter contentFormatter = new ContentFormatter();
            UrlLinkMovementMethod lm = new UrlLinkMovementMethod();

            // Kept so that the thumbnail click lambdas below can call openYoutube on this
            // fragment.
            ArticleFragment t = this;
            for (SiteList sl : article.getArticle().getLists()) {
                View siteList = LayoutInflater.from(m()).inflate(R.layout.site_list, llArticle, false);

                TextView tvListTitle = (TextView) siteList.findViewById(R.id.listTitle);
                tvListTitle.setText(sl.getTitle());

                TextView tvListBody = (TextView) siteList.findViewById(R.id.listBody);
                // A null or empty body hides the view. Otherwise the HTML is parsed in legacy mode
                // on API 24 and up, or with the older overload below that, and the result is
                // passed through ContentFormatter.
                if (sl.getBody() == null || sl.getBody().equals("")) {
                    tvListBody.setVisibility(View.GONE);
                } else {
                    // The movement method makes the links in the parsed text respond to taps.
                    tvListBody.setMovementMethod(lm);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvListBody.setText(contentFormatter.format(Html.fromHtml(sl.getBody(), Html.FROM_HTML_MODE_LEGACY)));
                    } else {
                        tvListBody.setText(contentFormatter.format(Html.fromHtml(sl.getBody())));
                    }


                }

                if (sl.getSiteListElements() != null && !sl.getSiteListElements().isEmpty()) {
                    if (sl.isDescendingOrder()) {
                        // Reverses the list in place, so the order held by the article object
                        // itself is changed.
                        Collections.reverse(sl.getSiteListElements());
                    }

                    LinearLayout llListEntries = (LinearLayout) siteList.findViewById(R.id.llListEntries);

                    for (SiteListElement sle : sl.getSiteListElements()) {
                        View siteListEntry = LayoutInflater.from(m()).inflate(R.layout.site_list_entry, llListEntries, false);

                        // Concatenation turns the order number into text, e.g. 3 becomes "3";
                        // passing a bare int to setText would be read as a string resource id.
                        String position = sle.getOrderList() + "";

                        TextView tvEntryPosition = (TextView) siteListEntry.findViewById(R.id.tvEntryPosition);
                        tvEntryPosition.setText(position);

                        TextView tvEntryTitle = (TextView) siteListEntry.findViewById(R.id.tvEntryTitle);
                        tvEntryTitle.setText(sle.getTitle());

                        TextView tvEntryBody = (TextView) siteListEntry.findViewById(R.id.tvEntryBody);
                        tvEntryBody.setMovementMethod(lm);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tvEntryBody.setText(contentFormatter.format((CharSequence) Html.fromHtml(sle.getBody(), Html.FROM_HTML_MODE_LEGACY)));
                        } else {
                            tvEntryBody.setText(contentFormatter.format(Html.fromHtml(sle.getBody())));
                        }

                        // The image view is made visible only when the entry has an image link,
                        // which is run through ContentFormatter before it is parsed into a Uri.
                        if (sle.getImageLink() != null) {
                            ImageView imageview = (ImageView) siteListEntry.findViewById(R.id.ivEntryImage);
                            imageview.setVisibility(View.VISIBLE);

                            String imageUrl = new ContentFormatter().format(sle.getImageLink());
                            Uri imageUri = Uri.parse(imageUrl);

                            Glide.with(this).load(imageUri).into(imageview);
                        }

                        if (sle.getVideoLink() != null) {
                            FrameLayout flYoutube = (FrameLayout) siteListEntry.findViewById(R.id.flEntryYoutube);
                            flYoutube.setVisibility(View.VISIBLE);

                            ImageView ivYoutube = (ImageView) siteListEntry.findViewById(R.id.ivEntryYoutube);

                            // The video link is used as the video id in the thumbnail URL, e.g.
                            // the id abc gives .../vi/abc/hqdefault.jpg.
                            String imageUrl = "https://img.youtube.com/vi/" + sle.getVideoLink() + "/hqdefault.jpg";
                            Uri imageUri = Uri.parse(imageUrl);

                            Glide.with(this).load(imageUri).into(ivYoutube);

                            // Tapping the thumbnail frame opens the video for this entry.
                            flYoutube.setOnClickListener(
                                    view1 -> t.openYoutube(
                                            contentFormatter,
                                            sle,
                                            view1
                                    )
                            );
                        }

                        llListEntries.addView(siteListEntry);
                    }
                }

                // Each list block goes after all the body WebViews, in list order.
                llArticle.addView(siteList);
            }
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Bundle bundle = j();

        if (bundle != null) {
            // The fragment needs an "article" argument holding the JSON, because bindRecipe reads
            // the article with no null check.
            article = gson.fromJson(bundle.getString("article"), Article.class);
        }

        View view = inflater.inflate(R.layout.fragment_article, container, false);
        bindRecipe(view);

        return view;
    }

    public void loadAdView(View view) {
        // Builds a default request with no extra targeting and loads it into the footer ad view;
        // bindRecipe calls this once per bind.
        AdView mAdView2 = (AdView) view.findViewById(R.id.adViewFooterArticle);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView2.loadAd(adRequest);
    }

    public void openWebView(String url) {
        // The URL goes under the "url" extra, the key that WebViewActivity reads in onCreate.
        Intent i = new Intent(m(), WebViewActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }
}
