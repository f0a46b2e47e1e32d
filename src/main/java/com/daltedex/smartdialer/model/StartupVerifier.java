/*
 * Registers the install with the account server. activate runs the blocking activateNow on an IO
 * background thread, then posts the optional callback to the main thread whether or not activation
 * worked. activateNow posts a JSON body with the activation type, unique identifier, channel code
 * and app version. On a 2000 answer with a non-empty access token, it stores the token as the
 * cookie only when no auth token is present, then records the activation type. Every failure is
 * logged and returns false, with no retry.
 */
package com.daltedex.smartdialer.model;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Activates the install with the account server ("new" install or "upgrade"): the server answers
 * with an anonymous auth token, which is kept as the account cookie until a login replaces it.
 */
public class StartupVerifier {
    private static final String TAG = "StartupVerifier";
    private static final String ACTIVATE_PATH = "/auth/activate";

    public static void activate(String activateType) {
        // Same as the two-argument form, with no callback.
        activate(activateType, null);
    }

    /** Activates in the background, then runs onDone (when given) on the main thread, whatever the outcome. */
    public static void activate(final String activateType, final Runnable onDone) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result is dropped, so onDone cannot tell success from failure.
                activateNow(activateType);
                if (onDone != null) {
                    UiThreadExecutor.execute(onDone);
                }
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    /** Blocking; true when the server gave a token. */
    private static boolean activateNow(String activateType) {
        JsonObject body = new JsonObject();
        body.addProperty("activate_type", activateType);
        body.addProperty("identifier", Activator.getUniqueIdentifier());
        body.addProperty("channel_code", ChannelCodeUtils.getChannelCode(BaseUtil.getAppContext()));
        body.addProperty("app_version", 6703);
        String response = NetHandler.postRequest(ACTIVATE_PATH, body.toString());
        // A null answer from postRequest counts as failure.
        if (response == null) {
            TLog.w(TAG, "activate failed: no answer");
            return false;
        }
        // Malformed JSON, or a missing result_code, result or access_token, throws a
        // RuntimeException and lands in the catch below.
        try {
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            if (json.get("result_code").getAsInt() != 2000) {
                TLog.w(TAG, "activate refused: " + response);
                return false;
            }
            String token = json.getAsJsonObject("result").get("access_token").getAsString();
            if (TextUtils.isEmpty(token)) {
                return false;
            }
            // The anonymous token is stored only when AccountUtil reports no auth token, so an
            // existing one is kept.
            if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
                PrefEssentialUtil.setKey("seattle_tp_cookie", "auth_token=" + token);
            }
            // Written only on success, so this pref holds the last type that activated.
            PrefUtil.setKey("activate_type", activateType);
            TLog.i(TAG, "activated as " + activateType);
            return true;
        } catch (RuntimeException e) {
            TLog.w(TAG, "activate answer not understood: " + e);
            return false;
        }
    }
}
