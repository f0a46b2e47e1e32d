/*
 * Login progress callbacks; onBegin and onThirdNoAuth are marked for the UI thread, and the result
 * and failure callbacks for a worker thread.
 */
package com.daltedex.dialer.base.account;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

interface LoginInnerCallback {

    @UiThread
    void onBegin();

    @WorkerThread
    void onCallBack(LoginResponse response);

    @WorkerThread
    void onFailed();

    @UiThread
    void onThirdNoAuth();
}
