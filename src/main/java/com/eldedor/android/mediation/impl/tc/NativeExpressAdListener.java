package com.eldedor.android.mediation.impl.tc;

import com.game.matrix_crazygame.StringDecoder;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

class NativeExpressAdListener implements NativeExpressAD.NativeExpressADListener {

    final NativeExpressRunnable owner;
    NativeExpressMaterial material;

    NativeExpressAdListener(NativeExpressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {

        if (list != null && list.size()!= 0) {

            try {
                Collections.sort(list, (left, right) -> compareByEcpm(left, right));
                double ecpm = TCPlatform.parseEcpmLevel(list.get(0).getBoundData().getECPMLevel());
                if (ecpm > 0) {
                    owner.loader.onEcpmUpdated(ecpm);
                } else {
                    owner.loader.onEcpmUpdateFailed();
                }
            } catch (Exception e) {
                owner.loader.onEcpmUpdateFailed();
                e.printStackTrace();
            }

            material = new NativeExpressMaterial(list.get(0));
            owner.loader.onLoadSucceed(material);
        } else {
            owner.loader.onEcpmUpdateFailed();
            owner.loader.onLoadFailed(1000);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {

    }

    @Override
    public void onRenderFail(NativeExpressADView view) {

    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        material.onSSPShown();
        TCPlatform.mediationHelper.trackAdExpose(view, material);
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        material.onClick();
        TCPlatform.mediationHelper.trackAdClick(material);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        material.onClose();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {

    }

    @Override
    public void onNoAD(AdError error) {
        owner.loader.onEcpmUpdateFailed();
        owner.loader.onLoadFailed(error.getErrorCode(), error.getErrorMsg());
        owner.loader.recordErrorCode(StringDecoder.decode(""), error.getErrorCode());
    }

    // Sorts by ECPM, highest first.
    private static int compareByEcpm(NativeExpressADView o1, NativeExpressADView o2) {
        return Double.compare(
                TCPlatform.parseEcpmLevel(o2.getBoundData().getECPMLevel()),
                TCPlatform.parseEcpmLevel(o1.getBoundData().getECPMLevel()));
    }
}
