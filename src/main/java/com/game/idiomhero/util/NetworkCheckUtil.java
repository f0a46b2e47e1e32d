/*
 * Reports network connectivity by passing the given context straight to NetworkUtil.isConnected
 * and returning its answer.
 */
package com.game.idiomhero.util;

import android.content.Context;

import com.daltedex.module_pixelpaint.util.NetworkUtil;

public class NetworkCheckUtil {

    /** Whether a network is connected (NetworkUtil.isConnected). */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
