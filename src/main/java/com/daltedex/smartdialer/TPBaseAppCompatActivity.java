package com.daltedex.smartdialer;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities.
 */
public class TPBaseAppCompatActivity extends AppCompatActivity {
}
