/*
 * Shows a web page in a WebView with an optional title bar, loading the URL passed in the
 * launching intent. start builds that intent; onCreate reads the extras, sets up the WebView,
 * attaches the page and chrome callbacks and a JavaScript bridge, then adds a hidden error widget.
 * The two client callbacks share mReload, mError and the title flag with the activity to switch
 * between the page, the error view and the title text. Links with known app schemes go to other
 * apps through ACTION_VIEW. Login results from the bridge are sent back into the page as
 * JavaScript calls.
 */
package com.daltedex.smartdialer.shopping;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NotchUtils;
import com.daltedex.smartdialer.widget.WebErrorWidget;
import com.game.idiomhero.util.StatusBarUtil;
import com.game.matrix_crazygame.R;

/**
 * The lint warning about enabling JavaScript is suppressed because onCreate turns JavaScript on
 * for every loaded page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShoppingActivity extends TPBaseActivity {

    private static final String TAG = "ShoppingActivity";
    public static final String EXTRA_CALLLOG_WATCH = "calllog_watch";
    public static final String EXTRA_TARGET_FORWARD_URL = "target_forward_url";
    public static final String EXTRA_TARGET_FORWARD_TITLE = "target_forward_title";
    public static final String EXTRA_TITLE_BAR_SHOW = "extra_title_bar_show";
    public static final String EXTRA_IS_FROM_NOTIFICATION = "is_from_notification";
    public static final String EXTRA_ENABLE_REFRESH_PAGE_TITLE = "extra_enable_refresh_page_title";
    public static final String EXTRA_DISABLE_QUICK_BACK = "extra_disable_quick_back";
    public static final String EXTRA_FROM = "from";
    /**
     * Set to true by both error callbacks and never cleared here; onBackPressed reports it in
     * statistics for the two authority pages.
     */
    boolean mError;
    private View mBar;

    private String mFrom;

    private boolean mRefreshPageTitleEnabled;

    // for statistics
    private String mStatisticTargetUrl;

    View mWebError;
    /**
     * While true, the next finished page makes the WebView visible again instead of refreshing the
     * title; both error callbacks reset it to false.
     */
    boolean mReload = false;
    String mTargetUrl;
    DialerBaseWebView mWebView;
    private String mTitle;
    private TextView mTitleView;
    private boolean mIsQuickBackDisabled = true;
    /**
     * Defaults to showing the bar; initExtraTargetUrl overwrites it from the intent before the
     * bar's visibility is applied.
     */
    private boolean mTitleBarShow = true;
    private WebSearchJavascriptInterface mWebSearchJavascriptInterface;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            TLog.i("WebSearchJavascriptInterface", "receive title : " + view.getTitle());
            // A finished reload only restores the hidden WebView and consumes the flag, so the
            // title is left alone on that pass.
            if (mReload) {
                mWebView.setVisibility(View.VISIBLE);
                mReload = false;
            } else {
                if (mRefreshPageTitleEnabled) {
                    String temp = view.getTitle();
                    if (!TextUtils.isEmpty(temp)) {
                        mTitleView.setText(temp);
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
            // Failure swaps the WebView for the error widget and clears its content, so stale page
            // content does not show through after a retry.
            mWebView.setVisibility(View.GONE);
            mWebError.setVisibility(View.VISIBLE);
            mWebView.clearView();
            mError = true;
            mReload = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mWebView.setVisibility(View.GONE);
            mWebError.setVisibility(View.VISIBLE);
            mWebView.clearView();
            mError = true;
            mReload = false;
            // Cancelling aborts the load instead of going on past the certificate error, so the
            // page never renders and the error widget is shown as for any other failure.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (filterUrl(url)) {
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("matrix://")) {
                mWebView.loadUrl(url);
                return true;
            }else {
                // Any other scheme is offered to an external handler; if no activity accepts it,
                // the exception is logged and the link is dropped by returning true.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                    if (!url.startsWith("matrix://")) {
                        return true;
                    }
                }
                mWebView.loadUrl(url);
                return true;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            TLog.i("WebSearchJavascriptInterface", "receive title : " + title);
            // When refreshing is enabled, each non-empty page title replaces the bar text; empty
            // titles are ignored, so the title from the intent stays.
            if (mRefreshPageTitleEnabled) {
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
            } else {
                if (!TextUtils.isEmpty(mTitle)) {
                    mTitleView.setText(title);
                }
            }
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

    };

    /**
     * A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed. Only
     * the URL, bar flag and source are set, so the title extra is null and title refreshing uses
     * its default of true.
     */
    public static void start(Context context, String targetUrl, boolean titleBarShow, String from) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TARGET_FORWARD_URL, targetUrl);
        intent.putExtra(EXTRA_TITLE_BAR_SHOW, titleBarShow);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutout mode is set on the window before the layout is inflated.
        fitsNotchScreen(this);
        if (getIntent() != null) {
            // Quick back defaults to enabled and title refreshing to on when the extras are
            // absent.
            mIsQuickBackDisabled = getIntent().getBooleanExtra(EXTRA_DISABLE_QUICK_BACK, false);
            mRefreshPageTitleEnabled = getIntent().getBooleanExtra(EXTRA_ENABLE_REFRESH_PAGE_TITLE, true);
            mFrom = getIntent().getStringExtra(EXTRA_FROM);
        }
        try {
            // If the layout fails to inflate, the activity finishes and returns before any view
            // lookups that would otherwise fail.
            setContentView(R.layout.activity_shopping);
        } catch (Throwable t) {
            TLog.printStackTrace(t);
            finish();
            return;
        }

        mBar = findViewById(R.id.bar);
        mTitleView = findViewById(R.id.title);
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));

        // Must run before the bar check below, because it sets mTitleBarShow.
        initExtraTargetUrl();

        // Without a title bar, the page goes under a transparent status bar and into the notch
        // area.
        if (!mTitleBarShow) {
            StatusBarUtil.setTransparent(this);
            NotchUtils.fitsNotchScreen(this);
        }

        mBar.setVisibility(mTitleBarShow ? View.VISIBLE : View.GONE);
        // When launched through start this extra is missing, so the title starts out empty.
        mTitle = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_TITLE);
        mTitleView.setText(mTitle);
        mWebView = findViewById(R.id.browser);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // A zero color makes the WebView background fully transparent.
        mWebView.setBackgroundColor(0);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(true);
        // The cache directory is private to the app. LOAD_NO_CACHE still makes normal loads go to
        // the network instead of using cached copies.
        String appCachePath = getApplicationContext().getDir("timeline_cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // All three file settings are off, so pages cannot read local files or reach other origins
        // from file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // A fixed suffix is appended to the default user agent, so every request from this WebView
        // carries it.
        settings.setUserAgentString(settings.getUserAgentString() + " Proxy/cootekservice");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);


        // Consuming long presses stops WebView's default text-selection and context-menu handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setHapticFeedbackEnabled(false);


        mWebView.loadUrl(mTargetUrl);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL is passed to whatever activity views
                // it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // The check runs on API 22 and above; compatibility mode lets secure pages load some
        // insecure sub-resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.getSettings().setBlockNetworkImage(false);

        // Bridge login results are sent back to the page. authorized true calls hasLogined with
        // the token. Otherwise a non-empty token calls loginSuccess, and an empty or null token
        // calls loginFail.
        mWebSearchJavascriptInterface = new WebSearchJavascriptInterface(new WebSearchJavascriptInterface.IWebSearchJavaScript() {
            @Override
            public Activity getActivity() {
                return ShoppingActivity.this;
            }

            @Override
            public void alibcLoginCallBack(boolean authorized, String token) {
                if (authorized) {
                    authorized(token);
                } else {
                    if (TextUtils.isEmpty(token)) {
                        //登录失败
                        loginAlibcFail();
                    } else {
                        //登录成功
                        loginAlibcSuccess(token);
                    }
                }
            }
        }, mWebView);
        // Page scripts reach the bridge through a global object under this name.
        mWebView.addJavascriptInterface(mWebSearchJavascriptInterface, "CTKJavaScriptHandler");
        // The error widget is created hidden and stacked in the web frame; both of its listeners
        // get this activity.
        mWebError = new WebErrorWidget(this, new RetryClickListener(this), new SettingsClickListener(this), true);
        mWebError.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.web_frame)).addView(mWebError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initExtraTargetUrl() {
        mTargetUrl = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_URL);
        mTitleBarShow = getIntent().getBooleanExtra(EXTRA_TITLE_BAR_SHOW, true);
        // The URL is kept separately for statistics.
        mStatisticTargetUrl = mTargetUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, where the bridge is never created.
        if (mWebSearchJavascriptInterface != null)
            mWebSearchJavascriptInterface.destroy();
    }

    @Override
    public void onBackPressed() {
        // Before navigating, the target URL is compared with two configured authority pages, and
        // whether the load failed is recorded. Back then walks WebView history before leaving the
        // activity.
        String contactSame = ModelManager.getContext().getString(R.string.authority_contact_webview_url);
        String calllogSame = ModelManager.getContext().getString(R.string.authority_calllog_webview_url);
        if (contactSame.equals(mTargetUrl)) {
            StatRecorder.record("path_contact_or_callog_zero", "contact_web_show", true == mError ? true : false);
        } else if (calllogSame.equals(mTargetUrl)) {
            StatRecorder.record("path_contact_or_callog_zero", "callog_web_show", true == mError ? true : false);
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void turnOffHardware(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 适配Android P 全面屏
     */
    public void fitsNotchScreen(Activity activity) {
        // The cutout attribute exists only from Android P, so older versions keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 允许内容延伸到刘海屏中
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    private Boolean filterUrl(String url) {
        // An empty URL matches no scheme and is reported as not handled.
        if (url.isEmpty()) {
            return false;
        }
        // Schemes are tried in enum order and the first matching prefix decides, so one URL never
        // launches two apps.
        for (AppScheme appScheme : AppScheme.values()) {
            if (url.startsWith(appScheme.getScheme())) {
                return startWithThirdPartyApp(url, appScheme.getAppName());
            }
        }
        return false;
    }

    /**
     * Returns true once the app is launched. If no activity accepts the URL, it shows a toast
     * naming the app and returns false, so the caller keeps handling the link.
     */
    private Boolean startWithThirdPartyApp(String url, String appName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK opens the other app in its own task instead of on top of this activity's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.showToast(this, "打开链接失败，请确认是否已经安装" + appName);
        }
        return false;
    }

    /**
     * Each entry pairs a URL scheme prefix with the display name used in the launch-failure toast;
     * several entries can share a name.
     */
    public enum AppScheme {

        TAOBAO("taobao://", "淘宝", "taobao"),
        TB_OPEN("tbopen://", "淘宝", "taobao"),
        TMALL("tmall://", "天猫", "tmall"),
        SCHEME_ALIPAY("alipay://", "支付宝", null),
        JD("openapp.jdmobile://", "京东", null),
        MEITUAN("meituan://", "美团", null),
        DIANPING("dianping://", "点评", null),
        YHD("wccbyihaodian://", "一号店", null),
        PDD("pinduoduo://", "拼多多", null);

        private String scheme;
        private String appName;
        private String clientType;

        private AppScheme(String scheme, String appName, String clientType) {
            this.scheme = scheme;
            this.appName = appName;
            this.clientType = clientType;
        }

        public String getScheme() {
            return scheme;
        }

        public String getAppName() {
            return appName;
        }

        public String getClientType() {
            return clientType;
        }
    }

    /**
     * Posting to the WebView keeps evaluateJavascript on the view's UI thread, whatever thread the
     * bridge callback arrives on.
     */
    private void loginAlibcSuccess(final String token) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, " run: javascript:loginSuccess");
                mWebView.evaluateJavascript("javascript:loginSuccess('" + token + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * Same posting pattern as loginAlibcSuccess, but it calls the page's failure hook with no
     * argument.
     */
    private void loginAlibcFail() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "run: javascript:loginFail");
                mWebView.evaluateJavascript("javascript:loginFail()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

    /**
     * Used when the bridge reports an existing authorization; it passes the token to the page's
     * already-logged-in hook.
     */
    private void authorized(final String token) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "run: javascript:hasLogined");
                mWebView.evaluateJavascript("javascript:hasLogined('" + token + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }

}
