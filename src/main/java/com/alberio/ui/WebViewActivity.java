/*
 * Displays the URL passed in the "url" extra inside a WebView, with a toolbar whose up arrow
 * closes the activity. The WebViewClient answers mailto links with a send chooser and opens store
 * redirect links in the store app. When the device is offline, it hides the WebView behind a
 * connection-error layout and remembers the tapped link. Tapping that layout shows a progress bar,
 * reloads if the network is back, and after one second shows either the page or the error again.
 * Back steps through the WebView history unless the error layout is showing.
 */
package com.alberio.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.alberio.BaseActivity;
import com.alberio.data.ApiClient;
import com.alberio.utils.ThemeHelper;
import com.jaumeg.lacuinadesempre.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Starts as the intent extra; handleUrl overwrites it with the last link tapped while offline,
     * so a retry loads that link.
     */
    private String url;

    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.wvToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24px);
    }

    public boolean isConnected() {
        return (ApiClient.isNetworkAvailable());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        // Reports every menu item as handled, not only the up arrow.
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the error layout is up, back leaves the activity instead of stepping through
        // history hidden behind it.
        if (webView.canGoBack() && findViewById(R.id.flWvConnectionError).getVisibility() != View.VISIBLE) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the views inflated next use it.
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_webview);
        setupToolbar();

        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.wvWeb);
        FrameLayout connectionErrorLayout = (FrameLayout) findViewById(R.id.flWvConnectionError);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            boolean pageLoaded = false;

            private boolean handleUrl(Uri uri) {
                if (isConnected()) {
                    String url = uri.toString();
                    if (url.startsWith("mailto:")) {
                        // Strips the first "mailto:" and passes the rest as the only recipient in
                        // a plain-text send chooser.
                        String email = url.replaceFirst("mailto:", "");

                            Intent i;
                            i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

                            startActivity(Intent.createChooser(i, "Enviar correo"));

                        return true;
                    } else if (uri.getHost() != null && uri.getHost().equals("play.app.goo.gl")) {

                        // Takes everything after "?link=" as the target, e.g. ...?link=T gives T,
                        // and opens it in the store app package. goBack then takes the WebView
                        // back from the redirect page.
                        String link = url.substring(url.indexOf("?link=") + "?link=".length(), url.length());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                        webView.goBack();

                        return true;
                    }

                } else {
                    // Offline: remembers the link for the retry handler and shows the error layout
                    // instead of loading it.
                    WebViewActivity.this.url = uri.toString();

                    webView.setVisibility(View.GONE);
                    connectionErrorLayout.setVisibility(View.VISIBLE);

                    return true;
                }

                // Returning false lets the WebView load any other link itself while online.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(Uri.parse(url));
            }
        });

        // Loading starts even when offline; in that case the WebView stays hidden until a retry
        // finds the network.
        webView.loadUrl(url);
        if (isConnected()) {
            connectionErrorLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
        }

        View connectionErrorContentLayout = findViewById(R.id.layoutConnectionError);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbWebView);

        View.OnClickListener onClickListener = view -> {
            connectionErrorLayout.setVisibility(View.VISIBLE);
            connectionErrorContentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Connectivity is checked once, at tap time; the delayed block uses this same value
            // even if the network changes during that second.
            final boolean connected = isConnected();

            if (connected) {
                webView.loadUrl(url);
            }

            Handler mHandler = new Handler();
            // After 1000 ms the progress bar is hidden, and the earlier check decides whether the
            // page or the error content is shown.
            mHandler.postDelayed(() -> {
                progressBar.setVisibility(View.GONE);
                if (connected) {
                    connectionErrorLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    connectionErrorLayout.setVisibility(View.VISIBLE);
                    connectionErrorContentLayout.setVisibility(View.VISIBLE);
                }


            }, 1000);
        };

        // Both the outer frame and its content layout start the same retry.
        connectionErrorLayout.setOnClickListener(onClickListener);
        connectionErrorContentLayout.setOnClickListener(onClickListener);
    }
}
