package com.daltedex.smartdialer;

import android.app.Activity;

/**
 * Base of the app's plain (framework) activities.
 */
public class TPBaseActivity extends Activity {
}
