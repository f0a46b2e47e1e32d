/*
 * Stand-in for the Baidu ad SDK's native ad request: answers on the main thread with one plain
 * ad, or with CONFIG_ERROR while the SDK has no app sid or the place id is empty.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BaiduNative {
    private final String placeId;
    private final BaiduNativeNetworkListener listener;

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);

        void onNativeLoad(List<NativeResponse> list);
    }

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdView.hasAppSid() || TextUtils.isEmpty(placeId)) {
                listener.onNativeFail(NativeErrorCode.CONFIG_ERROR);
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            list.add(new NativeResponse(placeId));
            listener.onNativeLoad(list);
        });
    }
}
