/*
 * Keeps the last withdraw status as a JSON string in preferences and returns a fixed api version
 * string.
 */
package com.game.baseutil.withdraw;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.google.gson.Gson;

/**
 * The withdraw status request's version parameter, and the last status kept for other pages.
 */
public class WithdrawStatusHelper {

    private static final String KEY_WITHDRAW_INFO = "key_withdraw_info_cache";

    public static String getQueryParam() {
        return "v6";
    }

    public static void saveWithdrawInfo(WithdrawInfoModel model) {
        PrefUtil.setKey(KEY_WITHDRAW_INFO, new Gson().toJson(model));
    }

    public static WithdrawInfoModel getWithdrawInfo() {
        String json = PrefUtil.getKeyString(KEY_WITHDRAW_INFO, "");
        // An empty stored string, which is the default when nothing was saved, gives null.
        // Otherwise Gson rebuilds the model.
        return json.isEmpty() ? null : new Gson().fromJson(json, WithdrawInfoModel.class);
    }
}
