/*
 * Base for splash ads: a subclass shows the splash in the given container and reports to the
 * listener.
 */
package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ISplashListener;

public abstract class SplashMaterialImpl extends MaterialImpl {
    public abstract void showSplash(Activity activity, ViewGroup container, ISplashListener listener);
}
