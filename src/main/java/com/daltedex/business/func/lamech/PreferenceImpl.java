package com.daltedex.business.func.lamech;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.daltedex.business.utils.SPApplyHookHelper;
import com.daltedex.business.utils.SPApplyPointCut;
import com.daltedex.lamech.common.platform.IPreference;
import com.game.matrix_crazygame.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PreferenceImpl implements IPreference {

    private static JoinPoint.StaticPart putBooleanPoint;
    private static JoinPoint.StaticPart putStringPoint;
    private static JoinPoint.StaticPart putIntPoint;
    private static JoinPoint.StaticPart putLongPoint;
    private static JoinPoint.StaticPart putDoublePoint;
    private static final String SHARED_PREFERENCE_NAME = StringDecoder.decode("");
    private final SharedPreferences mSharedPreferences;


    static {
        initJoinPoints();
    }

    /**
     * Load all JoinPoints.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), PreferenceImpl.class);
        putBooleanPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", "", "", StringDecoder.decode("")), 23);
        putStringPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", "", "", StringDecoder.decode("")), 30);
        putIntPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", "", "", StringDecoder.decode("")), 37);
        putLongPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", "", "", StringDecoder.decode("")), 44);
        putDoublePoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", "", "", StringDecoder.decode("")), 51);
    }


    PreferenceImpl(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, boolean value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit().putBoolean(key, value);
            JoinPoint Point = Factory.makeJP(putBooleanPoint, this, editor);
            commitBooleanAdvice(this, editor, Point, SPApplyPointCut.aspectOf(), (ProceedingJoinPoint) Point);
        }
    }


    // Around advice for Editor.apply(): either applies directly or hands the target to the hook helper.
    private static final Object commitBooleanAdvice(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point, SPApplyPointCut aspectOf, ProceedingJoinPoint Join)

    {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String joinPointInfo = Join.getSignature().toString();
            Log.w(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), StringDecoder.decode("") + joinPointInfo
                    + StringDecoder.decode("") + Join.getSignature().getDeclaringTypeName()
                    + StringDecoder.decode("") + Join.getSignature().getName()
                    + StringDecoder.decode("") + Join.getSignature().getModifiers()
                    + StringDecoder.decode("") + Join.getSourceLocation()
                    + StringDecoder.decode("") + Join.getSourceLocation().getFileName()
                    + StringDecoder.decode("") + Join.getSourceLocation().getLine()
                    + StringDecoder.decode("") + Join.getSourceLocation().getWithinType()
                    + StringDecoder.decode("") + Join.getTarget()
                    + StringDecoder.decode("") + Join.toShortString()
                    + StringDecoder.decode("") + Join.getArgs());
        }
        if (SPApplyPointCut.ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object target = Join.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(target)) {
                    commitBoolean(object, editor, Join);
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                    }
                } else {
                    SPApplyHookHelper.getInstance().apply2Commit(target);
                }
            } else {
                commitBoolean(object, editor, Join);
                if (SPApplyHookHelper.DEBUG_LOG) {
                    Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                }
            }
        } else {
            commitBoolean(object, editor, Join);
            if (SPApplyHookHelper.DEBUG_LOG) {
                Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
            }
        }
        return null;
    }


    private static final void commitBoolean(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point) {
        editor.apply();
    }

    @Override
    public void put(String key, String value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit().putString(key, value);
            JoinPoint Point = Factory.makeJP(putStringPoint, this, editor);
            commitStringAdvice(this, editor, Point, SPApplyPointCut.aspectOf(), (ProceedingJoinPoint) Point);
        }
    }


    // Around advice for Editor.apply(): either applies directly or hands the target to the hook helper.
    private static final Object commitStringAdvice(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point, SPApplyPointCut aspectOf, ProceedingJoinPoint Join)

    {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String joinPointInfo = Join.getSignature().toString();
            Log.w(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), StringDecoder.decode("") + joinPointInfo
                    + StringDecoder.decode("") + Join.getSignature().getDeclaringTypeName()
                    + StringDecoder.decode("") + Join.getSignature().getName()
                    + StringDecoder.decode("") + Join.getSignature().getModifiers()
                    + StringDecoder.decode("") + Join.getSourceLocation()
                    + StringDecoder.decode("") + Join.getSourceLocation().getFileName()
                    + StringDecoder.decode("") + Join.getSourceLocation().getLine()
                    + StringDecoder.decode("") + Join.getSourceLocation().getWithinType()
                    + StringDecoder.decode("") + Join.getTarget()
                    + StringDecoder.decode("") + Join.toShortString()
                    + StringDecoder.decode("") + Join.getArgs());
        }
        if (SPApplyPointCut.ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object target = Join.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(target)) {
                    commitString(object, editor, Join);
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                    }
                } else {
                    SPApplyHookHelper.getInstance().apply2Commit(target);
                }
            } else {
                commitString(object, editor, Join);
                if (SPApplyHookHelper.DEBUG_LOG) {
                    Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                }
            }
        } else {
            commitString(object, editor, Join);
            if (SPApplyHookHelper.DEBUG_LOG) {
                Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
            }
        }
        return null;
    }


    private static final void commitString(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point) {
        editor.apply();
    }

    @Override
    public void put(String key, int value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit().putInt(key, value);
            JoinPoint Point = Factory.makeJP(putIntPoint, this, editor);
            commitIntAdvice(this, editor, Point, SPApplyPointCut.aspectOf(), (ProceedingJoinPoint) Point);
        }
    }


    // Around advice for Editor.apply(): either applies directly or hands the target to the hook helper.
    private static final Object commitIntAdvice(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point, SPApplyPointCut aspectOf, ProceedingJoinPoint Join)

    {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String joinPointInfo = Join.getSignature().toString();
            Log.w(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), StringDecoder.decode("") + joinPointInfo
                    + StringDecoder.decode("") + Join.getSignature().getDeclaringTypeName()
                    + StringDecoder.decode("") + Join.getSignature().getName()
                    + StringDecoder.decode("") + Join.getSignature().getModifiers()
                    + StringDecoder.decode("") + Join.getSourceLocation()
                    + StringDecoder.decode("") + Join.getSourceLocation().getFileName()
                    + StringDecoder.decode("") + Join.getSourceLocation().getLine()
                    + StringDecoder.decode("") + Join.getSourceLocation().getWithinType()
                    + StringDecoder.decode("") + Join.getTarget()
                    + StringDecoder.decode("") + Join.toShortString()
                    + StringDecoder.decode("") + Join.getArgs());
        }
        if (SPApplyPointCut.ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object target = Join.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(target)) {
                    commitInt(object, editor, Join);
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                    }
                } else {
                    SPApplyHookHelper.getInstance().apply2Commit(target);
                }
            } else {
                commitInt(object, editor, Join);
                if (SPApplyHookHelper.DEBUG_LOG) {
                    Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                }
            }
        } else {
            commitInt(object, editor, Join);
            if (SPApplyHookHelper.DEBUG_LOG) {
                Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
            }
        }
        return null;
    }


    private static final void commitInt(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point) {
        editor.apply();
    }

    @Override
    public void put(String key, long value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit().putLong(key, value);
            JoinPoint Point = Factory.makeJP(putLongPoint, this, editor);
            commitLongAdvice(this, editor, Point, SPApplyPointCut.aspectOf(), (ProceedingJoinPoint) Point);
        }
    }


    // Around advice for Editor.apply(): either applies directly or hands the target to the hook helper.
    private static final Object commitLongAdvice(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point, SPApplyPointCut aspectOf, ProceedingJoinPoint Join)

    {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String joinPointInfo = Join.getSignature().toString();
            Log.w(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), StringDecoder.decode("") + joinPointInfo
                    + StringDecoder.decode("") + Join.getSignature().getDeclaringTypeName()
                    + StringDecoder.decode("") + Join.getSignature().getName()
                    + StringDecoder.decode("") + Join.getSignature().getModifiers()
                    + StringDecoder.decode("") + Join.getSourceLocation()
                    + StringDecoder.decode("") + Join.getSourceLocation().getFileName()
                    + StringDecoder.decode("") + Join.getSourceLocation().getLine()
                    + StringDecoder.decode("") + Join.getSourceLocation().getWithinType()
                    + StringDecoder.decode("") + Join.getTarget()
                    + StringDecoder.decode("") + Join.toShortString()
                    + StringDecoder.decode("") + Join.getArgs());
        }
        if (SPApplyPointCut.ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object target = Join.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(target)) {
                    commitLong(object, editor, Join);
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                    }
                } else {
                    SPApplyHookHelper.getInstance().apply2Commit(target);
                }
            } else {
                commitLong(object, editor, Join);
                if (SPApplyHookHelper.DEBUG_LOG) {
                    Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                }
            }
        } else {
            commitLong(object, editor, Join);
            if (SPApplyHookHelper.DEBUG_LOG) {
                Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
            }
        }
        return null;
    }


    private static final void commitLong(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point) {
        editor.apply();
    }

    @Override
    public void put(String key, double value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit().putLong(key, Double.doubleToRawLongBits(value));
            JoinPoint Point = Factory.makeJP(putDoublePoint, this, editor);
            commitDoubleAdvice(this, editor, Point, SPApplyPointCut.aspectOf(), (ProceedingJoinPoint) Point);
        }
    }


    // Around advice for Editor.apply(): either applies directly or hands the target to the hook helper.
    private static final Object commitDoubleAdvice(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point, SPApplyPointCut aspectOf, ProceedingJoinPoint Join)

    {
        if (SPApplyHookHelper.DEBUG_LOG) {
            String joinPointInfo = Join.getSignature().toString();
            Log.w(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), StringDecoder.decode("") + joinPointInfo
                    + StringDecoder.decode("") + Join.getSignature().getDeclaringTypeName()
                    + StringDecoder.decode("") + Join.getSignature().getName()
                    + StringDecoder.decode("") + Join.getSignature().getModifiers()
                    + StringDecoder.decode("") + Join.getSourceLocation()
                    + StringDecoder.decode("") + Join.getSourceLocation().getFileName()
                    + StringDecoder.decode("") + Join.getSourceLocation().getLine()
                    + StringDecoder.decode("") + Join.getSourceLocation().getWithinType()
                    + StringDecoder.decode("") + Join.getTarget()
                    + StringDecoder.decode("") + Join.toShortString()
                    + StringDecoder.decode("") + Join.getArgs());
        }
        if (SPApplyPointCut.ENABLE_SP_HOOK) {
            if (SPApplyHookHelper.getInstance().canHook()) {
                Object target = Join.getTarget();
                if (!SPApplyHookHelper.getInstance().isTargetCLass(target)) {
                    commitDouble(object, editor, Join);
                    if (SPApplyHookHelper.DEBUG_LOG) {
                        Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                    }
                } else {
                    SPApplyHookHelper.getInstance().apply2Commit(target);
                }
            } else {
                commitDouble(object, editor, Join);
                if (SPApplyHookHelper.DEBUG_LOG) {
                    Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
                }
            }
        } else {
            commitDouble(object, editor, Join);
            if (SPApplyHookHelper.DEBUG_LOG) {
                Log.i(SPApplyPointCut.ajc$inlineAccessFieldGet$com_daltedex_business_utils_SPApplyPointCut$com_daltedex_business_utils_SPApplyPointCut$TAG(), Join.toShortString() + StringDecoder.decode(""));
            }
        }
        return null;
    }


    private static final void commitDouble(PreferenceImpl object, SharedPreferences.Editor editor, JoinPoint Point) {
        editor.apply();
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int get(String key, int defaultValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long get(String key, long defaultValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public double get(String key, double defaultValue) {
        if (mSharedPreferences != null) {
            return Double.longBitsToDouble(mSharedPreferences.getLong(key, Double.doubleToRawLongBits(defaultValue)));
        }
        return defaultValue;
    }
}
