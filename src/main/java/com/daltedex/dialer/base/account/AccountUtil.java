package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account of the app user. The cookie ("auth_token=...;...") and the login state live in the
 * processes' shared preferences; the auth token is the cookie's auth_token item. Listeners hear of
 * logins, token changes and logouts on the main thread.
 */
public class AccountUtil {
    private static final String TAG = "AccountUtil";
    /** The login activity, started by name; it lives in this package (it calls LoginHelper). */
    static final String LOGIN_ACTIVITY = "com.daltedex.dialer.base.account.LoginActivity";
    /** Extra of the login intent: where the login was started from. */
    public static final String EXTRA_LOGIN_FROM = "login_from";

    private static final String KEY_COOKIE = "seattle_tp_cookie";
    private static final String KEY_USER_ID = "account_user_id";
    private static final String KEY_TICKET = "account_ticket";
    private static final String KEY_LOGGED = "account_logged";
    private static final String KEY_LOGIN_PHONE = "account_login_phone";
    private static final String KEY_WEIXIN_LOGIN = "account_weixin_login";
    private static final String TOKEN_ITEM = "auth_token=";

    /**
     * Copy-on-write: a notification walks a snapshot, so a listener may register or unregister
     * from inside a callback; the change counts from the next event.
     */
    private static final CopyOnWriteArrayList<IAccountListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerListener(IAccountListener listener) {
        if (listener != null) {
            // Null is ignored, and an equal listener already present is not added again, so each
            // listener hears an event once.
            sListeners.addIfAbsent(listener);
        }
    }

    public static void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }

    public static String getCookie() {
        return PrefEssentialUtil.getKeyString(KEY_COOKIE, "");
    }

    /** The auth_token item of the cookie; empty when there is none. */
    public static String getAuthToken() {
        // Items are split on ";" and trimmed, and the first auth_token item wins. Example: "sid=1;
        // auth_token=ab9; path=/" gives "ab9"; an empty cookie gives "".
        for (String item : getCookie().split(";")) {
            item = item.trim();
            if (item.startsWith(TOKEN_ITEM)) {
                return item.substring(TOKEN_ITEM.length());
            }
        }
        return "";
    }

    public static String getTicket() {
        return PrefEssentialUtil.getKeyString(KEY_TICKET, "");
    }

    public static boolean isLogged() {
        return PrefEssentialUtil.getKeyBoolean(KEY_LOGGED, false);
    }

    public static String getUserIdentifier() {
        return PrefEssentialUtil.getKeyString(KEY_USER_ID, "");
    }

    public static boolean isWeixinLogin() {
        return PrefEssentialUtil.getKeyBoolean(KEY_WEIXIN_LOGIN, false);
    }

    public static String getLoginPhone() {
        return PrefEssentialUtil.getKeyString(KEY_LOGIN_PHONE, "");
    }

    /** Opens the login screen; `from` tells where the login was started from. */
    public static void login(Context context, String from) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra(EXTRA_LOGIN_FROM, from);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The server refused the cookie (result 4003): a logged-in session is over, as if kicked off.
     */
    public static void validateCookie() {
        TLog.i(TAG, "cookie refused by the server, logged: " + isLogged());
        // Only a logged-in session is ended; when already logged out, no listener is called.
        if (isLogged()) {
            clearLogin();
            notifyListeners(new Event() {
                @Override
                public void on(IAccountListener listener) {
                    // true marks a kick-off, unlike the user's own logout in logout().
                    listener.onLogoutSuccess(true);
                }
            });
        }
    }

    /**
     * Called by the login screen when the server accepted the login: keeps cookie, ticket and
     * login data, then tells the listeners (verified, token, login success).
     */
    static void onLoginSuccess(final String from, String phone, boolean weixinLogin, final LoginResponse response) {
        String cookie = response.getCookie();
        // With no cookie header, the access token alone becomes the cookie: "xyz" gives
        // "auth_token=xyz". With neither, the cookie kept from before stays.
        if (TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(response.getAccessToken())) {
            cookie = TOKEN_ITEM + response.getAccessToken();
        }
        if (!TextUtils.isEmpty(cookie)) {
            PrefEssentialUtil.setKey(KEY_COOKIE, cookie);
        }
        PrefEssentialUtil.setKey(KEY_TICKET, response.getTicket() == null ? "" : response.getTicket());
        PrefEssentialUtil.setKey(KEY_LOGIN_PHONE, phone == null ? "" : phone);
        PrefEssentialUtil.setKey(KEY_USER_ID, phone == null ? "" : phone);
        PrefEssentialUtil.setKey(KEY_WEIXIN_LOGIN, weixinLogin);
        // Set last, after the login data it stands for.
        PrefEssentialUtil.setKey(KEY_LOGGED, true);
        // Read after the cookie is stored, so listeners get the new token.
        final String token = getAuthToken();
        notifyListeners(new Event() {
            @Override
            public void on(IAccountListener listener) {
                listener.onLoginVerifySuccess(response);
                listener.onTokenUpdate(token);
                listener.onLoginSuccess(from);
            }
        });
    }

    /**
     * Logs out at the account server (LoginHelper.authLogout, off the main thread). A done logout
     * (2000) ends the login: the cookie becomes the one the answer carries (none: no token left),
     * and the listeners hear of the token and the logout; otherwise they hear that it failed.
     */
    public static void logout() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogoutResult result = LoginHelper.authLogout();
                // A null result counts as failed, and the stored login stays untouched.
                final boolean done = result != null && result.getResultCode() == 2000;
                if (done) {
                    // Cleared first, so the answer's cookie, if any, is all that remains; without
                    // one, getAuthToken returns "".
                    clearLogin();
                    if (!TextUtils.isEmpty(result.getCookie())) {
                        PrefEssentialUtil.setKey(KEY_COOKIE, result.getCookie());
                    }
                }
                // Read once here on the IO thread, so every listener gets the same value.
                final String token = getAuthToken();
                notifyListeners(new Event() {
                    @Override
                    public void on(IAccountListener listener) {
                        if (done) {
                            listener.onTokenUpdate(token);
                            listener.onLogoutSuccess(false);
                        } else {
                            listener.onLogoutFailed(false);
                        }
                    }
                });
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    /** Called by the login screen when the user leaves it without logging in. */
    static void onLoginExitByUser(final String from, final int resultCode) {
        notifyListeners(new Event() {
            @Override
            public void on(IAccountListener listener) {
                listener.onLoginExitByUser(from, resultCode);
            }
        });
    }

    private static void clearLogin() {
        PrefEssentialUtil.deleteKey(KEY_COOKIE);
        PrefEssentialUtil.deleteKey(KEY_TICKET);
        PrefEssentialUtil.deleteKey(KEY_LOGIN_PHONE);
        PrefEssentialUtil.deleteKey(KEY_USER_ID);
        PrefEssentialUtil.deleteKey(KEY_WEIXIN_LOGIN);
        // Set to false rather than deleted; both read as logged out, since the default is false.
        PrefEssentialUtil.setKey(KEY_LOGGED, false);
    }

    private interface Event {
        void on(IAccountListener listener);
    }

    private static void notifyListeners(final Event event) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (IAccountListener listener : sListeners) {
                    event.on(listener);
                }
            }
        };
        // On the main thread the listeners run at once, before this call returns; from any other
        // thread the run is handed to UiThreadExecutor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            UiThreadExecutor.execute(run);
        }
    }
}
