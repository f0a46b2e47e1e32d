/*
 * Holds one received ad payload for a tu, plus display settings that can change later, and reads a
 * request interval out of the JSON description stored per tu in adMap. The final fields fix the
 * package contents at construction, while w, h, etime, isHangupFeeds, adn and adsrc stay writable
 * afterwards.
 */
package com.daltedex.smartdialer.commercial;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMetaData {
    public final int tu;
    public final String pageHtml;
    /**
     * Maps a tu to a JSON string; getRequestInterval expects it to hold an "ads" array whose
     * entries have a "reserved" field that is itself a JSON string.
     */
    public final HashMap<Integer, String> adMap;
    public final CommercialWebPackage.Resource[] resources;
    public final long receiveTime;
    public final String htmlFileName;
    public final String ck;

    public int w;
    public int h;
    public long etime = 0L;
    public boolean isHangupFeeds = false;
    public int adn;
    public String[] adsrc;

    public AdMetaData(int tu, String ck, String pageHtml, CommercialWebPackage.Resource[] resources, String htmlFileName,
                      long receiveTime, HashMap<Integer, String> adMap, int w, int h, int adn, String[] adsrc) {
        this.tu = tu;
        this.pageHtml = pageHtml;
        this.resources = resources;
        this.htmlFileName = htmlFileName;
        this.receiveTime = receiveTime;
        this.adMap = adMap;
        this.ck = ck;
        this.w = w;
        this.h = h;
        this.adn = adn;
        this.adsrc = adsrc;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public void setIsHangupFeeds(boolean isHangupFeeds) {
        this.isHangupFeeds = isHangupFeeds;
    }

    /**
     * Returns false when adMap is null, so callers need no null check of their own.
     */
    public boolean containsTu(int tu) {
        return adMap != null && adMap.containsKey(tu);
    }

    /**
     * Returns the first positive "request_interval", scanning ads in order; an ad whose entry or
     * reserved string fails to parse is skipped. A missing map, a missing entry for this tu, or
     * malformed outer JSON gives 0. For example, reserved values "{}" then
     * "{\"request_interval\":30}" yield 30, because optInt gives 0 for the first.
     */
    public int getRequestInterval() {
        if (adMap != null) {
            String adDesc = adMap.get(tu);
            if (adDesc != null) {
                try {
                    JSONObject adDescJson = new JSONObject(adDesc);
                    JSONArray ads = adDescJson.getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i ++) {
                        try {
                            JSONObject ad = ads.getJSONObject(i);
                            String reserved = ad.getString("reserved");
                            JSONObject reservedJson = new JSONObject(reserved);
                            int interval = reservedJson.optInt("request_interval");
                            if (interval > 0) {
                                return interval;
                            }
                        } catch (JSONException ignore) {

                        }
                    }
                } catch (JSONException ignore) {

                }
            }
        }
        return 0;
    }
}
