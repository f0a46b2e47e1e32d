/*
 * Reacts to the account callbacks from IAccountListener by moving the session token and stored
 * user data to the parts of the app that depend on them. A token update pushes the token into
 * bbase, the experiment client and the upgrade client. It also refreshes experiment results
 * immediately and again 15 seconds later, prepares plugins, fetches ad duration and sends a usage
 * record. Login verification stores an account identifier: the Weixin openid parsed from the
 * response's JSON, or else the login phone. Logout resets profile and withdraw preferences,
 * including the openid and nickname keys that recordWeixinOpenId writes.
 */
package com.daltedex.smartdialer.listener;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.account.LoginResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.wechat.WeiXinInfo;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.ezdist.EzUpgradeClient;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.usage.StatConst;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.PluginUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AccountListener extends IAccountListener {

    public static final String TAG = "LOGIN";
    public static final String KEY_ENCRYPT_UID = "KEY_ENCRYPT_UID";


    @Override
    public void onLoginSuccess(final String loginFrom) {
        TLog.i(TAG, "loginFrom: %s", loginFrom);
        StatRecorder.record("path_usage_sequence", "usage_id", "029");
        TLog.i(TAG, "login success, begin cancel old clientid map and build new map");
        Controller.getInst().forceUpdateExperimentResult();
    }

    @Override
    public void onTokenUpdate(String token) {
        TLog.i(TAG, "token updated, empty: %s", TextUtils.isEmpty(token));
        String currentToken = bbase.getToken();
        // Only a non-empty token that differs from the current one replaces the bbase token. The
        // steps below still run, and they receive the raw token even when it is empty.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, currentToken)) {
            android.util.Log.i(TAG, "login or logout suc, update token to bbase");
            bbase.setToken(token);
        }

        // Queues a second experiment refresh 15000 ms later on an IO thread, in addition to the
        // immediate call below.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Controller.getInst().forceUpdateExperimentResult();
            }
        }, 15000, BackgroundExecutor.ThreadType.IO);
        PluginUtil.prepare();
        Controller.getInst().forceUpdateExperimentResult();
        AdLimitUtil.fetchAdDuration();
        addUsage();

        // Any stored value other than "new" maps to UPGRADE. A missing key defaults to "new", so
        // NEW is reported.
        String activateType = PrefUtil.getKeyString("activate_type", "new");
        EzalterClient.getInstance().triggerTokenUpdate(token, EzalterClient.ActivateRegion.CN, TextUtils.equals(activateType, "new") ? EzalterClient.ActivateType.NEW : EzalterClient.ActivateType.UPGRADE);

        StatRecorder.recordEvent("AccountListener", "onTokenUpdate");

        EzUpgradeClient.INSTANCE.setToken(token);
    }

    @Override
    public void onLoginVerifySuccess(LoginResponse loginResponse) {
        TLog.i(TAG, "onLoginVerifySuccess");
        // Both branches pass an identifier to UserUtils.saveAccountMD: the Weixin openid inside
        // recordWeixinOpenId, or the login phone here.
        if (AccountUtil.isWeixinLogin()) {
            String wxinfo = loginResponse.getWeixinExt();
            android.util.Log.i(TAG, String.format("onLoginVerifySuccess weixin info: %s", wxinfo));
            recordWeixinOpenId(wxinfo);
        } else {
            UserUtils.saveAccountMD(AccountUtil.getLoginPhone());
        }
    }

    @Override
    public void onLoginExitByUser(String loginFrom, int resultCode) {
        TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, resultCode);
        StatRecorder.record("path_usage_sequence", "usage_id", "028");
    }

    @Override
    public void onLogoutSuccess(boolean isKickOff) {
        TLog.e(TAG, "isKickOff: %s", isKickOff);
        // Resets profile fields to defaults rather than removing them. Gender resets to 1 and the
        // numeric fields reset to 0.
        PrefUtil.setKey("key_user_profile_head_img_url", "");
        PrefUtil.setKey("key_user_profile_nick_name", "");
        PrefUtil.setKey("key_user_profile_gender", 1);
        PrefUtil.setKey("key_user_profile_birthday", "");
        PrefUtil.setKey("key_user_profile_birthday_in_millis", 0);
        PrefUtil.setKey("key_withdraw_weixin_openid", "");
        PrefUtil.setKey("key_withdraw_weixin_nickname_display_name", "");
        PrefUtil.setKey("show_coins_level", 0);
        PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", false);
        PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", 0);
        PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", 0);
    }

    @Override
    public void onLogoutFailed(boolean isKickOff) {
        TLog.i(TAG, "isKickOff: %s", isKickOff);
    }

    /**
     * Records the app's target SDK version as a string (for example 28 becomes "28") together with
     * a fixed "1" flag, then asks for an immediate send instead of waiting for batching.
     */
    private static void addUsage() {
        Map<String, Object> matrixMap = new HashMap<String, Object>();
        matrixMap.put("key_target_api", String.valueOf(TPApplication.getAppContext().getApplicationInfo().targetSdkVersion));
        matrixMap.put("key_ots_control", "1");
        StatRecorder.record(StatConst.MATRIX_PATH, matrixMap);
        StatRecorder.realTimeSend();
    }

    /**
     * Parses the JSON into WeiXinInfo. If the info fails isValid, or parsing throws, it returns
     * without saving anything. Otherwise it writes the same openid and nickname keys that
     * onLogoutSuccess clears.
     */
    private static void recordWeixinOpenId(String weixinInfoStr) {
        WeiXinInfo weiXinInfo;
        try {
            weiXinInfo = new Gson().fromJson(weixinInfoStr, WeiXinInfo.class);

            if (!WeiXinInfo.isValid(weiXinInfo)) {
                android.util.Log.i("withdraw", "weixin info invalid");
                return;
            }

            android.util.Log.i("withdraw", "weixin info is valid");
            PrefUtil.setKey("key_withdraw_weixin_openid", weiXinInfo.openid);
            PrefUtil.setKey("key_withdraw_weixin_nickname_display_name", weiXinInfo.nickname);
            UserUtils.saveAccountMD(weiXinInfo.openid);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Logging sits in its own try, so a failure here cannot undo or skip the values already
        // saved.
        try {
            android.util.Log.i("withdraw", String.format("weixin nick name: %s, %s", weiXinInfo.nickname, weiXinInfo.openid));
        } catch (Exception e) {
        }
    }
}
