package com.daltedex.business.utils;

import android.util.Log;

import com.game.matrix_crazygame.b;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SPApplyPointCut {

    private static final String TAG = SPApplyPointCut.class.getSimpleName();

    public static boolean ENABLE_SP_HOOK = true;

    private static Throwable initFailureCause;

    public static SPApplyPointCut ajc$perSingletonInstance;

    static {
        ajc$perSingletonInstance = null;
        try {
            initInstance();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    public static String ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG() {
        return TAG;
    }

    private static void initInstance() {
        ajc$perSingletonInstance = new SPApplyPointCut();
    }

    public static SPApplyPointCut aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException(b.a(""), initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Around("call(public void android.content.SharedPreferences.Editor.apply())")
    public Object noWaitAnr(org.aspectj.lang.b targetJoinPoint) throws Throwable {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String className = targetJoinPoint.d().toString();
            Log.w(TAG, b.a("") + className + b.a("") + targetJoinPoint.d().c() + b.a("") + targetJoinPoint.d().b() + b.a("") + targetJoinPoint.d().a() + b.a("") + targetJoinPoint.e() + b.a("") + targetJoinPoint.e().b() + b.a("") + targetJoinPoint.e().c() + b.a("") + targetJoinPoint.e().a() + b.a("") + targetJoinPoint.b() + b.a("") + targetJoinPoint.a() + b.a("") + targetJoinPoint.f());
        }


        if (ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object thisObject = targetJoinPoint.b();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(thisObject)) {
                    targetJoinPoint.g();
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(TAG, targetJoinPoint.a() + b.a(""));
                    }
                    return null;
                }
                SPApplyHookHelper.getInstance().apply2Commit(thisObject);
                return null;
            }
        }
        targetJoinPoint.g();
        if (SPApplyHookHelper.DEBUG_LOG) {
            Log.i(TAG, targetJoinPoint.a() + b.a(""));
        }
        return null;
    }
}
