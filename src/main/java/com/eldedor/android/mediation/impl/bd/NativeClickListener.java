package com.eldedor.android.mediation.impl.bd;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.game.matrix_crazygame.StringDecoder;

class NativeClickListener implements View.OnClickListener {

    private static org.aspectj.lang.JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    final NativeMaterialImpl material;
    final View view;

    NativeClickListener(NativeMaterialImpl material, View view) {
        this.material = material;
        this.view = view;
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(StringDecoder.decode(""), NativeClickListener.class);
        onClickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
    }

    static final void handleClickBody(NativeClickListener listener, View v, org.aspectj.lang.JoinPoint joinPoint) {
        if(listener.material.nativeResponse != null) {
            listener.material.nativeResponse.handleClick(listener.view);
            listener.material.onClick();
            BDPlatform.platformUniform.trackAdClick(listener.material);
        }
    }

    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = new Object[]{this, v, joinPoint};
        ClickClosure clickClosure = new ClickClosure(state);
        aspect.onClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
