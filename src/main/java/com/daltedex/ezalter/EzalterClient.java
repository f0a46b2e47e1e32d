package com.daltedex.ezalter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Client of the Ezalter experiment service. The service itself is not rebuilt: the experiment
 * parameters live in the client's preference file ("ezalter_params", key → value) where the
 * service's answers are kept; the client remembers the app key, identifier, token and the
 * diversions triggered so far.
 */
public class EzalterClient {
    public enum ActivateRegion {
        CN
    }

    public enum ActivateType {
        NEW, UPGRADE
    }

    private static final String PREF_NAME = "ezalter_params";
    /**
     * volatile makes the double-checked creation in getInstance() publish a fully built instance.
     */
    private static volatile EzalterClient sInstance;

    private SharedPreferences mParams;
    private String mAppKey;
    private String mIdentifier;
    private String mToken;
    private ActivateType mActivateType;
    private final Set<String> mTriggeredDivs = new LinkedHashSet<>();

    public static EzalterClient getInstance() {
        if (sInstance == null) {
            synchronized (EzalterClient.class) {
                if (sInstance == null) {
                    sInstance = new EzalterClient();
                }
            }
        }
        return sInstance;
    }

    public void initialize(Context context, String appKey, String identifier, String channel, ArrayList<String> preloadDivs) {
        // Until this runs, getParamValue returns def for every key.
        mParams = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mAppKey = appKey;
        mIdentifier = identifier;
        // A null list is ignored.
        triggerDiversion(preloadDivs);
    }

    public void triggerTokenUpdate(String token, ActivateRegion region, ActivateType type) {
        mToken = token;
        mActivateType = type;
    }

    public void triggerDiversion(List<String> divs) {
        if (divs != null) {
            // The set drops repeated ids and keeps the order in which they were first seen.
            synchronized (mTriggeredDivs) {
                mTriggeredDivs.addAll(divs);
            }
        }
    }

    /** The experiment value of key, or def when the service gave none (or before initialize). */
    public String getParamValue(String key, String def) {
        if (mParams == null || key == null) {
            return def;
        }
        // A key stored as a non-String makes getString throw ClassCastException.
        return mParams.getString(key, def);
    }
}
