/*
 * An in-app browser that loads the URL passed in EXTRA_URL, falling back to about:blank when the
 * extra is missing or empty. onCreate builds the WebView holder inside the body frame, sends page
 * titles to the title text and load progress to a thin ProgressAnimator bar, and hands non-web
 * links to other apps. If creating or configuring the holder throws, mWebView stays null. Every
 * later use, including back navigation and lifecycle forwarding, checks for that null. The
 * lifecycle overrides pass start, resume, pause, stop and destroy through to the holder.
 */
package com.daltedex.smartdialer.commercial.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.game.matrix_crazygame.R;

public class BrowserActivity extends TPBaseActivity {

    public static final String EXTRA_URL = "EXTRA_URL";
    private static final String TAG = "BrowserActivity_web";
    private ProgressAnimator mProgress;
    private WebViewHolder mWebView;
    private static final String ABOUT_BLANK = "about:blank";
    private String url = "";
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.changeStatusBarV1(this, Color.parseColor("#fd495b"),false);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.ads_browser);

        findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitle = findViewById(com.compat.R.id.text);

        FrameLayout body = findViewById(R.id.body);
        // Any exception from creating or configuring the holder is swallowed and leaves mWebView
        // null, so no page is ever loaded.
        try {
            mWebView = new WebViewHolder(body);
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTitle.setText(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // mProgress is assigned further down in onCreate, before loadUrl starts any
                    // page load.
                    mProgress.setProgress(newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    // tel: links open the dialer with the number filled in instead of loading in
                    // the page. Returning true keeps the WebView from handling them, even when
                    // starting the dialer fails.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity( intent );
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // Any other scheme that is not http or https, such as mailto:, goes to
                    // whichever app handles ACTION_VIEW. A failure is only logged, and the page
                    // stays where it was.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // Only http and https links reach this point, and they load inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading( view, url );
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    updateCloseButton();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // If image loading was off in the settings, it is switched on once a page
                    // finishes, so images load from then on.
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }

                    updateCloseButton();
                }

                private void updateCloseButton() {
                }
            });

        } catch (Exception e) {
            mWebView = null;
        }

        // The bar is added to the same body frame as the web view and tinted with highlight_color.
        mProgress = ProgressAnimator.obtain(body, new ColorDrawable(getResources().getColor(R.color.highlight_color)));

        url = getIntent().getStringExtra(EXTRA_URL);
        if(TextUtils.isEmpty(url)) {
            url = ABOUT_BLANK;
        }


        if(mWebView != null) {
            mWebView.loadUrl(url);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history. It leaves the activity only when there is no
        // history or no web view.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mWebView != null) {
            mWebView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mWebView != null) {
            mWebView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null) {
            mWebView.onDestroy();
        }
    }
}
