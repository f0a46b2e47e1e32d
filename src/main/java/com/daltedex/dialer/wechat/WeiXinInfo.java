package com.daltedex.dialer.wechat;

import android.text.TextUtils;

/**
 * The WeChat user info that comes with a WeChat login (Gson model).
 */
public class WeiXinInfo {
    public String openid;
    public String nickname;

    /** The nickname, or the openid when there is no nickname. */
    public String getDisplayName() {
        // Can be null or empty when both fields are, but not for an info that passes isValid.
        return TextUtils.isEmpty(nickname) ? openid : nickname;
    }

    public static boolean isValid(WeiXinInfo info) {
        return info != null && !TextUtils.isEmpty(info.openid);
    }
}
