package com.daltedex.dialer.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragment activities.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
