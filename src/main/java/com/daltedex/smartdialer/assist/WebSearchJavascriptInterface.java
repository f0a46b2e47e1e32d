package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * The bridge a shop page calls as "CTKJavaScriptHandler": the user's token, closing the page, and
 * the Taobao (Alibc) login, whose result goes back through alibcLoginCallBack. No Alibc login
 * service is part of this build, so a login request is answered as not logged in.
 */
public class WebSearchJavascriptInterface {

    public interface IWebSearchJavaScript {
        Activity getActivity();

        void alibcLoginCallBack(boolean authorized, String token);
    }

    private IWebSearchJavaScript mHost;
    private WebView mWebView;

    public WebSearchJavascriptInterface(IWebSearchJavaScript host, WebView webView) {
        mHost = host;
        mWebView = webView;
    }

    @JavascriptInterface
    public String getToken() {
        return AccountUtil.getAuthToken();
    }

    @JavascriptInterface
    public void alibcLogin() {
        // Copied to a local so that a concurrent destroy() cannot null it between the check and
        // the use.
        final IWebSearchJavaScript host = mHost;
        if (host == null || host.getActivity() == null) {
            return;
        }
        // Posted to the UI thread because bridge calls arrive on a background thread. The answer
        // is always not logged in, with an empty token.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.alibcLoginCallBack(false, "");
            }
        });
    }

    @JavascriptInterface
    public void close() {
        final IWebSearchJavaScript host = mHost;
        if (host != null && host.getActivity() != null) {
            host.getActivity().finish();
        }
    }

    /**
     * After this, the login and close calls do nothing; getToken still answers.
     */
    public void destroy() {
        mHost = null;
        mWebView = null;
    }
}
