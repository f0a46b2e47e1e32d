package com.daltedex.module_pixelpaint.framework.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the module's plain screens.
 */
public class BasicActivity extends AppCompatActivity {
}
