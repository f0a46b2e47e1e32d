/*
 * Creates a WebView with scripts and DOM storage on and adds it to fill the given FrameLayout.
 * Client setup, loading and back navigation are forwarded to it, and so is the owner's life cycle:
 * onResume and onPause go to the WebView, onStart and onStop do nothing.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView made for and added to a container, with JavaScript on, and the activity's life cycle
 * handed on to it.
 */
public class WebViewHolder {
    private final WebView mWebView;

    public WebViewHolder(FrameLayout container) {
        // Built from the container's context, so the view belongs to the same activity as its
        // container.
        mWebView = new WebView(container.getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void onStart() {
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Detached from its parent before destroy so the layout no longer holds it; the null check
        // covers a view that was already removed. The holder must not be used after this.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
    }
}
