package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NativeLoadListener implements BaiduNative.BaiduNativeNetworkListener {

    final BaiduNativeLoadImpl loadImpl;
    final Context context;

    NativeLoadListener(BaiduNativeLoadImpl loadImpl, Context context) {
        this.loadImpl = loadImpl;
        this.context = context;
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        loadImpl.onEcpmUpdateFailed();
        loadImpl.onLoadFailed(nativeErrorCode.name());
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        if (list == null || list.size() == 0) {
            loadImpl.onEcpmUpdateFailed();
            loadImpl.onLoadFailed(StringDecoder.decode(""));
            return;
        }
        try {
            // 按照ecpm从大到小排序
            Collections.sort(list, (o1, o2) -> {
                return NativeLoadListener.compareByEcpm(o1, o2);
            });
            double maxEcpm = parseEcpm(list.get(0).getECPMLevel());
            if (maxEcpm > 0) {
                loadImpl.onEcpmUpdated(maxEcpm);
            } else { // 没有ecpm，也要通知广告源请求失败
                loadImpl.onEcpmUpdateFailed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        List<EmbeddedMaterialImpl> materials = new ArrayList<>();
        for(NativeResponse response : list) {
            if(response != null) {
                final EmbeddedMaterialImpl embeddedMaterial = new NativeMaterialImpl(context, response);
                embeddedMaterial.sequence = materials.size();
                materials.add(embeddedMaterial);
            }
        }
        loadImpl.onLoadSucceed(materials);
    }

    private static int compareByEcpm(NativeResponse o1, NativeResponse o2) {
        double ecpm2 = parseEcpm(o2.getECPMLevel());
        double ecpm1 = parseEcpm(o1.getECPMLevel());
        return Double.compare(ecpm2, ecpm1);
    }

    private static double parseEcpm(String ecpm) {
        if (TextUtils.isEmpty(ecpm)) {
            return 0;
        }
        try {
            return Double.parseDouble(ecpm) / 100;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
