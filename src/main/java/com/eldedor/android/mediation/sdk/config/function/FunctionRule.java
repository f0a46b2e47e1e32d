package com.eldedor.android.mediation.sdk.config.function;

/**
 * Impression and click caps of one function (a group of ad spaces).
 */
public class FunctionRule {
    public String name;
    public int impressionLimit;
    public int impressionInterval;
    public int clickLimit;
    public int clickInterval;
}
