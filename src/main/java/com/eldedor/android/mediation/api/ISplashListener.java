/*
 * Callbacks for a splash ad's show, click, dismissal and error.
 */
package com.eldedor.android.mediation.api;

public interface ISplashListener {
    void onShow();

    void onClick();

    void onDismiss();

    void onError();
}
