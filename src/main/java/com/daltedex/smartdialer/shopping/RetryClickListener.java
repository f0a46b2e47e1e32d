/*
 * Click handler for the error view's retry action: it hides that view, reloads the stored target
 * URL in the web view, then clears the error flag and sets the reload flag.
 */
package com.daltedex.smartdialer.shopping;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ShoppingActivity activity;

    RetryClickListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mWebError.setVisibility(View.GONE);
        // With no target URL nothing is loaded, but the flags below are still reset.
        if (activity.mTargetUrl != null) {
            activity.mWebView.loadUrl(activity.mTargetUrl);
        }
        activity.mError = false;
        activity.mReload = true;
    }
}
