package com.eldedor.android.mediation.impl.tc;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

/**
 * 优量汇模版物料的Loader。
 *
 */
public class NativeExpressLoadImpl extends LoadImpl {

    public NativeExpressLoadImpl(int spaceType, String placement, IMaterialLoaderType material) {
        super(spaceType, placement, material);
    }

    @Override
    public void requestMediation(final Context context, int configId) {
        RelayActivityManager.getInstance().runWithRelayActivity(context,
                new NativeExpressRunnable(this));
    }

    @Override
    public int getSSPId() {
        return 101;
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return false;
    }

}
