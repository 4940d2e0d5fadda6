/*
 * Each public method builds a GET URL under the api_url resource, queues it on the shared Volley
 * queue and returns at once; results reach callers only as events on the default EventBus. Answers
 * are parsed with Gson into ApiResponse, whose metadata code decides between handing the data to a
 * per-call Consumer and posting the refusal event. Because postSticky keeps the last event of each
 * class, a screen that registers after the answer arrives still receives it.
 */
package com.alberio.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alberio.AlbeRioApp;
import com.alberio.glide.holders.ArticleBatch;
import com.alberio.glide.holders.ArticleEnvelope;
import com.alberio.glide.holders.ArticlePage;
import com.alberio.glide.holders.CategoryList;
import com.alberio.glide.holders.ContextHolder;
import com.alberio.glide.holders.FrontPageSearchEvent;
import com.alberio.glide.holders.IntHolder;
import com.alberio.glide.holders.PlaceholderTarget;
import com.alberio.glide.holders.TagList;
import com.alberio.models.ApiResponse;
import com.alberio.models.Article;
import com.alberio.models.Category;
import com.alberio.models.Tag;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaumeg.lacuinadesempre.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Client of the site's API. Every answer is posted as a sticky event for the screen that asked;
 * a failed request posts a ContextHolder.
 */
public class ApiClient {

    private static final int CODE_OK = 200;
    /**
     * Captures ApiResponse<ArrayList<Article>> as a reflective Type, built once and shared by
     * every recipe list request.
     */
    private static final Type ARTICLES = new TypeToken<ApiResponse<ArrayList<Article>>>() {}.getType();

    private static ApiClient instance;
    private final Gson gson = new Gson();

    /**
     * Lazily creates the single instance; synchronized keeps two threads from creating two.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AlbeRioApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Sends the app's version code; the answer is 2 (not recommended), 3 (below the minimum) or
     * another value for a supported version.
     */
    public void checkVersion(Context context) {
        long version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found sends version 0.
            version = 0;
        }
        get(url("version").appendQueryParameter("version", "" + version),
                new TypeToken<ApiResponse<Integer>>() {}.getType(),
                (Integer status) -> post(new IntHolder(status)));
    }

    /**
     * Asks for page 0 of recipes, like fetchLastRecipes(0), but tags the resulting ArticlePage
     * with 5 instead of 2.
     */
    public void fetchFrontpage() {
        get(url("recipes").appendQueryParameter("page", "0"), ARTICLES,
                (ArrayList<Article> recipes) -> post(new ArticlePage(recipes, 5)));
    }

    public void fetchLastRecipes(int page) {
        fetchRecipes(url("recipes"), page, 2);
    }

    public void fetchCategoryRecipes(String categoryId, int page) {
        fetchRecipes(url("recipes").appendQueryParameter("category", categoryId), page, 1);
    }

    /**
     * Page 0 posts an ArticlePage carrying pageType, and any later page an ArticleBatch carrying
     * the page number; fetchCategoryRecipes("12", 3) posts ArticleBatch(recipes, 3).
     */
    private void fetchRecipes(Uri.Builder url, int page, int pageType) {
        get(url.appendQueryParameter("page", "" + page), ARTICLES, (ArrayList<Article> recipes) ->
                post(page == 0 ? new ArticlePage(recipes, pageType) : new ArticleBatch(recipes, page)));
    }

    /**
     * -1 leaves a filter out.
     */
    public void searchRecipes(String query, int page, int time, int difficulty, int category, int type) {
        // Every filter is sent, -1 included, as its decimal text; appendQueryParameter
        // percent-encodes the query.
        Uri.Builder url = url("search").appendQueryParameter("query", query)
                .appendQueryParameter("page", "" + page)
                .appendQueryParameter("time", "" + time)
                .appendQueryParameter("difficulty", "" + difficulty)
                .appendQueryParameter("category", "" + category)
                .appendQueryParameter("type", "" + type);
        get(url, ARTICLES, (ArrayList<Article> recipes) -> post(page == 0
                ? new FrontPageSearchEvent(recipes, query, time, difficulty, category, type)
                : new ArticleBatch(recipes, page)));
    }

    public void fetchCategories() {
        get(url("categories"), new TypeToken<ApiResponse<ArrayList<Category>>>() {}.getType(),
                (ArrayList<Category> categories) -> post(new CategoryList(categories)));
    }

    /**
     * The filter is the search-filter id that the filter card carries as its tag.
     */
    public void searchTags(String filter) {
        get(url("tags").appendQueryParameter("filter", filter),
                new TypeToken<ApiResponse<ArrayList<Tag>>>() {}.getType(),
                (ArrayList<Tag> tags) -> post(new TagList(tags)));
    }

    /**
     * A link that the site doesn't know posts a PlaceholderTarget.
     */
    public void fetchArticleByLink(String link, Context context) {
        // Unlike get, a refusal posts the PlaceholderTarget, and a network failure wraps the
        // caller's context instead of the application.
        request(url("article").appendQueryParameter("link", link), new TypeToken<ApiResponse<Article>>() {}.getType(),
                (Article article) -> post(new ArticleEnvelope(article)), new PlaceholderTarget(), context);
    }

    private Uri.Builder url(String path) {
        // The path is appended as plain text, so api_url must already end where a path can follow.
        return Uri.parse(AlbeRioApp.getInstance().getString(R.string.api_url) + path).buildUpon();
    }

    private <T> void get(Uri.Builder url, Type type, Consumer<T> onData) {
        Context context = AlbeRioApp.getInstance();
        // Both refusal and failure post a ContextHolder around the application context.
        request(url, type, onData, new ContextHolder(context), context);
    }

    /**
     * An answer with another code than 200 posts the refused event; a failed request posts a
     * ContextHolder.
     */
    private <T> void request(Uri.Builder url, Type type, Consumer<T> onData, Object refused, Context context) {
        VolleySingleton.getInstance(AlbeRioApp.getInstance()).addToRequestQueue(new StringRequest(
                Request.Method.GET, url.build().toString(), response -> {
                    // The reflective Type carries T to Gson, since T itself is erased at runtime.
                    ApiResponse<T> answer = gson.fromJson(response, type);
                    // The code inside the JSON metadata decides here, not the HTTP status; Volley
                    // already routes non-2xx statuses to the error listener.
                    if (answer.getMetadata().getCode() == CODE_OK) {
                        onData.accept(answer.getData());
                    } else {
                        post(refused);
                    }
                }, error -> post(new ContextHolder(context))));
    }

    private static void post(Object event) {
        // postSticky replaces any earlier sticky event of the same class, so only the latest
        // answer of each kind stays.
        EventBus.getDefault().postSticky(event);
    }
}
