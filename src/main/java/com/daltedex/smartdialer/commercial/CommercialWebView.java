/*
 * A WebView that reports when it is hidden and can limit which touches it claims. Touch
 * coordinates are converted from pixels to density-independent units. Unless every touch is
 * accepted, they are then checked against a rectangle set by setUsefulArea.
 */
package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.daltedex.base.tplog.TLog;

public class CommercialWebView extends WebView {

    private IWebViewHiddenCallBack mWebViewHiddenCallBack;

    private boolean mIsAllUseful = true ;
    private int p1x,p2x,p1y,p2y;
    private float mScale = 1.0f ;

    public CommercialWebView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density is cached per instance so onTouchEvent can divide pixel coordinates by it; at
        // density 2.0, a touch at x=300 px becomes 150.
        mScale = metrics.density;
    }

    public CommercialWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScale = metrics.density;
    }

    public CommercialWebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScale = metrics.density;
    }

    @Override
    public void setVisibility(int visibility) {
        // The callback fires for both INVISIBLE and GONE, before the visibility actually changes,
        // and again on every such call even if the view is already hidden.
        if (visibility != View.VISIBLE) {
            if (mWebViewHiddenCallBack != null) {
                mWebViewHiddenCallBack.onWebViewHidden();
            }
        }
        super.setVisibility(visibility);
    }

    public void setWebViewHiddenCallBack(IWebViewHiddenCallBack callBack){
        mWebViewHiddenCallBack = callBack;
    }

    public interface IWebViewHiddenCallBack{
        void onWebViewHidden();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX()/ mScale;
        float y = event.getY()/ mScale;
        TLog.i("touch event",x+" "+y);
        // The WebView always receives the event; the return value only tells the parent whether it
        // was consumed.
        super.onTouchEvent(event);
        if(mIsAllUseful){
            return true;
        }
        else{
            // Corners may be given in any order because min and max are taken, and the bounds are
            // inclusive and in dp. For example, the area (10,10)-(50,40) accepts a touch at
            // (50,25) but rejects one at (51,25).
            if(x>=Math.min(p1x,p2x) && x<= Math.max(p1x,p2x) && y>= Math.min(p1y,p2y) && y<= Math.max(p1y,p2y)){
                return true;
            }
            return false;
        }
    }

    public void setAllUseful(boolean bAllUseful){
        mIsAllUseful = bAllUseful;
    }

    public void setUsefulArea(int p1x,int p1y,int p2x,int p2y){
        this.p1x = p1x;
        this.p2x = p2x;
        this.p1y = p1y;
        this.p2y = p2y;
    }

}
