/*
 * Runs the app's main navigation: each content screen is a fragment swapped into flMain under the
 * tag "main", while flLoading holds a LoadingFragment until hideLoadingDelayed reveals flMain 250
 * ms later. onCreate starts on the loading view; onStart registers with EventBus and requests a
 * version check, and the IntHolder result goes through onVersionCheck to handleLinkIntent, which
 * fetches a linked article or shows home and may then ask for a rating. Network results arrive as
 * @Subscribe events that open list, recipe, steps or article screens, passing models as Gson JSON
 * in fragment arguments. A left navigation drawer and a right ingredients drawer surround the
 * content.
 */
package com.alberio.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alberio.BaseActivity;
import com.alberio.data.ApiClient;
import com.alberio.glide.holders.ArticleEnvelope;
import com.alberio.glide.holders.ArticlePage;
import com.alberio.glide.holders.FrontPageSearchEvent;
import com.alberio.glide.holders.IntHolder;
import com.alberio.glide.holders.PlaceholderTarget;
import com.alberio.models.Article;
import com.alberio.utils.AnalyticsLogger;
import com.alberio.utils.AppBarStateChangeListener;
import com.alberio.utils.AppPreferences;
import com.alberio.utils.FavoritesRepository;
import com.alberio.utils.Fibonacci;
import com.alberio.utils.ThemeHelper;
import com.alberio.utils.UrlLinkMovementMethod;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.jaumeg.lacuinadesempre.R;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

  /**
   * Title handed to the next list screen built by showRecipeList. Callers set it through
   * setFrontpageTitle, the last-recipes drawer item or showFavorites before the list is shown.
   */
  private String frontpageTitle;
  /**
   * Passed to the list screen only for list type 1; it stays -1 until setFilterId is called.
   */
  private int filterId;
  private FavoritesRepository repository;
  /**
   * Opened in onCreate and closed in onDestroy; it backs the favorites repository for the
   * activity's whole life.
   */
  private Realm realm;
  private final String mainTag;
  private final String loadingTag;
  /**
   * For a not-recommended result (2), the dialog shows only when the stored counter is a multiple
   * of this value. Counters 0, 6 and 12 show it, and the five reports in between pass silently.
   */
  private final int versionInterval;
  /**
   * Set once a version result is handled. After that, onStart makes no further checks, and
   * onBackPressed may treat the loading view as something to dismiss.
   */
  private boolean versionChecked;
  /**
   * Holds the StepsFragment page that was on screen when back was pressed, or -1. It is reset when
   * new post content arrives.
   */
  private int lastOpenedId;

  public MainActivity() {
    super();
    mainTag = "main";
    loadingTag = "loading";
    versionInterval = 6;
    versionChecked = false;
    lastOpenedId = -1;
    frontpageTitle = "";
    filterId = -1;
  }

  /**
   * Reverse of showLoading; it is reached only through the task posted by hideLoadingDelayed.
   */
  private void showMainContent() {
    findViewById(R.id.flMain).setVisibility(View.VISIBLE);
    findViewById(R.id.flLoading).setVisibility(View.GONE);
  }

  /**
   * setupToolbar defers this by posting it to the toolbar's queue; the body does the same as
   * hideSearchIcon.
   */
  private void hideSearchIconDelayed() {
    findViewById(R.id.icSearch).setVisibility(View.GONE);
  }

  /**
   * Positive button of both version dialogs.
   */
  private void onUpdateClicked(DialogInterface paramDialogInterface, int
      paramInt) {
    openStore();
  }

  private void onLogoClicked(View paramView) {
    showHome();
  }

  private void onSettingsClicked(DrawerLayout paramDrawerLayout,
                                 View paramView) {
    openConfiguration();
    paramDrawerLayout.closeDrawers();
  }

  private void onRateAccepted(AppPreferences paramAppPreferences, DialogInterface
      paramDialogInterface, int paramInt) {
    openStore();
    paramAppPreferences.setHasRated(true);
  }

  private static void hideAppBar(AppBarLayout appBarLayout) {
    appBarLayout.setVisibility(View.GONE);
  }

  /**
   * The Later button of the not-recommended dialog continues startup as if no dialog had been
   * shown.
   */
  private void onDialogLater(DialogInterface paramDialogInterface, int
      paramInt) {
    handleLinkIntent();
  }

  private void onHelpClicked(DrawerLayout paramDrawerLayout, View paramView) {
    showHelp();
    paramDrawerLayout.closeDrawers();
  }

  /**
   * Dismisses the rate dialog without setting hasRated, so the prompt can return at the next
   * threshold.
   */
  private static void onDialogCancel(DialogInterface paramDialogInterface, int
      paramInt) {
    paramDialogInterface.cancel();
  }

  private void onHomeClicked(DrawerLayout paramDrawerLayout, View paramView) {
    showHome();
    paramDrawerLayout.closeDrawers();
  }

  private void onFavoritesClicked(DrawerLayout paramDrawerLayout, View paramView) {
    showFavorites();
    paramDrawerLayout.closeDrawers();
  }

  /**
   * The title is stored before the request so that showRecipeList can read it when the resulting
   * list is shown. The loading view covers the content until then.
   */
  private void onLastRecipesClicked(DrawerLayout paramDrawerLayout, View paramView) {
    frontpageTitle = getResources().getString(R.string.last_recipes);
    showLoading();
    ApiClient.getInstance().fetchLastRecipes(0);
    paramDrawerLayout.closeDrawers();
  }

  private void onCategoriesClicked(DrawerLayout paramDrawerLayout, View paramView) {
    showCategories();
    paramDrawerLayout.closeDrawers();
  }

  private Intent buildStoreIntent(String paramString) {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse
        (String.format("%s?id=%s", paramString, getPackageName())));
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent
        .FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    return localIntent;
  }

  /**
   * Scrolls the right drawer to the top before opening it, so each opening starts at the top.
   * Opening it from code works even while it is locked closed; onDrawerOpened then unlocks it so
   * it can be swiped shut.
   */
  public void resetRightDrawer() {
    ScrollView localScrollView = (ScrollView) findViewById(R.id.right_drawer);
    localScrollView.scrollTo(0,0);
    ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(localScrollView);
  }

  /**
   * Counts app opens until the user agrees to rate. The count read before the increment is
   * compared with Fibonacci.fibonacci of the stored step. When it reaches that value, the dialog
   * shows and the step advances to the next threshold. Example: with opens 4 and a threshold of 5,
   * nothing shows and opens becomes 5; on the next call 5 >= 5 shows the dialog. The open counter
   * is not reset here.
   */
  public void showRateDialogIfNeeded() {
    AppPreferences localAppPreferences = AppPreferences.getInstance(this);
    if (!localAppPreferences.hasRated()) {
      int i = localAppPreferences.getFibonacciStep();
      int opens = localAppPreferences.getAppOpens();
      localAppPreferences.setAppOpens(1 + opens);
      if (opens >= Fibonacci.fibonacci(i)) {
        localAppPreferences.setFibonacciStep(i + 1);
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setMessage("" + getResources().getString(R.string.rate_dialog_message)
            + " \u263A").setTitle(getResources().getString(R.string
            .rate_dialog_title));
        localBuilder.setNegativeButton(R.string.dialog_later, (paramDialogInterface,
                                                               paramInt) -> MainActivity.onDialogCancel(paramDialogInterface,
            paramInt));
        MainActivity localMainActivity = this;
        // Only accepting sets hasRated, which stops all later prompts.
        localBuilder.setPositiveButton(R.string.rate_dialog_accept, (paramDialogInterface,
                                                                     paramInt) -> localMainActivity.onRateAccepted
            (localAppPreferences, paramDialogInterface, paramInt));
        localBuilder.create().show();
      }
    }
  }

  /**
   * Tries the store app's market scheme first. ActivityNotFoundException means no app handles that
   * scheme, so the same page is opened as a web URL instead.
   */
  public void openStore() {
    try {
      startActivity(buildStoreIntent("market://details"));
    } catch (ActivityNotFoundException localActivityNotFoundException) {
      startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
    }
  }

  public int getLastOpenedId() {
    return lastOpenedId;
  }

  public boolean isVersionChecked() {
    return versionChecked;
  }

  public void hideSearchIcon() {
    findViewById(R.id.icSearch).setVisibility(View.GONE);
  }

  public void showSearchIcon() {
    findViewById(R.id.icSearch).setVisibility(View.VISIBLE);
  }

  public void hideFooter() {
    findViewById(R.id.flFooterMain).setVisibility(View.GONE);
  }

  public void showFooter() {
    findViewById(R.id.flFooterMain).setVisibility(View.VISIBLE);
  }

  /**
   * Any view in the window will do, because only its window token is used.
   */
  public void hideKeyboard(Context paramContext, View paramView) {
    InputMethodManager localInputMethodManager = (InputMethodManager) paramContext.getSystemService
        (Context.INPUT_METHOD_SERVICE);
    localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
  }

  /**
   * The article reaches RecipeFragment as a Gson JSON string under "recipe", and showFragment
   * collapses the app bar for this screen. Unlike the list screens, the current screen is not
   * popped, so back returns to it.
   */
  protected void showRecipe(Article paramArticle) {
    Gson gson = new Gson();
    Bundle localBundle = new Bundle();
    localBundle.putString("recipe", gson.toJson(paramArticle));
    RecipeFragment localRecipeFragment = new RecipeFragment();
    localRecipeFragment.setArguments(localBundle);
    showFragment(localRecipeFragment);
  }

  /**
   * Starts WebViewActivity with the URL under "url"; openWebPageLink does the same.
   */
  public void openWebPage(String paramString) {
    Intent localIntent = new Intent(this, WebViewActivity.class);
    localIntent.putExtra("url", paramString);
    startActivity(localIntent);
  }

  /**
   * Sets the footer's text and click handler and makes it visible; hideFooter hides it again.
   */
  public void setFooter(String paramString, View.OnClickListener paramOnClickListener) {
    ((TextView) findViewById(R.id.tvFooterMain)).setText(paramString);
    FrameLayout localFrameLayout = (FrameLayout) findViewById(R.id.flFooterMain);
    localFrameLayout.setOnClickListener(paramOnClickListener);
    localFrameLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Reads frontpageTitle and filterId from the fields, so they must be set before this is called.
   * It stores the list as JSON under "recipes", along with "frontpageTitle" and "frontpageType",
   * and adds "frontpageFilterId" only for type 1. showFavorites passes type 3, and the ArticlePage
   * handler passes the event's page type.
   */
  public void showRecipeList(ArrayList<Article> paramArrayList, int paramInt) {
    Gson gson = new Gson();
    Bundle localBundle = new Bundle();
    localBundle.putString("recipes", gson.toJson(paramArrayList));
    localBundle.putString("frontpageTitle", this.frontpageTitle);
    localBundle.putInt("frontpageType", paramInt);
    if (paramInt == 1) {
      localBundle.putInt("frontpageFilterId", this.filterId);
    }
    FrontpageFragment localFrontpageFragment = new FrontpageFragment();
    localFrontpageFragment.setArguments(localBundle);
    // Pop the current screen unless it is the home screen or the list type is 4
    if (!(getSupportFragmentManager().findFragmentByTag(mainTag) instanceof HomeFragment) &&
        paramInt != 4) {
      // popBackStackImmediate runs the pop now, before the new transaction, so the new list takes
      // the place of the current screen and back leads to the screen beneath it.
      getSupportFragmentManager().popBackStackImmediate();
    }
    showFragment(localFrontpageFragment);
    // Clears the loading view that callers such as the last-recipes drawer item showed before
    // fetching.
    hideLoadingDelayed();
  }

  public void setFilterId(int filterId) {
    this.filterId = filterId;
  }

  /**
   * Every screen goes into flMain under the "main" tag and onto the back stack. That is how the
   * other methods find the current screen with findFragmentByTag(mainTag), and why a single entry
   * means only one screen is left. commitAllowingStateLoss lets this run from event callbacks even
   * after state has been saved.
   */
  public void showFragment(Fragment paramFragment) {
    FragmentManager localFragmentManager = getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    // Must equal the mainTag field, which every lookup uses.
    String mainTag = "main";
    localFragmentTransaction.replace(R.id.flMain, paramFragment, mainTag);
    localFragmentTransaction.addToBackStack(null);
    localFragmentTransaction.commitAllowingStateLoss();
    // Recipe and steps screens get the whole content area, with the app bar collapsed and hidden;
    // every other screen expands and shows it.
    if (!(paramFragment instanceof RecipeFragment) && !(paramFragment instanceof StepsFragment)) {
      expandAppBar();
    } else {
      collapseAppBar();
    }
  }

  protected void showArticle(Article paramArticle) {
    Gson gson = new Gson();
    Bundle localBundle = new Bundle();
    localBundle.putString("article", gson.toJson(paramArticle));
    ArticleFragment localArticleFragment = new ArticleFragment();
    localArticleFragment.setArguments(localBundle);
    showFragment(localArticleFragment);
  }

  /**
   * searchText may be null, as it is from the toolbar search icon; it is stored under "search".
   */
  public void showSearch(String searchText) {
    SearchFragment localSearchFragment = new SearchFragment();
    Bundle arguments = new Bundle();
    arguments.putSerializable("search", searchText);
    localSearchFragment.setArguments(arguments);

    // Pop the current screen unless it is the home screen
    if (!(getSupportFragmentManager().findFragmentByTag(mainTag) instanceof HomeFragment)) {
      getSupportFragmentManager().popBackStackImmediate();
    }
    showFragment(localSearchFragment);
    hideLoadingDelayed();
  }

  /**
   * Result 2 is the not-recommended case: it continues silently unless the counter is a multiple
   * of versionInterval, in which case it shows a dialog with a Later button. Result 3 always shows
   * a dialog with no Later button and never calls handleLinkIntent. Any other value resets the
   * counter and continues. Example with 2: counter 0 shows the dialog and stores 1; counters 1 to
   * 5 continue silently and reach 6; counter 6 shows it again.
   */
  public void onVersionCheck(int paramInt) {
    versionChecked = true;
    if ((paramInt == 2) || (paramInt == 3)) {
      AppPreferences appPreferences = AppPreferences.getInstance(this);
      int notRecommendedCounter = appPreferences.getNotRecommendedCounter();
      if ((paramInt == 2) && ((notRecommendedCounter % versionInterval) != 0)) {
        handleLinkIntent();
        appPreferences.setNotRecommendedCounter(notRecommendedCounter + 1);
      } else {
        // The counter still advances when the dialog shows, so the next five reports skip it.
        if (paramInt == 2) {
          appPreferences.setNotRecommendedCounter(notRecommendedCounter + 1);
        }
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        if (paramInt == 2) {
          localBuilder.setMessage(R.string.not_recommended_version_message).setTitle(R.string
              .version_dialog_title);
          MainActivity localMainActivity = this;
          localBuilder.setNegativeButton(R.string.dialog_later, (paramDialogInterface,
                                                                 paramInt1) -> localMainActivity.onDialogLater(paramDialogInterface,
              paramInt1));
        } else {
          localBuilder.setMessage(R.string.not_min_version_message).setTitle(R.string
              .version_dialog_title);
        }
        MainActivity localMainActivity = this;
        localBuilder.setPositiveButton(R.string.version_dialog_update, (paramDialogInterface,
                                                                        paramInt2) -> localMainActivity.onUpdateClicked(paramDialogInterface,
            paramInt2));
        localBuilder.create().show();
      }
    } else {
      AppPreferences.getInstance(this).setNotRecommendedCounter(0);
      handleLinkIntent();
    }
  }

  /**
   * Posts open in StepsFragment, whose current page onBackPressed records in lastOpenedId.
   */
  public void showPost(Article paramArticle) {
    Bundle localBundle = new Bundle();
    localBundle.putString("post", new Gson().toJson(paramArticle));
    StepsFragment localStepsFragment = new StepsFragment();
    localStepsFragment.setArguments(localBundle);
    showFragment(localStepsFragment);
  }

  public void openWebPageLink(String paramString) {
    Intent localIntent = new Intent(this, WebViewActivity.class);
    localIntent.putExtra("url", paramString);
    startActivity(localIntent);
  }

  public void setFrontpageTitle(String paramString) {
    frontpageTitle = paramString;
  }

  /**
   * The string is rendered as HTML, and links in it are clickable through the
   * UrlLinkMovementMethod set in onCreate.
   */
  public void setIngredients(String paramString) {
    TextView localTextView = (TextView) findViewById(R.id.tvRightDrawerIngredients);
    localTextView.setText(Html.fromHtml(paramString));
  }

  /**
   * Also makes the view visible again after hideRightDrink has hidden it.
   */
  public void setDrink(String paramString) {
    TextView localTextView = (TextView) findViewById(R.id.tvRightDrawerDrink);
    localTextView.setVisibility(View.VISIBLE);
    localTextView.setText(Html.fromHtml(paramString));
  }

  public void setDrinkTitle(String paramString) {
    TextView localTextView = (TextView) findViewById(R.id.tvRightDrawerDrinkTitle);
    localTextView.setVisibility(View.VISIBLE);
    localTextView.setText(Html.fromHtml(paramString));
  }

  /**
   * Last step of startup after the version check. A "link" extra in the launching intent fetches
   * that article and logs the open; otherwise home is shown. The rate check runs in both cases, so
   * each pass through here counts as one app open.
   */
  public void handleLinkIntent() {
    if (getIntent().hasExtra("link")) {
      ApiClient.getInstance().fetchArticleByLink(getIntent().getStringExtra
          ("link"), this);
      AnalyticsLogger.logNotificationLinkOpen(this, getIntent().getStringExtra("link"));
    } else {
      showHome();
    }
    showRateDialogIfNeeded();
  }

  /**
   * The home button shows a menu icon that opens the left drawer in onOptionsItemSelected, and the
   * title is hidden.
   */
  public void setupToolbar() {
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    MainActivity localMainActivity = this;
    // Posted to the toolbar's queue instead of run now, so the icSearch view is looked up only
    // after the current setup has finished.
    toolbar.post(() -> localMainActivity.hideSearchIconDelayed());
    AppBarLayout localAppBarLayout = (AppBarLayout) findViewById(R.id.appBarMain);
    // The toolbar is hidden while the app bar is fully collapsed and shown in every other state.
    localAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
      @Override
      public void onStateChanged(AppBarLayout appBarLayout,
                                 AppBarStateChangeListener.State state) {
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
          toolbar.setVisibility(View.GONE);
        } else {
          toolbar.setVisibility(View.VISIBLE);
        }
      }
    });
    findViewById(R.id.ivLogoToolbar).setOnClickListener((paramAnonymousView ->
        localMainActivity.onLogoClicked(paramAnonymousView)));
  }

  /**
   * Starts the collapse, then hides the app bar in a posted task that runs after the setExpanded
   * call. Only expandAppBar makes the app bar visible again.
   */
  public void collapseAppBar() {
    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarMain);
    appBarLayout.setExpanded(false);
    appBarLayout.post(() -> MainActivity.hideAppBar(appBarLayout));
  }

  public void expandAppBar() {
    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarMain);
    appBarLayout.setExpanded(true);
    appBarLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Open drawers close first. Otherwise, back navigates when the loading view is hidden or the
   * version is not yet checked. In that case it records the StepsFragment page (or -1), then pops
   * one screen, or finishes when at most one entry is left. While loading after the version check,
   * back only starts hiding the loading view. It also pops a CategoriesFragment, because
   * showCategories shows loading over that screen.
   */
  @Override
  public void onBackPressed() {
    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    if ((drawerLayout.isDrawerOpen(Gravity.START)) || (drawerLayout.isDrawerOpen(Gravity.END))) {
      drawerLayout.closeDrawers();
    } else {
      Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(mainTag);
      // The loading view stays visible for 250 ms after hideLoadingDelayed, so a back press in
      // that window takes the loading branch.
      if ((findViewById(R.id.flLoading).getVisibility() != View.VISIBLE) ||
          (!isVersionChecked())) {
        if (mainFragment instanceof StepsFragment) {
          lastOpenedId = ((StepsFragment) mainFragment).getCurrentPage();
        } else {
          lastOpenedId = -1;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
          super.onBackPressed();
        } else {
          finish();
        }
      } else {
        hideLoadingDelayed();
        if (mainFragment instanceof CategoriesFragment) {
          super.onBackPressed();
        }
      }
    }
  }

  /**
   * Drops the bus's sticky copy of the event so it is not handed out again, then returns to home.
   */
  @Subscribe
  public void onBackToHomeEvent(final PlaceholderTarget target) {
    EventBus.getDefault().removeStickyEvent(target);
    showHome();
  }

  /**
   * The right drawer starts locked closed, so it cannot be swiped open. It opens only through
   * resetRightDrawer, stays unlocked while open so it can be swiped shut, and is locked again once
   * closed. The screen starts on the loading view until the version check result leads somewhere.
   */
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    ThemeHelper.applyTheme(this);
    setContentView(R.layout.activity_main);
    final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Kept open until onDestroy for the favorites repository.
    realm = Realm.getDefaultInstance();
    repository = new FavoritesRepository(realm);
    setupToolbar();

    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id
        .right_drawer));
    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerStateChanged(int newState) {
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        if (drawerView.getId() == R.id.right_drawer) {
          drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
              findViewById(R.id.right_drawer));
        }
      }

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        if (drawerView.getId() == R.id.right_drawer) {
          drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
              findViewById(R.id.right_drawer));
        }
      }
    });
    ((TextView) findViewById(R.id.tvRightDrawerIngredients)).setMovementMethod(new
        UrlLinkMovementMethod());
    ((TextView) findViewById(R.id.tvRightDrawerDrink)).setMovementMethod(new UrlLinkMovementMethod());
    setupDrawer();
    showLoading();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu) {
    getMenuInflater().inflate(R.menu.toolbar_menu, paramMenu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    realm.close();
  }

  /**
   * Each event handler removes its event from the bus's sticky store before acting, so the same
   * result is not delivered again.
   */
  @Subscribe
  public void onGetFrontPageEvent(ArticlePage paramArticlePageHolder) {
    EventBus.getDefault().removeStickyEvent(paramArticlePageHolder);
    ArrayList<Article> paramArrayList = paramArticlePageHolder.getArticles();
    int pageType = paramArticlePageHolder.getPage();
    // Page type 5 leaves the current screen in place
    if (pageType != 5) {
      showRecipeList(paramArrayList, pageType);
    }
  }

  /**
   * Builds a type 4 list screen directly from the event's title and four filter values instead of
   * calling showRecipeList. As a result, frontpageTitle and filterId are not used and the current
   * screen is not popped.
   */
  @Subscribe
  public void onGetFrontpageSearchEvent(FrontPageSearchEvent paramFrontPageSearchEventHolder) {
    EventBus.getDefault().removeStickyEvent(paramFrontPageSearchEventHolder);
    Gson cat = new Gson();
    Bundle args = new Bundle();
    args.putString("recipes", cat.toJson(paramFrontPageSearchEventHolder.getRecipes()));
    args.putString("frontpageTitle", paramFrontPageSearchEventHolder.getTitle());
    args.putInt("frontpageType", 4);
    args.putInt("filterTime", paramFrontPageSearchEventHolder.getFilterTime());
    args.putInt("filterDifficulty", paramFrontPageSearchEventHolder.getFilterDifficulty());
    args.putInt("filterCategory", paramFrontPageSearchEventHolder.getFilterCategory());
    args.putInt("filterType", paramFrontPageSearchEventHolder.getFilterType());
    FrontpageFragment frontpageFragment = new FrontpageFragment();
    frontpageFragment.setArguments(args);
    showFragment((Fragment) frontpageFragment);
    hideLoadingDelayed();
  }

  /**
   * Routes by content. An article with a recipe opens RecipeFragment; otherwise an inner article
   * with a link opens that link in WebViewActivity; anything else opens ArticleFragment. The
   * loading view is hidden and lastOpenedId is reset in every case.
   */
  @Subscribe
  public void onGetPostContentEvent(final ArticleEnvelope paramPostContentHolder) {
    EventBus.getDefault().removeStickyEvent(paramPostContentHolder);
    Article article = paramPostContentHolder.getArticle();
    hideLoadingDelayed();
    lastOpenedId = -1;
    if (article.getRecipe() != null) {
      showRecipe(article);
    } else if (article.getArticle().getLink() != null) {
      openWebPage(article.getArticle().getLink());
    } else {
      showArticle(article);
    }
  }

  @Subscribe
  public void onGetVersionCheckEvent(IntHolder paramIntHolder) {
    // The integer carried by IntHolder is the result code that onVersionCheck interprets.
    EventBus.getDefault().removeStickyEvent(paramIntHolder);
    onVersionCheck(paramIntHolder.getValue());
  }

  /**
   * Returns true for every item, whether handled or not.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    if (paramMenuItem.getItemId() == android.R.id.home) {
      LinearLayout leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
      ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(leftDrawer);
    } else if (paramMenuItem.getItemId() == R.id.icFavorites) {
      showFavorites();
    } else if (paramMenuItem.getItemId() == R.id.icSearch) {
      showSearch(null);
    }

    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle) {

    Fragment fragment = getSupportFragmentManager().findFragmentByTag(mainTag);
    // Article and recipe screens save an empty state
    if (fragment instanceof ArticleFragment || fragment instanceof RecipeFragment) {
      // Reassigning the parameter makes super write into a throwaway bundle, so nothing reaches
      // the bundle the system keeps.
      paramBundle = new Bundle();
    }
    super.onSaveInstanceState(paramBundle);
  }

  /**
   * EventBus delivery is limited to the visible period between onStart and onStop. The version
   * request is repeated only until a result has been handled.
   */
  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
    if (!isVersionChecked()) {
      ApiClient.getInstance().checkVersion(this);
    }
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /**
   * Does nothing if categories are already on screen. The loading view is shown over the new
   * screen and is cleared by a later hideLoadingDelayed call or by back, which in that state also
   * pops the categories screen.
   */
  protected void showCategories() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(mainTag);
    if (!(fragment instanceof CategoriesFragment)) {
      showLoading();
      CategoriesFragment categoriesFragment = new CategoriesFragment();
      if (!(fragment instanceof HomeFragment)) {
        getSupportFragmentManager().popBackStackImmediate();
      }
      showFragment(categoriesFragment);
    }
  }

  /**
   * Clears the whole back stack and pushes a fresh HomeFragment, leaving home as the only entry,
   * so back from home finishes the activity. The loading view is hidden even when home is already
   * showing.
   */
  protected void showHome() {
    if (!(getSupportFragmentManager().findFragmentByTag(mainTag) instanceof HomeFragment)) {
      // Remove all BackStack entries
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      HomeFragment localHomeFragment = new HomeFragment();
      showFragment(localHomeFragment);
    }
    hideLoadingDelayed();
  }

  /**
   * new Handler() binds to the calling thread's looper, and showMainContent runs there 250 ms
   * later.
   */
  public void hideLoadingDelayed() {
    MainActivity localMainActivity = this;
    new Handler().postDelayed(() -> localMainActivity.showMainContent(), 250L);
  }

  /**
   * Puts a fresh LoadingFragment into flLoading with a plain commit, kept off the back stack, then
   * swaps visibility so only the loading view shows.
   */
  protected void showLoading() {
    LoadingFragment localLoadFragment = new LoadingFragment();
    String str = loadingTag;
    getSupportFragmentManager().beginTransaction().replace(R.id.flLoading, localLoadFragment, str)
        .commit();
    findViewById(R.id.flMain).setVisibility(View.GONE);
    findViewById(R.id.flLoading).setVisibility(View.VISIBLE);
  }

  public void showHelp() {
    HelpFragment localHelpFragment = new HelpFragment();
    if (!(getSupportFragmentManager().findFragmentByTag(mainTag) instanceof HomeFragment)) {
      getSupportFragmentManager().popBackStackImmediate();
    }
    showFragment(localHelpFragment);
    hideLoadingDelayed();
  }

  /**
   * Opens a separate Realm instance only to copy the repository's results into unmanaged objects,
   * so the list stays usable after this instance is closed. It is shown as list type 3, titled
   * with the saved string.
   */
  public void showFavorites() {
    String savedTxt = getResources().getString(R.string.saved);
    this.frontpageTitle = savedTxt;
    Realm defaultInstance = Realm.getDefaultInstance();
    showRecipeList(new ArrayList<>(defaultInstance.copyFromRealm
        (repository.getAll())), 3);
    defaultInstance.close();
  }

  public void openConfiguration() {
    Intent localIntent = new Intent(this, ConfigurationActivity.class);
    startActivity(localIntent);
  }

  /**
   * Each left drawer item gets a start icon and a click handler that runs its action and then
   * closes the drawers.
   */
  public void setupDrawer() {
    android.graphics.drawable.Drawable icCategories = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_category_dark);
    TextView drawerCategoriesTextView = (TextView) findViewById(R.id.drawerCategoriesItem);
    drawerCategoriesTextView.setCompoundDrawablesWithIntrinsicBounds(icCategories,
        null, null, null);
    final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    MainActivity localMainActivity = this;
    drawerCategoriesTextView.setOnClickListener(view ->
        localMainActivity.onCategoriesClicked(drawerLayout, view));
    android.graphics.drawable.Drawable serveis = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_recipes);
    TextView drawerLastRecipesTextView = (TextView) findViewById(R.id.drawerLastRecipesItem);
    drawerLastRecipesTextView.setCompoundDrawablesWithIntrinsicBounds(serveis, null, null, null);
    drawerLastRecipesTextView.setOnClickListener(view ->
        localMainActivity.onLastRecipesClicked(drawerLayout, view));

    android.graphics.drawable.Drawable favorits = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_nofav);
    TextView drawerFavoritesTextView = (TextView) findViewById(R.id.drawerFavoritesItem);
    drawerFavoritesTextView.setCompoundDrawablesWithIntrinsicBounds(favorits, null, null, null);
    drawerFavoritesTextView.setOnClickListener(view ->
        localMainActivity.onFavoritesClicked(drawerLayout, view));
    android.graphics.drawable.Drawable inici = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_home);
    TextView drawerHomeTextView = (TextView) findViewById(R.id.drawerHomeItem);
    drawerHomeTextView.setCompoundDrawablesWithIntrinsicBounds(inici, null, null, null);
    drawerHomeTextView.setOnClickListener(view ->
        localMainActivity.onHomeClicked(drawerLayout, view));
    android.graphics.drawable.Drawable ajuda = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_help);
    TextView drawerHelpTextView = (TextView) findViewById(R.id.drawerHelpItem);
    drawerHelpTextView.setCompoundDrawablesWithIntrinsicBounds(ajuda, null, null, null);
    drawerHelpTextView.setOnClickListener(view ->
        localMainActivity.onHelpClicked(drawerLayout, view));
    android.graphics.drawable.Drawable configuracions = AppCompatResources.getDrawable(this,
        R.drawable.ic_icon_config);
    TextView drawerConfigTextView = (TextView) findViewById(R.id.drawerConfigItem);
    drawerConfigTextView.setCompoundDrawablesWithIntrinsicBounds(configuracions, null, null, null);
    drawerConfigTextView.setOnClickListener(view ->
        localMainActivity.onSettingsClicked(drawerLayout, view));
    // Drawers have no top margin below Android 5.0
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R
          .id.left_drawer).getLayoutParams();
      layoutParams.topMargin = 0;
      layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id
          .right_drawer).getLayoutParams();
      layoutParams.topMargin = 0;
    }
  }

  public FavoritesRepository getRepository() {
    return repository;
  }

  public void hideRightDrink() {
    findViewById(R.id.tvRightDrawerDrink).setVisibility(View.GONE);
  }

  public void hideRightDrinkTitle() {
    findViewById(R.id.tvRightDrawerDrinkTitle).setVisibility(View.GONE);
  }
}
