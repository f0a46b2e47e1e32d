package com.daltedex.dialer.base.baseutil.net;

/**
 * Settings of the looop request channel; the app hands in none (its adapter returns null).
 */
public class LooopRequestConfig {
}
