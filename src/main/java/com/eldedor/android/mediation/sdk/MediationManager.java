/*
 * init creates each configured platform class by reflection and keeps only those that accept their
 * config and initialise. createSource turns every loader type a kept platform offers for a space's
 * kind into a SourceLoader, sorts the list and stores it per space. requestMaterial succeeds at
 * once when any loader holds a cached ad; otherwise loadFrom tries the loaders one at a time, and
 * finishRequest posts the result to every waiting callback. fetchMaterial polls the loaders in the
 * same order. A space's kind must be created before its first request, since an unknown space is
 * built as embedded.
 */
package com.eldedor.android.mediation.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.utils.carrack.sdk.Carrack;
import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationDataCollector;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.MaterialErrorCode;
import com.eldedor.android.mediation.api.MaterialRequestType;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.core.CachedMaterial;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.loader.BaseLoader;
import com.eldedor.android.mediation.loader.SourceLoader;
import com.eldedor.android.mediation.sdk.config.function.FunctionConfigUpdater;
import com.eldedor.android.mediation.sdk.policy.PolicyController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation layer: initialises the platforms named in the config, and for each ad space (tu)
 * keeps one loader per platform that has its kind of ad, in config order. A request asks the
 * loaders one after another until one fills; a fetch takes the first cached ad.
 */
public class MediationManager implements IMediation {
    private static final String TAG = "MediationManager";
    public static final String KIND_EMBEDDED = "embedded";
    public static final String KIND_POPUP = "popup";
    public static final String KIND_INCENTIVE = "incentive";
    public static final String KIND_SPLASH = "splash";

    public static PolicyController sPolicyControl = new PolicyController();
    /**
     * The default collector only writes to the debug log, and only while sDebugMode is set;
     * internal data goes the same way.
     */
    public static IMediationDataCollector sDataCollect = new IMediationDataCollector() {
        @Override
        public void recordData(String name, Map<String, Object> data) {
            if (sDebugMode) {
                Log.d(TAG, name + " " + data);
            }
        }

        @Override
        public void recordInternalData(String name, Map<String, Object> data) {
            recordData(name, data);
        }
    };
    public static boolean sDebugMode;
    /**
     * init sets this to the application context and it stays null until then; while it is null,
     * loadFrom skips the network check and reports no fill.
     */
    public static Context sHostContext;
    public static Utility sUtility = () -> false;
    public static FunctionConfigUpdater sFunctionConfigUpdater = new FunctionConfigUpdater();
    public static AppDownloadConfirmPolicy sAppDownloadConfirmPolicy = AppDownloadConfirmPolicy.NoConfirm;

    /** Host options of the layer. */
    public interface Utility {
        boolean optionalUsageEnabled();
    }

    /** Told of every loaded ad (for the leak report); none is set by default. */
    public interface CorpseCollector {
        void onMaterialLoaded(int placement, String adUnit, String searchId, long requestStart, long requestTime);
    }

    private static MediationManager sInstance;

