/*
 * A lazily created singleton that sets up the mediation layer once per Application and tracks the
 * last resumed activity through its own lifecycle callbacks. Request, fetch and popup methods call
 * ensureInit first, so the first such call performs setup if registerInstance could not. The
 * mediation layer calls back through the IPlatformUniform methods for the current activity and to
 * record expose and click events. Embedded ads are fetched by space id, their text and images are
 * bound into the caller's views, and the result is placed into a BBaseMaterialViewCompat.
 */
package com.daltedex.business.func.carrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.tark.windmill.LuckyWindmill;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.ISSPMedia;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK;
import com.eldedor.android.mediation.sdk.MediationManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The business SDK's ad facade (bbase.carrack()): sets up the mediation layer from the asset
 * mediation_config.json on first use, asks ad spaces for ads, binds an embedded ad into the app's
 * views and shows popup ads. It is also the host bridge the platforms call (the activity on top,
 * expose and click tracking).
 */
public class CarrackManager implements IPlatformUniform {
    private static final String TAG = "CarrackManager";
    private static final String CONFIG_ASSET = "mediation_config.json";
    private static CarrackManager sInstance;

    /**
     * The Application that setup ran for. It stays null until init completes, and it is the flag
     * that ensureInit checks.
     */
    private Application initializedApp;
    /**
     * Weak so the manager does not keep a resumed activity alive. It starts as, and is reset to,
     * an empty reference rather than null, so calls to get() need no null check.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public interface OnEmbeddedMaterialFetchCallback {
        void onFailed();

        void onSuccess(IEmbeddedMaterial material);
    }

    public interface OnPopupMaterialFetchCallback {
        void onFailed();

        void onSuccess(IPopupMaterial material);
    }

    public CarrackManager() {
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized CarrackManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarrackManager();
        }
        return sInstance;
    }

    /** Hands the manager to bbase and sets up the mediation layer for bbase's application. */
    public static void registerInstance() {
        // bbase gets the manager before setup runs. If bbase.app() is still null, init does
        // nothing and setup waits for a later ensureInit.
        bbase.Ext.setCarrackManager(getInstance());
        getInstance().init(bbase.app());
    }

