/*
 * Fixes the order of screen setup: the layout from getLayoutResId() is set before initWidget()
 * runs, so subclasses can look up their views there.
 */
package com.daltedex.module_pixelpaint.framework.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the module's plain screens: shows the layout of getLayoutResId(), then lets the screen
 * set up its views in initWidget().
 */
public abstract class BasicActivity extends AppCompatActivity {

    protected abstract int getLayoutResId();

    protected abstract void initWidget();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initWidget();
    }

    /**
     * The view is cast to whatever T the caller asks for, so a wrong type fails with a
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }
}
