/*
 * Builds one flat map from a record's fields and hands it to MediationManager.sDataCollect under
 * the name "ssp". The constructor fixes the identifying fields. The caller sets adn, responseTime
 * and extras afterwards, and they must be set before sendSSP to be included.
 */
package com.eldedor.android.mediation.utility;

import com.eldedor.android.mediation.sdk.MediationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One request (kind 1) or fill (kind 2) record of an SSP, handed to the data collector.
 */
public class SspRecord {
    private final int kind;
    private final int placementId;
    private final int sspId;
    private final String searchId;
    private final String adUnitId;
    private final String extraInfo;
    private final Object ref;
    public int adn;
    public Map<String, Object> extras;
    public long responseTime;

    public SspRecord(int kind, int placementId, int sspId, String searchId, String adUnitId, String extraInfo, Object ref) {
        this.kind = kind;
        this.placementId = placementId;
        this.sspId = sspId;
        this.searchId = searchId;
        this.adUnitId = adUnitId;
        this.extraInfo = extraInfo;
        this.ref = ref;
    }

    public void sendSSP() {
        // sDataCollect is a public mutable static; when it is null, nothing is sent.
        if (MediationManager.sDataCollect == null) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("kind", kind);
        data.put("placement", placementId);
        data.put("ssp", sspId);
        data.put("search_id", searchId);
        data.put("ad_unit", adUnitId);
        data.put("extra_info", extraInfo);
        data.put("adn", adn);
        data.put("response_time", responseTime);
        if (extras != null) {
            // Extra entries are put in last, so an extras key such as "kind" replaces the built-in
            // value.
            data.putAll(extras);
        }
        MediationManager.sDataCollect.recordData("ssp", data);
    }
}
