package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

public class BaiduNativeLoadImpl extends LoadImpl {

    public BaiduNativeLoadImpl(int id, String placement, IMaterialLoaderType type) {
        super(id, placement, type);
    }

    @Override
    public void requestMediation(Context context, int num) {
        BaiduNative baiduNative = new BaiduNative(context,
                mPlacement, new NativeLoadListener(this, context));

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(3)
                .build();

        baiduNative.makeRequest(requestParameters);
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return false;
    }

}