    public CorpseCollector corpseCollector;
    private final List<IPlatform> platforms = new ArrayList<>();
    /**
     * The "placements" object of each platform's config entry, which maps a space number given as
     * a string to that platform's own placement id.
     */
    private final Map<IPlatform, JSONObject> platformPlacements = new HashMap<>();
    /**
     * The kind each space's loader list was built for; a create call for a different kind rebuilds
     * the list.
     */
    private final Map<Integer, String> sourceKinds = new HashMap<>();
    private final Map<Integer, List<BaseLoader>> sources = new HashMap<>();
    private final Map<Integer, StripSize> templateSizes = new HashMap<>();
    private final Map<Integer, Integer> shouldShowCounts = new HashMap<>();
    /**
     * Callbacks waiting on the load that is running for a space; a key being present means a load
     * is in progress.
     */
    private final Map<Integer, List<LoadMaterialCallBack>> pendingRequests = new HashMap<>();
    /**
     * Every request callback is posted here, so it runs on the main thread whatever thread
     * finishes the load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPlatformUniform platformUniform;
    private long configTimestamp;

    public static synchronized MediationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediationManager();
        }
        return sInstance;
    }

    /**
     * Initialises each platform of config "platforms" ({"class", "config", "placements"}); a
     * platform whose init config is refused stays out. A later init replaces the platforms and
     * drops the ad spaces set up so far.
     */
    public synchronized void init(Context context, IPlatformUniform uniform, JSONObject config) {
        // Old loaders are released before the lists are dropped. Pending waiters are cleared
        // without being called, and a load still running then finishes with no one to tell.
        for (List<BaseLoader> loaders : sources.values()) {
            for (BaseLoader loader : loaders) {
                loader.release();
            }
        }
        sources.clear();
        sourceKinds.clear();
        pendingRequests.clear();
        platforms.clear();
        platformPlacements.clear();
        // The application context is stored in place of the caller's, and later loads and platform
        // calls use it.
        sHostContext = context.getApplicationContext();
        platformUniform = uniform;
        // A config without "timestamp" gets the current time, which
        // getMediationConfigVersionTimestamp then reports for every space.
        configTimestamp = config.optLong("timestamp", System.currentTimeMillis());
        JSONArray list = config.optJSONArray("platforms");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                // Any failure here, such as an unknown class, a class that is not an IPlatform or
                // a missing "class" key, is caught below, and only that platform is skipped.
                IPlatform platform = (IPlatform) Class.forName(item.getString("class")).newInstance();
                JSONObject initConfig = item.optJSONObject("config");
                JSONArray ssps = item.optJSONArray("ssps");
                // A missing "config" or "ssps" becomes empty JSON. The platform is kept only when
                // both checkInitConfig and initialize return true, and initialize is not called
                // when the check fails.
                if (platform.checkInitConfig(sHostContext, initConfig != null ? initConfig : new JSONObject(),
                        ssps != null ? ssps : new JSONArray()) && platform.initialize(sHostContext, uniform)) {
                    platforms.add(platform);
                    platformPlacements.put(platform, item.optJSONObject("placements"));
                }
            } catch (Throwable e) {
                Log.w(TAG, "platform " + item.optString("class") + " not initialised: " + e);
            }
        }
    }

    public IPlatformUniform getPlatformUniform() {
        return platformUniform;
    }

    public synchronized boolean isPlatformReady(IPlatform platform) {
        return platforms.contains(platform);
    }

    public void createIncentiveSource(int space) {
        createSource(space, KIND_INCENTIVE);
    }

    public void createPopupSource(int space) {
        createSource(space, KIND_POPUP);
    }

    public void createSplashSource(int space) {
        createSource(space, KIND_SPLASH);
    }

    /**
     * Returns the stored list when the space was already built for the same kind; otherwise a new
     * list replaces one built for another kind.
     */
    private synchronized List<BaseLoader> createSource(int space, String kind) {
        List<BaseLoader> loaders = sources.get(space);
        if (loaders != null && kind.equals(sourceKinds.get(space))) {
            return loaders;
        }
        loaders = new ArrayList<>();
        PlacementConfig placement = new PlacementConfig(space);
        for (int i = 0; i < platforms.size(); i++) {
            IPlatform platform = platforms.get(i);
            // Picks the platform's loader types for the kind; a platform that returns null for it
            // adds nothing.
            List<IMaterialLoaderType> types = KIND_INCENTIVE.equals(kind) ? platform.getIncentiveType()
                    : KIND_POPUP.equals(kind) ? platform.getPopupType()
                    : KIND_SPLASH.equals(kind) ? platform.getSplashType() : platform.getEmbeddedType();
            if (types == null) {
                continue;
            }
            JSONObject placements = platformPlacements.get(platform);
            // Maps the space to the platform's placement id. With placements {"12": "abc"}, space
            // 12 uses "abc"; a space missing from the object, or a platform with no placements,
            // uses "12".
            String placementId = placements != null ? placements.optString(String.valueOf(space), String.valueOf(space))
                    : String.valueOf(space);
            for (IMaterialLoaderType type : types) {
                LoadImpl loadImpl = type.createLoadImpl(space, placementId, null);
                if (loadImpl == null) {
                    continue;
                }
                SourceLoader loader = new SourceLoader(placement, loadImpl, placementId, 0);
                // Records each loader's position in build order and its type's priority before the
                // sort, which uses BaseLoader's own ordering.
                loader.setInnerGroupIndex(loaders.size());
                loader.setPriority(type.getPriority());
                loaders.add(loader);
            }
        }
        Collections.sort(loaders);
        sources.put(space, loaders);
        sourceKinds.put(space, kind);
        return loaders;
    }

    /**
     * A space that was never created gets an embedded source, so incentive, popup and splash
     * spaces must be created first.
     */
    private synchronized List<BaseLoader> getSource(int space) {
        List<BaseLoader> loaders = sources.get(space);
        return loaders != null ? loaders : createSource(space, KIND_EMBEDDED);
    }

    /**
     * Asks the space's loaders in order until one fills; done at once when an ad is cached. A
     * request while the space is loading waits for that load.
     */
    @Override
    public void requestMaterial(int space, LoadMaterialCallBack callBack) {
        List<BaseLoader> loaders = getSource(space);
        // No loaders means either no platform initialised (config error) or none produced a loader
        // for this space (no ad space). The callback still fails asynchronously, on the main
        // thread.
        if (loaders.isEmpty()) {
            Carrack.j.setMaterialErrorCode(space, platforms.isEmpty() ? MaterialErrorCode.ERROR_CODE_CONFIG
                    : MaterialErrorCode.ERROR_CODE_NO_TU);
            mainHandler.post(callBack::onFailed);
            return;
        }
        // A cached ad in any loader completes the request at once, without loading more.
        for (BaseLoader loader : loaders) {
            if (loader.getCachedCount() > 0) {
                mainHandler.post(callBack::onFinished);
                return;
            }
        }
        // Checking and registering under the lock lets only the first request start a load; later
        // requests join its waiting list and get the same result.
        synchronized (this) {
            List<LoadMaterialCallBack> waiting = pendingRequests.get(space);
            if (waiting != null) {
                waiting.add(callBack);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(callBack);
            pendingRequests.put(space, waiting);
        }
        loadFrom(space, loaders, 0);
    }

    private void finishRequest(int space, boolean filled) {
        List<LoadMaterialCallBack> waiting;
        synchronized (this) {
            // Removing the list under the lock ends the in-progress state, so a request that
            // arrives after this starts a fresh load.
            waiting = pendingRequests.remove(space);
        }
        if (waiting == null) {
            return;
        }
        for (LoadMaterialCallBack callBack : waiting) {
            mainHandler.post(filled ? callBack::onFinished : callBack::onFailed);
        }
    }

    private void loadFrom(final int space, final List<BaseLoader> loaders, final int index) {
        // Past the last loader, every loader has failed: with three loaders, failures at 0, 1 and
        // 2 reach index 3. The code is ERROR_CODE_NETWORK when a context exists and no network is
        // connected, else ERROR_CODE_NO_FILL.
        if (index >= loaders.size()) {
            Carrack.j.setMaterialErrorCode(space, sHostContext != null
                    && !com.eldedor.android.mediation.utility.ContextUtils.isNetworkConnected(sHostContext)
                    ? MaterialErrorCode.ERROR_CODE_NETWORK : MaterialErrorCode.ERROR_CODE_NO_FILL);
            finishRequest(space, false);
            return;
        }
        BaseLoader loader = loaders.get(index);
        loader.setCallback(new BaseLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                // Clearing the callback keeps later events of this loader from reaching a request
                // that has finished.
                loader.setCallback(null);
                Carrack.j.setMaterialErrorCode(space, MaterialErrorCode.ERROR_CODE_NONE);
                finishRequest(space, true);
            }

            @Override
            public void onLoadFailure() {
                loader.setCallback(null);
                // Moves on only after this loader fails, so loaders are tried strictly one at a
                // time, in sorted order.
                loadFrom(space, loaders, index + 1);
            }

            @Override
            public void onMoreMaterial() {
            }
        });
        loader.load(sHostContext, MaterialRequestType.REAL_TIME, false, null, null);
    }

    /** Takes the first cached ad of the space, in loader order; null when none is cached. */
    public IMaterial fetchMaterial(int space) {
        for (BaseLoader loader : getSource(space)) {
            // Asks each loader for at most one ad, with a filter that accepts any ad. The first
            // poll that is not empty wins, and later loaders keep their ads.
            List<CachedMaterial> polled = loader.pollMaterials(sHostContext, 1, material -> true);
            if (!polled.isEmpty()) {
                return polled.get(0).material;
            }
        }
        return null;
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int space) {
        IMaterial material = fetchMaterial(space);
        // A fetched ad that is not a popup has already been removed from its cache by the poll, so
        // it is destroyed and null is returned.
        if (material instanceof IPopupMaterial) {
            return (IPopupMaterial) material;
        }
        if (material != null) {
            material.destroy();
        }
        return null;
    }

    public synchronized void recordShouldShow(int space) {
        // The first call for a space stores 1 and the next stores 2; the count sent with
        // "should_show" is the new value.
        Integer count = shouldShowCounts.get(space);
        shouldShowCounts.put(space, count == null ? 1 : count + 1);
        HashMap<String, Object> data = new HashMap<>();
        data.put("placement", space);
        data.put("count", shouldShowCounts.get(space));
        sDataCollect.recordData("should_show", data);
    }

    public synchronized StripSize getTemplateMaterialSize(int space) {
        return templateSizes.get(space);
    }

    public synchronized void setTemplateMaterialSize(int space, StripSize size) {
        templateSizes.put(space, size);
    }

    public Map<String, Object> getExtraParams(int space) {
        return null;
    }

    public Long getMediationConfigVersionTimestamp(int space) {
        return configTimestamp;
    }

    /** Adds the count of ads cached over all spaces to a load report. */
    public void recordCacheCount(HashMap<String, Object> map) {
        int count = 0;
        List<List<BaseLoader>> all;
        synchronized (this) {
            // Copies the lists under the lock, then counts outside it, so cache counts are read
            // without holding this object.
            all = new ArrayList<>(sources.values());
        }
        for (List<BaseLoader> loaders : all) {
            for (BaseLoader loader : loaders) {
                count += loader.getCachedCount();
            }
        }
        map.put("cache_count", count);
    }

    public void destroy(IMaterial material) {
        if (material != null) {
            material.destroy();
        }
    }
}
