package com.daltedex.dialer.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountUtilTest {

    /** A 4003 from the server (validateCookie) ends a logged-in session as a kick-off. */
    @Test
    public void refusedCookieLogsOutAsKickOff() {
        final Application app = RuntimeEnvironment.getApplication();
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class},
                (proxy, method, args) -> method.getName().equals("getAppContext") ? app
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        final List<String> events = new ArrayList<>();
        AccountUtil.registerListener(new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
                events.add("login " + loginFrom);
            }

            @Override
            public void onLogoutSuccess(boolean isKickOff) {
                events.add("logout " + isKickOff);
            }
        });
        LoginResponse response = new LoginResponse();
        response.setResultCode(2000);
        response.setCookie("auth_token=tok123; Path=/");
        AccountUtil.onLoginSuccess("home_activity", "13800000000", false, response);
        assertTrue(AccountUtil.isLogged());
        assertEquals("tok123", AccountUtil.getAuthToken());

        AccountUtil.validateCookie();

        assertFalse(AccountUtil.isLogged());
        assertEquals("", AccountUtil.getAuthToken());
        assertEquals("[login home_activity, logout true]", events.toString());
    }
}
