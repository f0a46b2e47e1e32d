/*
 * Receives the results of one SDK request: one or several loaded materials, failures given as an
 * exception, a code, a code with a message, or a message, eCPM updates, and error codes to record.
 */
package com.eldedor.android.mediation.impl;

import java.util.List;

/**
 * Receives what one SDK request gave (BaseLoader).
 */
public interface ILoadImplListener {
    void onLoadSucceed(MaterialImpl material);

    void onLoadSucceed(List<MaterialImpl> materials);

    void onLoadFailed(Throwable e);

    void onLoadFailed(int code);

    void onLoadFailed(int code, String msg);

    void onLoadFailed(String message);

    void onEcpmUpdated(double ecpm);

    void onEcpmUpdateFailed();

    void recordErrorCode(String dataName, int errorCode);
}
