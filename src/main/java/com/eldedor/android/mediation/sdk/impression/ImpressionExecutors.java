/*
 * Shares one cached thread pool, which can be replaced through the public static field.
 */
package com.eldedor.android.mediation.sdk.impression;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImpressionExecutors {
    public static Executor executor = Executors.newCachedThreadPool();
}
