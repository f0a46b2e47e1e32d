/*
 * Base of one SDK request for one ad space and placement. The caller sets the listener and the
 * request's settings through the setters and then calls requestMediation; the subclass asks its
 * SDK and reports back through onLoadSucceed, onLoadFailed, onEcpmUpdated, onEcpmUpdateFailed and
 * recordErrorCode. Each result goes through deliver, which runs it at once on getLooper()'s thread
 * or posts it there otherwise, and drops it if the listener is null when it runs. Loaded materials
 * are first stamped by attach with this request's space, placement, group indexes and prices.
 */
package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.api.StripSize;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One SDK request of one kind of ad. Subclasses ask their SDK in requestMediation(Context, int) and
 * report through the public result methods, from any thread: the results reach the listener on
 * this request's looper.
 */
public abstract class LoadImpl {
    protected final int mSpace;
    public String mPlacement;
    public AppDownloadConfirmPolicy mAppDownloadConfirmPolicy;
    private final IMaterialLoaderType mLoaderType;
    /**
     * Set by setLoadImplListener and cleared by destroy; deliver reads it when a result runs, not
     * when the result is reported.
     */
    private ILoadImplListener mListener;
    /**
     * Created on the first delivery that comes from another thread, and bound to getLooper().
     */
    private Handler mHandler;

    protected String mSearchId;
    protected int mAdConfigId;
    protected double mPresetEcpm;
    protected int mInnerGroupIndex;
    protected int mOuterGroupIndex;
    protected int mChoicePlacement;
    protected StripSize mTemplateSize;
    protected Map<String, Object> mSSPExtras;
    protected Map<String, Object> mExtraParams;
    protected String[] mMergedLineItemIds;
    protected boolean mPreload;
    protected int mAdLoadSeq;
    protected String mPrimeRit;
    protected JSONObject mExtraGroupInfo;

    public LoadImpl(int space, String placement, IMaterialLoaderType loaderType) {
        this.mSpace = space;
        this.mPlacement = placement;
        this.mLoaderType = loaderType;
    }

    public abstract void requestMediation(Context context, int count);

    public abstract void onTimeOut();

    public abstract boolean supportTimeOut();

    public abstract long getMaxTimeOutTime();

    public abstract int getSSPId();

    public boolean supportEcpmUpdate() {
        return false;
    }

    /**
     * Stores the preload flag and extra parameters before the subclass request runs, so
     * requestMediation(Context, int) can already read them.
     */
    public void requestMediation(Context context, int count, boolean preload, Map<String, Object> extraParams) {
        mPreload = preload;
        mExtraParams = extraParams;
        requestMediation(context, count);
    }

    public void setLoadImplListener(ILoadImplListener listener) {
        mListener = listener;
    }

    public IMaterialLoaderType getLoaderType() {
        return mLoaderType;
    }

    public boolean supportCache() {
        return true;
    }

    /** The SDKs are driven from the main thread. */
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    public String notMetCondition() {
        return null;
    }

    /**
     * A context that is not an activity has no task to start into, so the intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void startCTAActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Results already posted still run afterwards, but deliver's guard drops them because the
     * listener is now null.
     */
    public void destroy() {
        mListener = null;
    }

    public void setAdLoadSeq(int adLoadSeq) {
        mAdLoadSeq = adLoadSeq;
    }

    public void setPrimeRit(String primeRit) {
        mPrimeRit = primeRit;
    }

    public void setSearchId(String searchId) {
        mSearchId = searchId;
    }

    public void setChoicePlacement(int choicePlacement) {
        mChoicePlacement = choicePlacement;
    }

    public void setTemplateSize(StripSize templateSize) {
        mTemplateSize = templateSize;
    }

    public void setSSPExtras(Map<String, Object> sspExtras) {
        mSSPExtras = sspExtras;
    }

    public void setMergedLineItemIds(String[] mergedLineItemIds) {
        mMergedLineItemIds = mergedLineItemIds;
    }

    public void setAppDownloadConfirmPolicy(AppDownloadConfirmPolicy policy) {
        mAppDownloadConfirmPolicy = policy;
    }

    public void setAdConfigId(int adConfigId) {
        mAdConfigId = adConfigId;
    }

    public void setPresetEcpm(double presetEcpm) {
        mPresetEcpm = presetEcpm;
    }

    public void setInnerGroupIndex(int innerGroupIndex) {
        mInnerGroupIndex = innerGroupIndex;
    }

    public void setOuterGroupIndex(int outerGroupIndex) {
        mOuterGroupIndex = outerGroupIndex;
    }

    public void setExtraGroupInfo(JSONObject extraGroupInfo) {
        mExtraGroupInfo = extraGroupInfo;
    }

    /**
     * Wraps the single material in a one-element list, so this class only ever calls the
     * listener's list form of onLoadSucceed.
     */
    public void onLoadSucceed(MaterialImpl material) {
        List<MaterialImpl> list = new ArrayList<>();
        list.add(material);
        onLoadSucceed(list);
    }

    public void onLoadSucceed(List<? extends MaterialImpl> materials) {
        // Copies the caller's list, so later changes to that list do not change what gets
        // delivered.
        final List<MaterialImpl> list = new ArrayList<>(materials);
        // attach runs on the reporting thread before delivery, so the materials already carry this
        // request's settings when the listener receives them.
        for (MaterialImpl material : list) {
            material.attach(this);
        }
        // mListener is read only when the runnable runs, after the guard in deliver has checked
        // it.
        deliver(() -> mListener.onLoadSucceed(list));
    }

    public void onLoadFailed(String message) {
        deliver(() -> mListener.onLoadFailed(message));
    }

    public void onLoadFailed(int code) {
        deliver(() -> mListener.onLoadFailed(code));
    }

    public void onLoadFailed(int code, String message) {
        deliver(() -> mListener.onLoadFailed(code, message));
    }

    public void onEcpmUpdated(double ecpm) {
        deliver(() -> mListener.onEcpmUpdated(ecpm));
    }

    public void onEcpmUpdateFailed() {
        deliver(() -> mListener.onEcpmUpdateFailed());
    }

    public void recordErrorCode(String dataName, int errorCode) {
        deliver(() -> mListener.recordErrorCode(dataName, errorCode));
    }

    private void deliver(final Runnable result) {
        Runnable guarded = () -> {
            if (mListener != null) {
                result.run();
            }
        };
        // On the same looper the result runs synchronously, for example an SDK calling back on the
        // main thread with the default getLooper. Otherwise it is posted, so a callback from a
        // background thread reaches the listener later on the main thread.
        if (Looper.myLooper() == getLooper()) {
            guarded.run();
        } else {
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            mHandler.post(guarded);
        }
    }
}
