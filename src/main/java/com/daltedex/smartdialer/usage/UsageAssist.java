/*
 * Supplies the settings the base usage-recording class reads: context, server and time-check
 * hosts, auth token, timeouts, debug and upload switches, and per-type intervals. Most values are
 * fixed constants. The callbacks for strategy updates, invalid tokens and recorded events do
 * nothing.
 */
package com.daltedex.smartdialer.usage;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.usage.AbsUsageAssist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsageAssist extends AbsUsageAssist {
    @Override
    protected boolean getLocation() {
        return true;
    }

    @Override
    protected Context getContext() {
        return ModelManager.getContext();
    }

    @Override
    protected String getServerAddress() {
        return "ws2.usage-service.example";
    }

    @Override
    protected String getForCorrectTimeUrl() {
        return "http://www.time-check.example/";
    }

    @Override
    protected String getToken() {
        // The token comes from a stored cookie string split on ';'. The first item starting with
        // auth_token= supplies the value, so "uid=7;auth_token=abc" gives "abc". Items are not
        // trimmed, so " auth_token=abc" does not match. If no item matches, the result is the
        // empty string.
        String token = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        String[] items = token.split(";");
        token = "";
        for (String item : items) {
            String header = "auth_token=";
            if (item.startsWith(header)) {
                token = item.substring(header.length(), item.length());
                break;
            }
        }
        return token;
    }

    @Override
    protected int getUrlConnectTimeout() {
        // 15 * 1000 gives a 15,000 ms connect timeout; the read timeout below uses the same value.
        return 15 * 1000;
    }

    @Override
    protected int getUrlReadTimeout() {
        return 15 * 1000;
    }


    @Override
    protected boolean isDebugMode() {
        return false;
    }

    @Override
    protected boolean canUploadInfo(int info) {
        // Returns false for every info type.
        return false;
    }

    @Override
    protected List getProxyAddress() {
        return new ArrayList();
    }

    @Override
    protected int getHttpPort() {
        return super.getHttpPort();
    }

    @Override
    protected int getInfoInterval(int info) {
        // Info types 3, 4 and 5 get the interval 7; every other type gets -1.
        switch (info) {
            case 3:
            case 4:
            case 5:
                return 7;
            default:
                return -1;
        }
    }

    @Override
    protected void onStrategyUpdate(boolean success) {

    }

    @Override
    protected void onTokenInvalid() {

    }

    @Override
    protected void afterRecord(String tag, String event, Map<String, Object> params) {
    }
}
