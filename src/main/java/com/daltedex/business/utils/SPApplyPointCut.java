package com.daltedex.business.utils;

import android.util.Log;

import com.game.matrix_crazygame.b;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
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
    public Object noWaitAnr(ProceedingJoinPoint targetJoinPoint) throws Throwable {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String className = targetJoinPoint.getSignature().toString();
            Log.w(TAG, b.a("") + className + b.a("") + targetJoinPoint.getSignature().getDeclaringTypeName() + b.a("") + targetJoinPoint.getSignature().getName() + b.a("") + targetJoinPoint.getSignature().getModifiers() + b.a("") + targetJoinPoint.getSourceLocation() + b.a("") + targetJoinPoint.getSourceLocation().getFileName() + b.a("") + targetJoinPoint.getSourceLocation().getLine() + b.a("") + targetJoinPoint.getSourceLocation().getWithinType() + b.a("") + targetJoinPoint.getTarget() + b.a("") + targetJoinPoint.toShortString() + b.a("") + targetJoinPoint.getArgs());
        }


        if (ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object thisObject = targetJoinPoint.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(thisObject)) {
                    targetJoinPoint.proceed();
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(TAG, targetJoinPoint.toShortString() + b.a(""));
                    }
                    return null;
                }
                SPApplyHookHelper.getInstance().apply2Commit(thisObject);
                return null;
            }
        }
        targetJoinPoint.proceed();
        if (SPApplyHookHelper.DEBUG_LOG) {
            Log.i(TAG, targetJoinPoint.toShortString() + b.a(""));
        }
        return null;
    }
}
