/*
 * Checks that a server refusal of the session cookie logs the account out as a kick-off. The
 * shared helper wires the base layer to the bare test application through a dynamic proxy. It also
 * registers a listener whose log the test compares against the exact login-then-logout sequence.
 */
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

    /** Sets up the base layer on the bare test application and returns the login and logout
     *  events the account listeners hear from now on. */
    static List<String> baseAndAccountEvents() {
        final Application app = RuntimeEnvironment.getApplication();
        // The proxy answers getAppContext with the test application, any method returning boolean
        // with false, and every other method with null.
        BaseUtil.init((BaseUtil.IAdapter) Proxy.newProxyInstance(AccountUtilTest.class.getClassLoader(),
                new Class<?>[]{BaseUtil.IAdapter.class},
                (proxy, method, args) -> method.getName().equals("getAppContext") ? app
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        final List<String> events = new ArrayList<>();
        // Each callback appends a tagged string, so the final list shows both the order of the
        // events and their arguments.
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
        return events;
    }

    /** A 4003 from the server (validateCookie) ends a logged-in session as a kick-off. */
    @Test
    public void refusedCookieLogsOutAsKickOff() {
        final List<String> events = baseAndAccountEvents();
        LoginResponse response = new LoginResponse();
        response.setResultCode(2000);
        // Only the auth_token value of the cookie is kept: getAuthToken later returns "tok123",
        // without the Path attribute.
        response.setCookie("auth_token=tok123; Path=/");
        AccountUtil.onLoginSuccess("home_activity", "13800000000", false, response);
        assertTrue(AccountUtil.isLogged());
        assertEquals("tok123", AccountUtil.getAuthToken());

        AccountUtil.validateCookie();

        assertFalse(AccountUtil.isLogged());
        // After logout the token reads as an empty string, not null.
        assertEquals("", AccountUtil.getAuthToken());
        assertEquals("[login home_activity, logout true]", events.toString());
    }
}
