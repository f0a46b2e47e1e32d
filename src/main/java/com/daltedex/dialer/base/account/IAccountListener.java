package com.daltedex.dialer.base.account;

/**
 * Account events; every method is a no-op, so a listener overrides only the ones it needs.
 * AccountUtil calls them on the main thread.
 */
public abstract class IAccountListener {

    public void onLoginSuccess(String loginFrom) {
    }

    public void onTokenUpdate(String token) {
    }

    public void onLoginVerifySuccess(LoginResponse loginResponse) {
    }

    public void onLoginExitByUser(String loginFrom, int resultCode) {
    }

    /**
     * isKickOff is true from validateCookie (the server refused the cookie) and false from a user
     * logout.
     */
    public void onLogoutSuccess(boolean isKickOff) {
    }

    public void onLogoutFailed(boolean isKickOff) {
    }
}
