package com.eldedor.android.mediation.loader;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.metis.quality.domestic.MetisRecord;
import com.daltedex.metis.quality.model.AdRequestStateMessage;
import com.eldedor.android.mediation.api.IMediationDataCollector;
import com.eldedor.android.mediation.api.MaterialRequestType;
import com.eldedor.android.mediation.core.CachedMaterial;
import com.eldedor.android.mediation.impl.ILoadImplListener;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.sdk.PlacementConfig;
import com.eldedor.android.mediation.sdk.SspChecker;
import com.eldedor.android.mediation.sdk.PlatformChecker;
import com.eldedor.android.mediation.sdk.MaterialCacheManager;
import com.eldedor.android.mediation.sdk.LoadTracker;
import com.eldedor.android.mediation.sdk.MaterialFilter;
import com.eldedor.android.mediation.sdk.config.function.FunctionRule;
import com.eldedor.android.mediation.sdk.impression.ImpressionExecutors;
import com.eldedor.android.mediation.sdk.policy.PolicyController;
import com.eldedor.android.mediation.sdk.policy.PolicyType;
import com.eldedor.android.mediation.utility.ContextUtils;
import com.eldedor.android.mediation.utility.LogUtils;
import com.eldedor.android.mediation.utility.SspRecord;
import com.eldedor.android.mediation.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BaseLoader implements LoadStateListener, ILoadImplListener, Comparable {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    private static final int ERROR_TIMEOUT = -2001;
    private static final int ERROR_PARTIAL_FILL = -2002;
    private static final int ERROR_LOAD_FAILED = -2003;
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newSingleThreadExecutor();
    private BaseLoader parentLoader;
    private String primeRit;
    private int outerGroupIndex;
    private int innerGroupIndex;
    public String extraInfo;
    private int loadState = STATE_IDLE;
    private boolean autoRefill = true;
    private String preferredLineItemId;
    protected long cacheDurationMillis = 0;
    public MaterialRequestType requestType = MaterialRequestType.REAL_TIME;
    private int initialCount = 0;
    private int filledCount = 0;
    private String adUnitId;
    protected PlacementConfig placement;
    protected LoadImpl loadImpl;
    protected int adConfigId;
    private int pendingCount = 0;
    private int impressionInterval = 0;
    private int impressionLimit = 0;
    private int clickInterval = 0;
    private int clickLimit = 0;
    ConcurrentLinkedQueue<CachedMaterial> materials;
    private LinkedHashSet<String> mergedLineItemIds = new LinkedHashSet<>();
    private CopyOnWriteArrayList<LoadStateListener> listeners = new CopyOnWriteArrayList<>();
    public boolean enabled = true;
    LoadCallback callback;
    Map<String, Object> requestParams;
    Map<String, Object> sspExtras;
    long requestStartTime = 0;
    private long requestElapsedStart = 0;
    protected int priority = 0;
    private boolean requestBlocked = false;
    private String searchId = null;
    private int noFillCount = 0;
    private int noFillWindowHours = 0;
    private boolean awaitingEcpm = false;
    private double reportedEcpm = 0;
    protected double presetEcpm = 0;
    private LoaderHandler handler;
    private boolean bidding = false;
    protected AdRequestStateMessage requestMessage;
    boolean pendingRefill = false;

    public BaseLoader(PlacementConfig placement, LoadImpl loadImpl, String adUnitId, int adConfigId, String preferredLineItemId) {
        this.placement = placement;
        this.loadImpl = loadImpl;
        this.loadImpl.setLoadImplListener(this);
        this.adConfigId = adConfigId;
        this.adUnitId = adUnitId;
        this.preferredLineItemId = preferredLineItemId;
        this.materials = MaterialCacheManager.getInstance().getQueue(this.placement.id, adUnitId, this.preferredLineItemId);
        if (!TextUtils.isEmpty(preferredLineItemId)) {
            this.mergedLineItemIds.add(preferredLineItemId);
        }
    }

    public abstract int getRequiredCount();

    public int getExtraCount() {
        return 0;
    }

    abstract CachedMaterial createMaterial(MaterialImpl impl);

    private void removeExpiredMaterials() {
        List<CachedMaterial> expiredMaterials = new ArrayList<>();
        for (CachedMaterial material : this.materials) {
            if (material.isExpired()) {
                material.destroy();
                expiredMaterials.add(material);
            }
        }
        this.materials.removeAll(expiredMaterials);
    }

    private void clearMaterials() {
        this.materials.clear();
    }

    private HashMap<String, Object> buildReportMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), this.placement.id);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), getAdUnitIdOrDefault());
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName());
        String[] mergedLineItemIds = getMergedLineItemIds();
        if (mergedLineItemIds != null && mergedLineItemIds.length > 0) {
            String joinedLineItemIds = TextUtils.join(com.game.matrix_crazygame.StringDecoder.decode(""), mergedLineItemIds);
            map.put(com.game.matrix_crazygame.StringDecoder.decode(""), joinedLineItemIds);
        }
        return map;
    }

    private boolean isNoFillBlocked() {
        if (this.noFillCount <= 0 || this.noFillWindowHours <= 0) {
            return false;
        } else {
            int limitCount = noFillCount;
            long millis = TimeUnit.HOURS.toMillis(this.noFillWindowHours);
            int noFillCount = MediationManager.sPolicyControl.getCount(PolicyType.NoFill, this.placement.id, getLoaderType().getName(), getAdUnitId() != null ? getAdUnitIdOrDefault() : "", millis);
            return noFillCount >= limitCount;
        }
    }

    private LoaderHandler getHandler() {
        if (handler == null) {
            handler = new LoaderHandler(this);
        }
        return handler;
    }

    static class LoaderHandler extends Handler {
        private static final int MSG_REFILL = 1;
        private static final int MSG_TIMEOUT = 2;
        private static final String KEY_FORCE = com.game.matrix_crazygame.StringDecoder.decode("");
        private static final String KEY_AUTO_REFILL = com.game.matrix_crazygame.StringDecoder.decode("");
        private BaseLoader loader;

        LoaderHandler(BaseLoader loader) {
            super(loader.getLoaderLooper());
            this.loader = loader;
        }

        void sendRefillMessage(boolean force, boolean autoRefill) {
            Message message = new Message();
            message.what = MSG_REFILL;
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_FORCE, force);
            bundle.putBoolean(KEY_AUTO_REFILL, autoRefill);
            message.setData(bundle);
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFILL:
                    Bundle bundle = msg.getData();
                    boolean forceReload = bundle != null && bundle.getBoolean(KEY_FORCE, false);
                    boolean autoRefill = bundle != null && bundle.getBoolean(KEY_AUTO_REFILL, false);
                    loader.startRequest(forceReload, autoRefill);
                    break;

                case MSG_TIMEOUT:
                    loader.onRequestTimeout();
                    break;
            }
        }

        void sendTimeoutDelayed(long timeoutMs) {
            sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
        }
    }

    private class TrackingContext extends ContextWrapper {
        public TrackingContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return getBaseContext().getApplicationContext();
        }

        @Override
        public void registerComponentCallbacks(ComponentCallbacks callback) {
            super.getApplicationContext().registerComponentCallbacks(callback);
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            try {
                return getBaseContext().registerReceiver(receiver, filter);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void startActivity(Intent intent) {
            loadImpl.startCTAActivity(super.getBaseContext(), intent);
        }

        @Override
        public void unregisterComponentCallbacks(ComponentCallbacks callback) {
            super.getApplicationContext().unregisterComponentCallbacks(callback);
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            try {
                getBaseContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private Context createTrackingContext() {
        return new TrackingContext(MediationManager.sHostContext);
    }

    private void onRequestTimeout() {
        if (loadState == STATE_LOADING) {
            reportFill(ERROR_TIMEOUT, initialCount, 0, com.game.matrix_crazygame.StringDecoder.decode(""));
            updateLoadState(false);
            handleTimeOut();
        }
    }

    private void notifyLoadSuccess() {
        LoadCallback callback = this.callback;

        if (callback != null) {
            callback.onLoadSuccess();
        }

        if (!listeners.isEmpty()) {
            for (LoadStateListener listener : listeners) {
                listener.onRefill();
            }
        }
    }

    private void notifyLoadFailure() {
        LoadCallback callback = this.callback;

        if (callback != null) {
            callback.onLoadFailure();
        }

        if (!listeners.isEmpty()) {
            for (LoadStateListener listener : listeners) {
                listener.onRefill();
            }
        }
    }

    private void notifyReportEcpm() {
        if (reportedEcpm <= 0) {
            onEcpmUpdated(presetEcpm);
        } else {
            onEcpmUpdated(reportedEcpm);
        }
    }

    private void postLoadTask() {
        getHandler().post(new MoreMaterialNotifier(this));

        if (MediationManager.sDebugMode) {
            LogUtils.warn(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode(""));
        }
    }

    private void applyAdLoadSeq() {
        if (loadImpl.getSSPId() == 107) {
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long beginTime = calendar.getTimeInMillis();
            long todayPastTime = now - beginTime;
            int adLoadSeq = MediationManager.sPolicyControl.getCount(PolicyType.TuLevelRequest, placement.id,
                todayPastTime);
            loadImpl.setAdLoadSeq(adLoadSeq);
            loadImpl.setPrimeRit(primeRit);
        }
    }

    public void handleTimeOut() {
        loadImpl.onTimeOut();
    }

    public final CachedMaterial peekMaterial() {
        removeExpiredMaterials();
        if (canRequest(false, false)) {
            return materials.peek();
        } else {
            if (MediationManager.sDebugMode) {
                LogUtils.warn(placement, com.game.matrix_crazygame.StringDecoder.decode(""));
            }

            return null;
        }
    }

    public boolean isRequestBlocked() {
        return requestBlocked;
    }

    public boolean supportsTimeOut() {
        return loadImpl.supportTimeOut();
    }

    @Override
    public int compareTo(@NonNull Object other) {
        return this.compareByPriority((BaseLoader) other);
    }

    public IMaterialLoaderType getLoaderType() {
        return loadImpl.getLoaderType();
    }

    public void setParentLoader(BaseLoader parentLoader) {
        this.parentLoader = parentLoader;
    }

    public long getMaxTimeOut() {
        return loadImpl.getMaxTimeOutTime();
    }

    @Nullable
    protected String[] getMergedLineItemIds() {
        if (mergedLineItemIds == null || mergedLineItemIds.isEmpty()) {
            return null;
        } else {
            String[] lineItemIds = new String[mergedLineItemIds.size()];
            mergedLineItemIds.toArray(lineItemIds);
            return lineItemIds;
        }
    }

    public double getEcpm() {
        if (getLoaderType().getPlatform().getName().equals(com.game.matrix_crazygame.StringDecoder.decode("")) && bidding && !materials.isEmpty()) {
            return materials.peek().ecpm;
        }

        return reportedEcpm > 0 ? reportedEcpm : presetEcpm;
    }

    public String getAdUnitIdOrDefault() {
        if (TextUtils.isEmpty(adUnitId)) {
            return String.valueOf(placement.id);
        } else {
            return adUnitId;
        }
    }

    @Override
    public void onEcpmUpdateFailed() {
        if (awaitingEcpm) {
            reportedEcpm = presetEcpm;
            awaitingEcpm = false;

            if (MediationManager.sDebugMode) {
                LogUtils.info(this.placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode(""));
            }
        }
    }

    @Override
    public void onEcpmUpdated(double ecpm) {
        if (awaitingEcpm) {
            reportedEcpm = ecpm;
            awaitingEcpm = false;

            if (MediationManager.sDebugMode) {
                LogUtils.info(this.placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode("") + presetEcpm + com.game.matrix_crazygame.StringDecoder.decode("") + ecpm);
            }
        }
    }

    @Override
    public void onLoadFailed(Throwable e) {
        onLoadFailed(ERROR_LOAD_FAILED, e.getClass().getSimpleName() + " " + e.getMessage());
    }

    @Override
    public void onLoadSucceed(MaterialImpl impl) {
        List<MaterialImpl> implList = new ArrayList<>();
        implList.add(impl);
        onLoadSucceed(implList);
    }

    protected String getAdUnitId() {
        return adUnitId;
    }

    public double getPresetEcpm() {
        return presetEcpm;
    }

    @Override
    public void recordErrorCode(String dataName, int errorCode) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), placement.id);
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), adConfigId);
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName());
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), getAdUnitId());
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), errorCode);

        if (placement.internal) {
            MediationManager.sDataCollect.recordInternalData(dataName, data);
        } else {
            MediationManager.sDataCollect.recordData(dataName, data);
        }
    }

    protected int getSspId() {
        return loadImpl.getSSPId();
    }

    public String getSearchId() {
        if (searchId == null) {
            searchId = ContextUtils.generateSearchId(placement.id);
        }

        return searchId;
    }

    public double getEffectiveEcpm() {
        return reportedEcpm > 0 ? reportedEcpm : presetEcpm;
    }

    public boolean isAwaitingEcpm() {
        return awaitingEcpm;
    }

    public boolean isLoading() {
        return loadState == STATE_LOADING;
    }

    public boolean isBidding() {
        return this.bidding;
    }

    public final String getNotMetReason() {
        if (!ContextUtils.isEnvironmentReady(MediationManager.sHostContext)) {
            return com.game.matrix_crazygame.StringDecoder.decode("");
        }

        return loadImpl.notMetCondition();
    }

    private void reportRequestSsp(int requestCount) {
        SspRecord sspRecord = new SspRecord(1, this.placement.id, this.getSspId(),
            getSearchId(), this.adUnitId, this.extraInfo, null);
        sspRecord.adn = requestCount;
        if (this.sspExtras != null) {
            sspRecord.extras = this.sspExtras;
        }
        sspRecord.sendSSP();
    }

    public void setAdConfigId(int adConfigId) {
        for (CachedMaterial material : materials) {
            material.adConfigId = adConfigId;
        }
        this.adConfigId = adConfigId;
    }

    Looper getLoaderLooper() {
        if (loadImpl.getLooper() != null) {
            return loadImpl.getLooper();
        } else {
            return LooperProvider.getHandlerThread(getLoaderType()).getLooper();
        }
    }

    public String getLineItemId() {
        return preferredLineItemId;
    }

    public String getLogTag() {
        if (TextUtils.isEmpty(getLineItemId())) {
            return getLoaderType().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId() + com.game.matrix_crazygame.StringDecoder.decode("");
        } else {
            return getLoaderType().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId() +
                com.game.matrix_crazygame.StringDecoder.decode("") + getLineItemId() + com.game.matrix_crazygame.StringDecoder.decode("");
        }
    }

    public int compareByPriority(@NonNull BaseLoader other) {
        if (this.bidding) {
            double diff = this.getEffectiveEcpm() - other.getEffectiveEcpm();
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            } else {
                return this.innerGroupIndex - other.innerGroupIndex;
            }
        }

        return this.innerGroupIndex - other.innerGroupIndex;
    }

    public int getCachedCount() {
        removeExpiredMaterials();
        return canRequest(false, false) ? materials.size() : 0;
    }

    @Override
    public void onLoadFailed(int code) {
        onLoadFailed(code, null);
    }

    protected String getCacheKey() {
        return placement.id + com.game.matrix_crazygame.StringDecoder.decode("") + adConfigId;
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        reportLoadEnd(false, code);
        MediationManager.sPolicyControl.record(PolicyType.NoFill, getLoaderType().getPlatform().getName(),
            getLoaderType().getName(), placement.id, getAdUnitId() != null ? getAdUnitId() : "");
        if (loadState != STATE_LOADING) {
            IMediationDataCollector dataCollect = MediationManager.sDataCollect;
            HashMap<String, Object> data = buildReportMap();
            dataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
            return;
        }

        if (MediationManager.sDebugMode) {
            if (TextUtils.isEmpty(msg)) {
                LogUtils.info(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode("") + code);
            } else {
                LogUtils.info(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode("") + code + com.game.matrix_crazygame.StringDecoder.decode("") + msg);
            }
        }

        HashMap<String, Object> data = buildReportMap();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), code);
        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
        if (getCachedCount() > 0) {
            reportFill(code, initialCount, filledCount, msg);
            updateLoadState(true);
        } else {
            reportFill(code, initialCount, 0, msg);
            updateLoadState(false);
        }
    }

    private void updateLoadState(boolean success) {
        long elapsedMs = SystemClock.elapsedRealtime() - requestElapsedStart;
        LoadTracker.recordLoadEnd(this.placement.id, this.getAdUnitId(), elapsedMs);
        getHandler().removeMessages(LoaderHandler.MSG_TIMEOUT);
        if (success) {
            loadState = STATE_READY;
            getHandler().post(() -> notifyLoadSuccess());

            if (MediationManager.sDebugMode) {
                LogUtils.debug(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode(""));
            }
        } else {
            loadState = STATE_IDLE;
            getHandler().post(() -> notifyLoadFailure());

            if (MediationManager.sDebugMode) {
                LogUtils.warn(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode(""));
            }
        }

        HashMap<String, Object> data = buildReportMap();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
    }

    public void setOuterGroupIndex(int outerGroupIndex) {
        this.outerGroupIndex = outerGroupIndex;
    }

    @Override
    public void onLoadSucceed(List<MaterialImpl> impls) {
        if (loadState != STATE_LOADING) {
            for (MaterialImpl impl : impls) {
                impl.destroy();
                IMediationDataCollector dataCollect = MediationManager.sDataCollect;
                HashMap<String, Object> data = buildReportMap();
                dataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
            }
            return;
        }

        pendingCount -= impls.size();
        boolean addedNewMaterial = false;
        List<String> loadedLineItems = new ArrayList<>();
        for (MaterialImpl impl : impls) {
            boolean added = addMaterial(impl);
            addedNewMaterial = addedNewMaterial || added;
            String itemId = impl.getLineItemId();
            if (!TextUtils.isEmpty(itemId)) {
                loadedLineItems.add(itemId);
            }
        }
        if (MediationManager.sDebugMode) {
            if (!loadedLineItems.isEmpty()) {
                LogUtils.info(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode("") + impls.size() + com.game.matrix_crazygame.StringDecoder.decode("") + loadedLineItems.toString());
            }
        }
        reportLoadEnd(true, 0);
        reportFillSsp(impls.size());

        HashMap<String, Object> data = buildReportMap();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), impls.size());
        if (!TextUtils.isEmpty(preferredLineItemId)) {
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), preferredLineItemId);
        }

        if (!loadedLineItems.isEmpty()) {
            String joinedLineItems = TextUtils.join(com.game.matrix_crazygame.StringDecoder.decode(""), loadedLineItems);
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), joinedLineItems);
        }

        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
        MediationManager.sPolicyControl.clear(PolicyType.NoFill, placement.id,
            getLoaderType().getName(), getAdUnitId() != null ? getAdUnitId() : "");
        MediationManager.sPolicyControl.record(PolicyType.Fill, getLoaderType().getPlatform().getName(),
            getLoaderType().getName(), placement.id, getAdUnitId() != null ? getAdUnitId() : "");
        filledCount += impls.size();
        if (pendingCount > 0) {
            if (addedNewMaterial) {
                postLoadTask();
            }

            boolean autoRefill = MaterialRequestType.AUTO_REFILL.equals(requestType);
            getHandler().sendRefillMessage(false, autoRefill);
        } else {
            reportFill(ERROR_PARTIAL_FILL, initialCount, filledCount, com.game.matrix_crazygame.StringDecoder.decode(""));
            if (!TextUtils.isEmpty(preferredLineItemId) && !loadedLineItems.contains(preferredLineItemId)) {
                updateLoadState(false);
            } else {
                updateLoadState(true);
            }
        }
    }

    private void storeListener(LoadStateListener listener) {
        this.listeners.add(listener);
    }

    public int getInnerGroupIndex() {
        return innerGroupIndex;
    }

    private void reportFillSsp(int fillCount) {
        SspRecord sspRecord = new SspRecord(2, this.placement.id, this.getSspId(),
            getSearchId(), this.adUnitId, this.extraInfo, null);
        sspRecord.adn = fillCount;
        if (this.sspExtras != null) {
            sspRecord.extras = this.sspExtras;
        }
        if (this.requestStartTime > 0) {
            sspRecord.responseTime = TimeUtils.now() - this.requestStartTime;
            this.requestStartTime = 0;
        }
        sspRecord.sendSSP();
    }

    public void setPrimeRit(String primeRit) {
        this.primeRit = primeRit;
    }

    public void setCacheDuration(int minutes) {
        cacheDurationMillis = minutes * 60 * 1000L;
    }

    public final long getLatestRequestTime() {
        long latest = 0;
        for (CachedMaterial material : materials) {
            long requestTime = material.getRequestTime();
            if (requestTime > latest) {
                latest = requestTime;
            }
        }
        return latest;
    }

    public final long getLatestFillTime() {
        long latest = 0;
        for (CachedMaterial material : materials) {
            long fillTime = material.getFillTime();
            if (fillTime > latest) {
                latest = fillTime;
            }
        }
        return latest;
    }

    private class RequestTask extends AsyncTask {
        private MaterialRequestType requestType;
        private boolean useCache;
        private Map<String, Object> requestParams;
        private Map<String, Object> extraParams;

        RequestTask(MaterialRequestType requestType, boolean useCache,
                    Map<String, Object> requestParams, Map<String, Object> extraParams) {
            this.requestType = requestType;
            this.useCache = useCache;
            this.requestParams = requestParams;
            this.extraParams = extraParams;
        }

        @Override
        protected void onPostExecute(Object o) {
            this.onRequestResult((Boolean) o);
        }

        protected void onRequestResult(Boolean availableForRequest) {
            if (!availableForRequest) {
                notifyReportEcpm();
                updateLoadState(false);
            } else {
                if (MediationManager.sDebugMode) {
                    LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + getLoaderType().getPlatform().getName());
                }
                int requestCount = getRequiredCount() - materials.size();
                boolean willDoBidding = needsBidding(materials);
                HashMap<String, Object> data = BaseLoader.this.buildReportMap();
                data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
                data.put(com.game.matrix_crazygame.StringDecoder.decode(""), requestCount);
                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
                if (loadState != STATE_LOADING) {
                    if (requestCount > 0 || willDoBidding) {
                        loadState = STATE_LOADING;
                        if (loadImpl.supportEcpmUpdate()) {
                            awaitingEcpm = true;
                        }
                        initialCount = requestCount;
                        filledCount = 0;
                        pendingCount = requestCount;
                        getHandler().removeMessages(LoaderHandler.MSG_TIMEOUT);
                        getHandler().removeMessages(LoaderHandler.MSG_REFILL);
                        BaseLoader.this.requestType = requestType;
                        BaseLoader.this.requestParams = requestParams;
                        BaseLoader.this.sspExtras = extraParams;
                        requestStartTime = System.currentTimeMillis();
                        requestElapsedStart = SystemClock.elapsedRealtime();
                        LoadTracker.recordLoadStart(BaseLoader.this.placement.id, getAdUnitId());
                        String version = loadImpl.getLoaderType().getPlatform().getVersion();
                        requestMessage = MetisRecord.createRequest(version, placement.id,
                            getSspId(), getAdUnitId(), getLoaderType().getName(), requestCount);
                        boolean autoRefill = MaterialRequestType.AUTO_REFILL.equals(requestType);
                        getHandler().sendRefillMessage(useCache, autoRefill);
                    } else {
                        notifyReportEcpm();
                        updateLoadState(true);
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            IPlatform platform = loadImpl.getLoaderType().getPlatform();
            boolean blocked = isNoFillBlocked();
            if (blocked && MediationManager.sDataCollect != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put(com.game.matrix_crazygame.StringDecoder.decode(""), placement.id);
                if (!TextUtils.isEmpty(adUnitId)) {
                    data.put(com.game.matrix_crazygame.StringDecoder.decode(""), adUnitId);
                }
                data.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName());
                MediationManager.sDataCollect.recordInternalData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
            }

            boolean expired = !BaseLoader.this.canRequest(true, false) || blocked;
            boolean blockedBySsp = SspChecker.isSspDisabled(loadImpl.getSSPId());
            boolean blockedByReason = SspChecker.isSourceDisabled(loadImpl.getSSPId(), loadImpl.getLoaderType().getSourceType());
            requestBlocked = expired || blockedBySsp || blockedByReason;
            boolean allowedForLogic = PlatformChecker.isAvailable(platform);
            if (MediationManager.sDebugMode) {
                if (!allowedForLogic) {
                    LogUtils.warn(placement, platform.getName() + com.game.matrix_crazygame.StringDecoder.decode(""));
                }
                if (blockedBySsp) {
                    LogUtils.warn(placement, platform.getName() + com.game.matrix_crazygame.StringDecoder.decode(""));
                }
                if (blockedByReason) {
                    LogUtils.warn(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""), loadImpl.getLoaderType().getName(), platform.getName()));
                }
                if (expired) {
                    LogUtils.warn(placement, com.game.matrix_crazygame.StringDecoder.decode(""));
                }
            }
            return allowedForLogic && !requestBlocked;
        }
    }

    private void startRequest(boolean useCache, boolean autoRefill) {
        reportRequestSsp(pendingCount);
        if (MediationManager.sDebugMode) {
            String[] mergedLineItemIds = getMergedLineItemIds();
            String debugMessage = mergedLineItemIds == null ?
                    getLoaderType().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId() + com.game.matrix_crazygame.StringDecoder.decode("") :
                    getLoaderType().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId() +
                        com.game.matrix_crazygame.StringDecoder.decode("") + Arrays.toString(mergedLineItemIds) + com.game.matrix_crazygame.StringDecoder.decode("");
            LogUtils.debug(placement, debugMessage + com.game.matrix_crazygame.StringDecoder.decode(""));
        }

        HashMap<String, Object> data = buildReportMap();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), pendingCount);
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), autoRefill);
        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
        requestMediation(createTrackingContext(), pendingCount, useCache);
        if (supportsTimeOut()) {
            getHandler().sendTimeoutDelayed(getMaxTimeOut());
        }

        MediationManager.sPolicyControl.record(PolicyType.Request, getLoaderType().getPlatform().getName(),
            getLoaderType().getName(), placement.id, adUnitId != null ? adUnitId : "");
    }

    public final List<CachedMaterial> pollMaterials(Context context, int requiredCount,
                                                    MaterialFilter filter) {
        List<CachedMaterial> result = new ArrayList<>();
        removeExpiredMaterials();
        if (!canRequest(false, true)) {
            if (MediationManager.sDebugMode) {
                LogUtils.warn(placement, com.game.matrix_crazygame.StringDecoder.decode(""));
            }

            return result;
        }

        if (requiredCount > materials.size()) {
            requiredCount = materials.size();
        }

        for (int i = 0; i < requiredCount; i++) {
            CachedMaterial material = materials.poll();
            if (material != null) {
                if (filter.accept(material)) {
                    result.add(material);
                } else {
                    materials.add(material);
                }
            }
        }

        if (autoRefill && loadState != STATE_LOADING && !result.isEmpty()) {
            if (MediationManager.sDebugMode) {
                LogUtils.info(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode(""));
            }

            HashMap<String, Object> data = buildReportMap();
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
            load(context, MaterialRequestType.AUTO_REFILL, false, null, sspExtras);
        }

        if (MediationManager.sDebugMode) {
            LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + getLoaderType().getPlatform().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId());
        }
        return result;
    }

    public void setCallback(LoadCallback callback) {
        getHandler().post(new CallbackSetter(this, callback));
    }

    public void addListener(LoadStateListener listener) {
        getHandler().post(() -> storeListener(listener));
    }

    public void requestMediation(Context context, int requiredCount, boolean preload) {
        if (MediationManager.sDebugMode) {
            LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + requiredCount + com.game.matrix_crazygame.StringDecoder.decode("") + loadImpl.getClass().getName() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId());
        }

        if (!loadImpl.supportEcpmUpdate()) {
            onEcpmUpdated(presetEcpm);
        }

        applyAdLoadSeq();
        loadImpl.setSearchId(getSearchId());
        loadImpl.setChoicePlacement(placement.choicePlacement);
        loadImpl.setTemplateSize(MediationManager.getInstance().getTemplateMaterialSize(placement.id));
        loadImpl.setSSPExtras(sspExtras);
        loadImpl.setMergedLineItemIds(getMergedLineItemIds());
        loadImpl.setAppDownloadConfirmPolicy(MediationManager.sAppDownloadConfirmPolicy);
        loadImpl.setAdConfigId(adConfigId);
        loadImpl.setPresetEcpm(presetEcpm);
        loadImpl.setInnerGroupIndex(innerGroupIndex);
        loadImpl.setOuterGroupIndex(outerGroupIndex);
        loadImpl.requestMediation(context, requiredCount, preload, MediationManager.getInstance().getExtraParams(placement.id));
    }

    public void addLineItemId(String lineItemId) {
        if (!TextUtils.isEmpty(lineItemId)) {
            mergedLineItemIds.add(lineItemId);
        }
    }

    public void load(Context context, MaterialRequestType requestType, boolean useCache,
                     Map<String, Object> requestParams, Map<String, Object> extraParams) {
        HashMap<String, Object> data = buildReportMap();
        data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);
        boolean waitForParent = parentLoader != null;
        if (waitForParent) {
            // the parent loader's result finishes this load
            loadState = STATE_LOADING;
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);

            if (pendingRefill) {
                onRefill();
                pendingRefill = false;
            } else if (MediationManager.sDebugMode) {
                LogUtils.warn(placement, getLogTag() + com.game.matrix_crazygame.StringDecoder.decode("") + Arrays.toString(parentLoader.getMergedLineItemIds()));
            }
            return;
        }

        if (!loadImpl.supportCache()) {
            clearMaterials();
        }

        removeExpiredMaterials();
        requestBlocked = false;
        new RequestTask(requestType, useCache, requestParams, extraParams).executeOnExecutor(ImpressionExecutors.executor);
    }

    private void reportLoadEnd(boolean filled, int errorCode) {
        if (requestStartTime <= 0) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), placement.id);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName());
        if (!TextUtils.isEmpty(getAdUnitId())) {
            map.put(com.game.matrix_crazygame.StringDecoder.decode(""), getAdUnitId());
        }
        Long configVersionTime = MediationManager.getInstance().getMediationConfigVersionTimestamp(placement.id);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), configVersionTime);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), filled);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), errorCode);
        long useTime = System.currentTimeMillis() - requestStartTime;
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), useTime);
        boolean perScreen = ContextUtils.isScreenOn(MediationManager.sHostContext);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), perScreen);
        boolean networkConnected = ContextUtils.isNetworkConnected(MediationManager.sHostContext);
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), networkConnected);
        String requestTypeValue = requestType.getTypeName();
        map.put(com.game.matrix_crazygame.StringDecoder.decode(""), requestTypeValue);
        if (this.requestParams != null) {
            map.putAll(this.requestParams);
        }

        MediationManager.getInstance().recordCacheCount(map);
        if (placement.internal) {
            MediationManager.sDataCollect.recordInternalData(com.game.matrix_crazygame.StringDecoder.decode(""), map);
        } else {
            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), map);
        }
        requestStartTime = 0;
    }

    private void reportFill(int errorCode, int initialCount, int filledCount, String errorMessage) {
        MetisRecord.onAdFilled(requestMessage, filledCount, errorCode, errorMessage);
        if (MediationManager.sUtility.optionalUsageEnabled()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), placement.id);
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), getAdUnitId());
            long elapsedTime = SystemClock.elapsedRealtime() - requestElapsedStart;
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), elapsedTime);
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), initialCount);
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), filledCount);
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), errorCode);
            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);

            LoadTracker.recordLoadEnd(placement.id, getAdUnitId(), elapsedTime);
        }

        requestElapsedStart = 0;
    }

    boolean addMaterial(MaterialImpl impl) {
        CachedMaterial material = createMaterial(impl);
        if (impl.getSearchId() != null) {
            material.setSearchId(impl.getSearchId());
        }
        material.loadTime = TimeUtils.now();
        material.adUnitId = getAdUnitId();
        material.loaderType = getLoaderType();
        material.extraInfo = extraInfo;
        material.requestType = requestType;
        material.requestParams = requestParams;
        material.setRequestMessage(requestMessage);
        if (sspExtras != null) {
            material.sspExtras = sspExtras;
        }
        String[] mergedLineItemIds = getMergedLineItemIds();
        if (mergedLineItemIds != null) {
            material.setMergedLineItemIds(TextUtils.join(com.game.matrix_crazygame.StringDecoder.decode(""), mergedLineItemIds));
        }

        if (loadImpl.supportEcpmUpdate() && impl.getEcpm() != 0) {
            material.ecpm = impl.getEcpm();
        } else {
            material.ecpm = presetEcpm;
        }

        if (MediationManager.getInstance().corpseCollector != null) {
            MediationManager.getInstance().corpseCollector.onMaterialLoaded(placement.id, getAdUnitId(),
                    getSearchId(), requestStartTime, material.getRequestTime());
        }

        String lineItemId = impl.getLineItemId();
        if (MediationManager.sDebugMode) {
            LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + hashCode() + com.game.matrix_crazygame.StringDecoder.decode("") + getAdUnitId() + com.game.matrix_crazygame.StringDecoder.decode("") + materials.size() + com.game.matrix_crazygame.StringDecoder.decode("") + material.ecpm);
        }

        // materials of another line item go to that line item's cache
        if (!TextUtils.isEmpty(preferredLineItemId) && !TextUtils.isEmpty(lineItemId)
                && !TextUtils.equals(preferredLineItemId, lineItemId)) {
            MaterialCacheManager.getInstance().addMaterial(placement.id, adUnitId, lineItemId, material, placement.cacheSize);
        } else {
            materials.add(material);
            if (getLoaderType().getPlatform().getName().contains(com.game.matrix_crazygame.StringDecoder.decode(""))
                    && bidding) {
                keepTopMaterials(materials);
            }
        }
        return true;
    }

    public void release() {
        loadImpl.destroy();
        for (CachedMaterial material : materials) {
            material.destroy();
        }
        materials.clear();
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    private boolean needsBidding(ConcurrentLinkedQueue<CachedMaterial> materials) {
        if (getLoaderType().getPlatform().getName().contains(com.game.matrix_crazygame.StringDecoder.decode(""))) {
            double highestEcpm = 0.0;
            for (CachedMaterial material : materials) {
                if (material.ecpm > highestEcpm) {
                    highestEcpm = material.ecpm;
                }
            }
            return bidding && highestEcpm < placement.biddingFloorEcpm;
        } else {
            return false;
        }
    }

    public void keepTopMaterials(ConcurrentLinkedQueue<CachedMaterial> materials) {
        if (MediationManager.sDebugMode) {
            LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + materials.size());
        }

        if (materials.size() == 0) {
            return;
        }

        // sort by ecpm, highest first, and keep at most five
        CachedMaterial[] materialsArray = new CachedMaterial[materials.size()];
        materials.toArray(materialsArray);
        for (int i = 0; i < materials.size(); i++) {
            for (int j = 0; j < materialsArray.length - 1 - i; j++) {
                if (materialsArray[j].ecpm < materialsArray[j + 1].ecpm) {
                    CachedMaterial temp = materialsArray[j + 1];
                    materialsArray[j + 1] = materialsArray[j];
                    materialsArray[j] = temp;
                }
            }
        }

        ConcurrentLinkedQueue<CachedMaterial> temp = new ConcurrentLinkedQueue<>();
        for (CachedMaterial value : materialsArray) {
            if (temp.size() >= 5) {
                break;
            }
            if (MediationManager.sDebugMode) {
                LogUtils.log(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode("") + value.ecpm);
            }
            temp.add(value);
        }

        this.materials = temp;
    }

    public boolean matchesPlacement(String loaderTypeName, @Nullable String adUnitId) {
        return matchesPlacement(loaderTypeName, adUnitId, "");
    }

    public boolean matchesPlacement(String loaderTypeName, @Nullable String adUnitId, @Nullable String lineItemId) {
        IMaterialLoaderType loaderType = getLoaderType();
        if (loaderType.getName().equals(loaderTypeName)) {
            if (!loaderType.supportMultiFloor()) {
                return true;
            }

            if (adUnitId != null) {
                return adUnitId.equals(getAdUnitId()) && TextUtils.equals(preferredLineItemId, lineItemId);
            }
        }

        return false;
    }

    public void setImpressionLimits(int impressionInterval, int impressionLimit) {
        this.impressionInterval = impressionInterval;
        this.impressionLimit = impressionLimit;
    }

    public void setClickLimits(int clickInterval, int clickLimit) {
        this.clickInterval = clickInterval;
        this.clickLimit = clickLimit;
    }

    public void setAutoRefill(boolean autoRefill) {
        this.autoRefill = autoRefill;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPresetEcpm(double presetEcpm) {
        this.presetEcpm = presetEcpm;
    }

    public void setNoFillLimits(int noFillCount, int noFillWindowHours) {
        this.noFillCount = noFillCount;
        this.noFillWindowHours = noFillWindowHours;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    @Override
    public void onLoadFailed(String message) {
        onLoadFailed(ERROR_LOAD_FAILED, message);
    }

    private boolean canRequest(boolean recordIfAllowed, boolean recordIfBlocked) {
        boolean sspDisabled = SspChecker.isSspDisabled(this.loadImpl.getSSPId());
        boolean sourceDisabled = SspChecker.isSourceDisabled(this.loadImpl.getSSPId(), this.loadImpl.getLoaderType().getSourceType());
        if (!sspDisabled && !sourceDisabled) {
            String adUnitIdOrDefault = (this.getAdUnitId() != null) ? this.getAdUnitId() : "";
            long currentTime = System.currentTimeMillis();
            PolicyController pm = MediationManager.sPolicyControl;
            HashMap<String, Object> logData = new HashMap<>();
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName());
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getPlatform().getName());
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), adUnitIdOrDefault);
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), placement.id);
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), impressionLimit);
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), impressionInterval);
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), clickLimit);
            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), clickInterval);

            if (recordIfAllowed && !pm.checkRequestable(getLoaderType().getPlatform().getName(), placement.id, getLoaderType().getName(), adUnitIdOrDefault, logData, recordIfBlocked)) {
                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                return false;
            }

            if (!recordIfAllowed && !pm.checkAvailable(getLoaderType().getPlatform().getName(), placement.id, getLoaderType().getName(), adUnitIdOrDefault, logData, recordIfBlocked)) {
                if (recordIfBlocked) {
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                    MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                }
                return false;
            }

            long nowTime = TimeUnit.DAYS.toMillis(1);
            if (impressionLimit > 0) {
                int impCount = pm.getCount(PolicyType.Impression, placement.id, getLoaderType().getName(), adUnitIdOrDefault, nowTime);
                if (recordIfAllowed && MediationManager.sDebugMode) {
                    LogUtils.debug(placement, String.format(Locale.US,
                            com.game.matrix_crazygame.StringDecoder.decode(""),
                            getLoaderType().getName(), adUnitIdOrDefault, impCount, impressionLimit));
                }

                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), impCount);
                if (impCount >= impressionLimit) {
                    if (recordIfAllowed) {
                        logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                        logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                    }
                    return false;
                }
            }

            if (impressionInterval > 0) {
                long timeDiff = pm.getLastTime(PolicyType.Impression, placement.id, getLoaderType().getName(), adUnitIdOrDefault);
                if (timeDiff > 0) {
                    timeDiff = currentTime - timeDiff;
                    if (recordIfAllowed && MediationManager.sDebugMode) {
                        LogUtils.debug(placement, String.format(Locale.US,
                                com.game.matrix_crazygame.StringDecoder.decode(""),
                                getLoaderType().getName(), adUnitIdOrDefault, timeDiff, impressionInterval * 1000L));
                    }

                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), timeDiff);
                    if (timeDiff < impressionInterval * 1000L) {
                        if (recordIfAllowed) {
                            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                        }
                        return false;
                    }
                }
            }

            if (clickLimit > 0) {
                int clickCount = pm.getCount(PolicyType.Click, placement.id, getLoaderType().getName(),
                    adUnitIdOrDefault, nowTime);
                if (recordIfAllowed && MediationManager.sDebugMode) {
                    LogUtils.debug(placement, String.format(Locale.US,
                        com.game.matrix_crazygame.StringDecoder.decode(""),
                        getLoaderType().getName(), adUnitIdOrDefault, clickCount, clickLimit));
                }

                if (clickCount >= clickLimit) {
                    if (recordIfAllowed) {
                        logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                        logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                        MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                    }
                    return false;
                }
            }

            if (clickInterval > 0) {
                long clickTimeDiff = pm.getLastTime(PolicyType.Click, placement.id, getLoaderType().getName(), adUnitIdOrDefault);
                if (clickTimeDiff > 0) {
                    clickTimeDiff = currentTime - clickTimeDiff;
                    if (recordIfAllowed && MediationManager.sDebugMode) {
                        LogUtils.debug(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""), getLoaderType().getName(), adUnitIdOrDefault, clickTimeDiff, clickInterval * 1000L));
                    }

                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), clickTimeDiff);
                    if (clickTimeDiff < clickInterval * 1000L) {
                        if (recordIfAllowed) {
                            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                            logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                        }
                        return false;
                    }
                }
            }

            if (placement.functionConfigEnabled) {
                List<FunctionRule> funcRules = MediationManager.sFunctionConfigUpdater.getConfig(placement.id).getRules(getLoaderType().getPlatform().getName(), getLoaderType().getName());
                for (FunctionRule fun : funcRules) {
                    int impressionLimit = fun.impressionLimit;
                    int impressionInterval = fun.impressionInterval;
                    int clickLimit = fun.clickLimit;
                    int clickInterval = fun.clickInterval;
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), fun.name);
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), impressionLimit);
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), impressionInterval);
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), clickLimit);
                    logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), clickInterval);
                    if (impressionLimit > 0) {
                        int impressionCount = pm.getCount(PolicyType.Impression, placement.id, fun, nowTime);
                        if (recordIfAllowed && MediationManager.sDebugMode) {
                            LogUtils.debug(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""),
                                    placement.id, fun.name, impressionCount, impressionLimit));
                        }

                        if (impressionCount >= impressionLimit) {
                            if (recordIfAllowed) {
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                            }
                            return false;
                        }
                    }

                    if (impressionInterval > 0) {
                        long lastImpressionTime = pm.getLastTime(PolicyType.Impression, placement.id, fun);
                        if (recordIfAllowed && MediationManager.sDebugMode) {
                            LogUtils.debug(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""),
                                    placement.id, fun.name, currentTime - lastImpressionTime, impressionInterval * 1000L));
                        }
                        if (lastImpressionTime > 0 && (currentTime - lastImpressionTime) < impressionInterval * 1000L) {
                            if (recordIfAllowed) {
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                            }
                            return false;
                        }
                    }

                    if (clickLimit > 0) {
                        int clickCount = pm.getCount(PolicyType.Click, placement.id, fun, nowTime);
                        if (recordIfAllowed && MediationManager.sDebugMode) {
                            LogUtils.debug(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""),
                                    placement.id, fun.name, clickCount, clickLimit));
                        }

                        if (clickCount >= clickLimit) {
                            if (recordIfAllowed) {
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                            }
                            return false;
                        }
                    }

                    if (clickInterval > 0) {
                        long lastClickTime = pm.getLastTime(PolicyType.Click, placement.id, fun);
                        if (recordIfAllowed && MediationManager.sDebugMode) {
                            LogUtils.debug(placement, String.format(Locale.US, com.game.matrix_crazygame.StringDecoder.decode(""),
                                    placement.id, fun.name, currentTime - lastClickTime, clickInterval * 1000L));
                        }

                        if (lastClickTime > 0 && (currentTime - lastClickTime) < clickInterval * 1000L) {
                            if (recordIfAllowed) {
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), false);
                                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), com.game.matrix_crazygame.StringDecoder.decode(""));
                                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
                            }
                            return false;
                        }
                    }
                }
            }

            if (recordIfAllowed) {
                logData.put(com.game.matrix_crazygame.StringDecoder.decode(""), true);
                MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), logData);
            }
            return true;
        } else {
            return false;
        }
    }

    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();

        void onMoreMaterial();
    }

    public void setInnerGroupIndex(int innerGroupIndex) {
        this.innerGroupIndex = innerGroupIndex;
    }

    public void setExtraGroupInfo(JSONObject extra_group_info) {
        this.loadImpl.setExtraGroupInfo(extra_group_info);
    }

    @Override
    public void onRefill() {
        if (loadState == STATE_LOADING) {
            if (this.materials.isEmpty()) {
                this.loadState = STATE_IDLE;
            } else {
                this.loadState = STATE_READY;
            }
            HashMap<String, Object> data = buildReportMap();
            data.put(com.game.matrix_crazygame.StringDecoder.decode(""), loadState);
            MediationManager.sDataCollect.recordData(com.game.matrix_crazygame.StringDecoder.decode(""), data);

            updateLoadState(this.loadState == STATE_READY);
        } else {
            pendingRefill = true;
        }
    }
}