    /** Sets up the mediation layer once per application; false when there is no application yet. */
    public synchronized boolean init(Application app) {
        // With no application, reports whether an earlier call already finished setup, so a null
        // app after success still returns true.
        if (app == null) {
            return initializedApp != null;
        }
        // For the same application, returns at once so the callbacks are not registered twice. A
        // different application goes through full setup again.
        if (initializedApp == app) {
            return true;
        }
        // Only resumed and destroyed matter here: the last resumed activity becomes the top one,
        // and it is cleared when that same activity is destroyed, so getActivityContext stops
        // returning it.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
        // The debug flag, ZGSDK and Repository are all set before MediationManager.init. init then
        // receives this manager as the platform bridge, together with the parsed asset config.
        MediationManager.sDebugMode = bbase.isDebug();
        ZGSDK.init(app, bbase.isDebug());
        Repository.setZGApi(ZGSDK.zgApi());
        MediationManager.getInstance().init(app, this, readConfig(app));
        LuckyWindmill.init(MediationManager::getInstance);
        // Set only after every step succeeds, so an exception above leaves initializedApp null and
        // ensureInit will call init again.
        initializedApp = app;
        return true;
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and parses it as UTF-8 JSON. A missing file
     * or invalid JSON is logged and yields an empty object, so setup still proceeds with an empty
     * config.
     */
    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "no mediation config: " + e);
            return new JSONObject();
        }
    }

    /**
     * Returns at once when already set up; otherwise tries init with bbase's application and
     * returns whether setup has happened.
     */
    private boolean ensureInit() {
        return initializedApp != null || init(bbase.app());
    }

    public MediationManager getMediationManager() {
        ensureInit();
        return MediationManager.getInstance();
    }

    public void setTemplateSize(int tu, int width) {
        // The width-only form passes 0 as the StripSize height.
        MediationManager.getInstance().setTemplateMaterialSize(tu, new StripSize(width, 0));
    }

    public void setTemplateSize(int tu, int width, int height) {
        MediationManager.getInstance().setTemplateMaterialSize(tu, new StripSize(width, height));
    }

    public boolean allowRequestMaterial() {
        return ensureInit();
    }

    public void requestMaterialBySourceName(int tu, LoadMaterialCallBack callBack, Map<String, Object> params) {
        ensureInit();
        MediationManager.getInstance().requestMaterial(tu, callBack);
    }

    public IEmbeddedMaterial fetchEmbeddedMaterial(int tu) {
        ensureInit();
        // A loaded ad that is not embedded is destroyed rather than left in the space, and null is
        // returned, so callers see the same result as for an empty space.
        IMaterial material = MediationManager.getInstance().fetchMaterial(tu);
        if (material instanceof IEmbeddedMaterial) {
            return (IEmbeddedMaterial) material;
        }
        if (material != null) {
            material.destroy();
        }
        return null;
    }

    public void showEmbeddedUseBBase(int tu, BBaseMaterialViewCompat container, ICustomMaterialView customMaterialView,
                                     OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback callback) {
        // Failure covers both an empty space and a non-embedded ad; onSuccess runs only after the
        // views are bound.
        IEmbeddedMaterial material = fetchEmbeddedMaterial(tu);
        if (material == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        showEmbeddedUseBBase(material, container, customMaterialView, clickListener);
        if (callback != null) {
            callback.onSuccess(material);
        }
    }

    /** Binds the ad's parts into the app's views and puts them into the container. */
    public void showEmbeddedUseBBase(IEmbeddedMaterial material, BBaseMaterialViewCompat container,
                                     ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener) {
        if (customMaterialView == null) {
            // Direct-ad (zhuitou) callers pass no view: they lay out the ad's parts and call
            // callToAction themselves, so only its clicks are passed on.
            if (material instanceof EmbeddedMaterialImpl) {
                ((EmbeddedMaterialImpl) material).setOnMaterialClickListener(clickListener);
            }
            return;
        }
        View root = customMaterialView.getRootView();
        // The container's context is used for media and view registration. Without a container,
        // the views are bound but not placed anywhere.
        Context context = container != null ? container.getContext() : root.getContext();
        // Text and the icon are set only when the slot is the right widget type and the ad
        // supplies a value, so missing parts leave the caller's placeholders.
        setText(customMaterialView.getTitleView(), material.getTitle());
        setText(customMaterialView.getDescriptionView(), material.getDescription());
        setText(customMaterialView.getCTAView(), material.getActionTitle());
        loadImage(customMaterialView.getIconView(), material.getIconUrl());
        View bannerView = customMaterialView.getBannerView();
        View wrapped = root;
        if (material instanceof EmbeddedMaterialImpl) {
            EmbeddedMaterialImpl impl = (EmbeddedMaterialImpl) material;
            impl.setOnMaterialClickListener(clickListener);
            // A media view replaces the banner's children only when the banner slot is a
            // ViewGroup. Otherwise the banner URL is loaded, if the slot is an ImageView.
            ISSPMedia media = impl.getMedia(context, true);
            if (media != null && bannerView instanceof ViewGroup) {
                ((ViewGroup) bannerView).removeAllViews();
                ((ViewGroup) bannerView).addView(media.getMediaView());
                media.loadMedia();
            } else {
                loadImage(bannerView, material.getBannerUrl());
            }
            impl.registerView(context, root);
            if (customMaterialView.getCTAView() != null) {
                impl.registerView(context, customMaterialView.getCTAView());
            }
            // The ad may wrap the root in its own view. That returned view, not the caller's root,
            // is what goes into the container.
            wrapped = impl.wrapMaterialView(root, customMaterialView.getTitleView(), customMaterialView.getIconView(),
                    bannerView, customMaterialView.getDescriptionView(), customMaterialView.getCTAView());
        } else {
            loadImage(bannerView, material.getBannerUrl());
        }
        if (container != null) {
            container.removeAllViews();
            // A view can have only one parent, so the view is detached from any earlier parent
            // first; otherwise addView would throw IllegalStateException.
            if (wrapped.getParent() instanceof ViewGroup) {
                ((ViewGroup) wrapped.getParent()).removeView(wrapped);
            }
            container.addView(wrapped);
        }
    }

    private static void setText(View view, String text) {
        // The instanceof test also rejects null, so absent slots are skipped.
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    private static void loadImage(View view, String url) {
        if (view instanceof ImageView && url != null) {
            try {
                // Glide.with(view) ties the load to the view's lifecycle. A failure to start, such
                // as for a view whose activity is already destroyed, is logged, and the image
                // stays unset.
                Glide.with(view).load(url).into((ImageView) view);
            } catch (RuntimeException e) {
                Log.w(TAG, "image not loaded: " + e);
            }
        }
    }

    public void destroy(IMaterial material) {
        if (material != null) {
            material.destroy();
        }
    }

    /** Shows the space's loaded popup ad (or reward video) over the activity on top. */
    public void showMaterialByPopup(int tu, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener,
                                    OnPopupMaterialFetchCallback callback) {
        ensureInit();
        IPopupMaterial material = MediationManager.getInstance().fetchPopupMaterial(tu);
        if (material == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        material.setOnMaterialClickListener(clickListener);
        material.setOnMaterialCloseListener(closeListener);
        // showAsPopup reports whether the ad was shown. If it was not, the ad is destroyed and the
        // caller gets onFailed.
        if (material.showAsPopup()) {
            if (callback != null) {
                callback.onSuccess(material);
            }
        } else {
            material.destroy();
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    @Override
    public Activity getActivityContext() {
        Activity activity = topActivity.get();
        // Returns null while no activity is resumed or the top one is finishing, rather than
        // handing out a closing activity.
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    @Override
    public void trackAdClick(MaterialImpl material) {
        // Click and expose events record the same two fields, the getMaterialSpace and getSSPId
        // values, under different event names.
        HashMap<String, Object> data = new HashMap<>();
        data.put("placement", material.getMaterialSpace());
        data.put("ssp", material.getSSPId());
        MediationManager.sDataCollect.recordData("ad_click", data);
    }

    @Override
    public void trackAdExpose(Object sdkAd, MaterialImpl material) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("placement", material.getMaterialSpace());
        data.put("ssp", material.getSSPId());
        MediationManager.sDataCollect.recordData("ad_expose", data);
    }

    @Override
    public Class<?> getAdmParserClass() {
        return null;
    }
}
