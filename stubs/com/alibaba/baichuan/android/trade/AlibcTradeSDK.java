/*
 * Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade): the SDK is not
 * rebuilt. asyncInit finishes at once on the main thread and reports success to the callback.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (application == null) {
                if (callback != null) {
                    callback.onFailure(-1, "application is null");
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
