package com.eldedor.android.mediation.api;

/**
 * A platform's own toast after an app ad was installed; no platform here has one.
 */
public interface IInstallToastHelper {
}
