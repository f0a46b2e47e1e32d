/*
 * Forwards ad lifecycle events for a numeric ad id, through one shared instance, to whatever
 * RainbowUsageAssist is in the static field. Each public method only fixes the event name. record
 * reads the volatile field once, so a handler cleared on another thread between the check and the
 * call cannot lead to a call on null. With no handler set, the event is dropped without a trace.
 */
package com.daltedex.tark.rainbow_usage;

import java.util.Map;

/**
 * The "rainbow" ad-usage reporter: ad events (feature page view, should show, shown, load fail,
 * click, close) go to the assist the app sets in sRainbowUsageAssist; without one nothing is
 * reported (the callers check it first).
 */
public class RainbowUsageHelper {

    /** Receives the ad events; set by the app. */
    public interface RainbowUsageAssist {
        /**
         * The map is raw and passed on unchecked, possibly null; the assist StatRecorder installs
         * writes "tu" into it.
         */
        void recordAdEvent(String event, int adId, Map values);
    }

    public static volatile RainbowUsageAssist sRainbowUsageAssist;

    private static final RainbowUsageHelper sInstance = new RainbowUsageHelper();

    public static RainbowUsageHelper getInstance() {
        return sInstance;
    }

    public void recordAdFeaturePV(int adId, Map values) {
        record("ad_feature_pv", adId, values);
    }

    public void recordAdShouldShow(int adId, Map values) {
        record("ad_should_show", adId, values);
    }

    public void recordAdShouldShowUnique(int adId, Map values) {
        record("ad_should_show_unique", adId, values);
    }

    public void recordAdShown(int adId, Map values) {
        record("ad_shown", adId, values);
    }

    public void recordAdShownUnique(int adId, Map values) {
        record("ad_shown_unique", adId, values);
    }

    public void recordAdLoadFail(int adId, Map values) {
        record("ad_load_fail", adId, values);
    }

    public void recordAdClick(int adId, Map values) {
        record("ad_click", adId, values);
    }

    public void recordAdClose(int adId, Map values) {
        record("ad_close", adId, values);
    }

    private void record(String event, int adId, Map values) {
        RainbowUsageAssist assist = sRainbowUsageAssist;
        if (assist != null) {
            assist.recordAdEvent(event, adId, values);
        }
    }
}
