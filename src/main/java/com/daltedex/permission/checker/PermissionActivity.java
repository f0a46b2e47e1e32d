/*
 * Lives for one permission dialog: onCreate asks, and the result callback reports to
 * PermissionUtil and then finishes; an intent without permissions closes it at once.
 */
package com.daltedex.permission.checker;

import android.app.Activity;
import android.os.Bundle;

/** Transparent activity that asks for the permissions in its intent and hands the answer to PermissionUtil. */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onResult(permissions, grantResults);
        finish();
    }
}
