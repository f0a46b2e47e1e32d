/*
 * Stand-in for the Baidu ad SDK's native ad: plain content (a title, a text and a solid
 * placeholder image from the app's assets); a click opens nothing but is counted.
 */
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeResponse {
    static final String IMAGE_URL = "file:///android_asset/adstandin/ad_image.png";
    static final String ICON_URL = "file:///android_asset/adstandin/ad_icon.png";
    private final String placeId;
    private int impressions;
    private int clicks;

    NativeResponse(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Always false in this stub, while the real SDK answers for the served ad; the getters below
     * also give fixed values.
     */
    public boolean isDownloadApp() {
        return false;
    }

    public void handleClick(View view) {
        clicks++;
    }

    public void recordImpression(View view) {
        impressions++;
    }

    public String getImageUrl() {
        return IMAGE_URL;
    }

    public List<String> getMultiPicUrls() {
        List<String> list = new ArrayList<>();
        list.add(IMAGE_URL);
        return list;
    }

    public String getIconUrl() {
        return ICON_URL;
    }

    public String getBrandName() {
        return "Baidu stand-in";
    }

    public String getDesc() {
        return "Stand-in ad for place " + placeId;
    }

    public String getTitle() {
        return "Baidu stand-in ad";
    }

    public String getECPMLevel() {
        return "100";
    }

    public int getMainPicWidth() {
        return 690;
    }

    public int getMainPicHeight() {
        return 388;
    }

    public String getBaiduLogoUrl() {
        return ICON_URL;
    }

    public String getAdLogoUrl() {
        return ICON_URL;
    }
}
