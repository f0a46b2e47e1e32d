/*
 * Adds nothing to WebView; each constructor passes its arguments to the matching superclass
 * constructor.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's WebView (layouts name it). */
public class DialerBaseWebView extends WebView {

    public DialerBaseWebView(Context context) {
        super(context);
    }

    /**
     * This is the form used when a layout inflates the view.
     */
    public DialerBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
