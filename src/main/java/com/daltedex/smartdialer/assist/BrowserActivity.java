/*
 * Loads one page in a WebView under a back button and a title bar. The title extra is fixed at
 * creation: only when it is null or empty does the page's own title fill the bar. Links with http
 * or https open in place, other schemes are handed to whatever activity views them, and both the
 * back button and the back key step through the WebView history before the activity finishes.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.game.matrix_crazygame.R;

/**
 * The app's web page screen: shows the page of the extra "target_forward_url" under a title bar
 * (the extra "target_forward_title", else the page's own title); back steps through the page's
 * history before it leaves.
 */
public class BrowserActivity extends TPBaseActivity {
    public static final String EXTRA_TARGET_FORWARD_URL = "target_forward_url";
    public static final String EXTRA_TARGET_FORWARD_TITLE = "target_forward_title";

    private DialerBaseWebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = findViewById(R.id.browser_title);
        // Final so the chrome client below can read it; onReceivedTitle sets the bar to the page
        // title only when this is null or empty.
        final String title = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_TITLE);
        mTitle.setText(title);
        mWebView = findViewById(R.id.browser_web);
        // Scripts and DOM storage are on for every page this activity loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText(pageTitle);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Other schemes (tel:, market:, app links) go to the app that handles them.
                try {
                    // startActivity throws ActivityNotFoundException, a RuntimeException, when no
                    // app handles the URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (RuntimeException e) {
                    // Nothing handles it: the page stays.
                }
                // True means the WebView never loads a non-http link, whether or not an app took
                // it.
                return true;
            }
        });
        String url = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_URL);
        // A missing or empty URL extra loads about:blank instead of passing null to loadUrl.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has found the view.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy; after this the view must not be used.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
