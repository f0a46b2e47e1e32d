/*
 * Runs the login screen against LocalServer. The phone number is typed, a code is sent, and the
 * code BusinessApi kept for the encrypted account is typed back in. After login the test checks
 * the account listener events, the stored token, the server's session for it and a later upload.
 * It then logs out through PersonalCenterActivity and checks that session and token are both gone.
 * A second test presses back, confirms the exit hint, and checks the exit report.
 */
package com.daltedex.dialer.base.account;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.smartdialer.personal.PersonalCenterActivity;
import com.game.matrix_crazygame.server.BusinessApi;
import com.game.matrix_crazygame.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    /**
     * The server files sent codes under this number's encrypted form, not the plain number.
     */
    private static final String PHONE = "13800000000";

    @Before
    public void forgetEarlierClicks() throws Exception {
        resetClickGuards();
    }

    /**
     * Send code, log in with it: the token is kept, the listeners hear of the login and later calls
     * carry the token; logging out from the personal center ends the session and drops the token.
     */
    @Test
    public void logsInWithTheSentCode() throws Exception {
        LocalServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        final List<String> events = AccountUtilTest.baseAndAccountEvents();
        Intent intent = new Intent(app, LoginActivity.class).putExtra(AccountUtil.EXTRA_LOGIN_FROM, "home_activity");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.login_phone)).setText(PHONE);
        activity.findViewById(R.id.login_send_code).performClick();
        // The account is encrypted here the same way as in the login request, so the test can find
        // the code the server filed under it.
        final String account = AESUtil.encrypt(PHONE, "AES_KEY_16_BYTES");
        // Sending runs in the background; the code exists only once the server has handled the
        // request.
        assertTrue(waitFor(() -> BusinessApi.sentCode(account) != null));
        ((EditText) activity.findViewById(R.id.login_code)).setText(BusinessApi.sentCode(account));
        activity.findViewById(R.id.login_button).performClick();
        // The first event means login has finished and the listeners were told.
        assertTrue(waitFor(() -> !events.isEmpty()));

        // The origin given in the intent extra reaches the login listener.
        assertEquals("[login home_activity]", events.toString());
        assertTrue(AccountUtil.isLogged());
        String token = AccountUtil.getAuthToken();
        assertTrue(BusinessApi.isLoggedIn(token));
        assertTrue(waitFor(activity::isFinishing)); // finish() is posted after the listener
        // The upload runs after login and succeeds, showing that later calls carry the kept token.
        assertEquals(LoginHelper.UPLOAD_THIRD_INFO_CODE_SUC, LoginHelper.uploadThirdInfo("weixin_info", "{\"openid\":\"o1\"}"));

        // The personal center's logout ends the session at the server; the token is gone.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(com.game.matrix_crazygame.R.id.logout).performClick();
        assertTrue(waitFor(() -> events.size() == 2));
        assertEquals("[login home_activity, logout false]", events.toString());
        assertFalse(AccountUtil.isLogged());
        assertEquals("", AccountUtil.getAuthToken());
        // The old token has no session left at the server, so logout reached the server and did
        // not only clear local state.
        assertFalse(BusinessApi.isLoggedIn(token));
    }

    /** Leaving the screen asks first; confirming reports the exit by the user and closes it. */
    @Test
    public void leavingAsksFirstAndReportsTheExit() {
        final List<String> events = new ArrayList<>();
        AccountUtil.registerListener(new IAccountListener() {
            @Override
            public void onLoginExitByUser(String loginFrom, int resultCode) {
                events.add(loginFrom + " " + resultCode);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(AccountUtil.EXTRA_LOGIN_FROM, "login_strong");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        activity.onBackPressed();
        // Idling the main looper lets the exit hint's fragment be added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_exit_hint");
        hint.getDialog().findViewById(R.id.ok).performClick();
        // Idled again so the confirm click's work runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The exit report carries the origin from the intent and a result code of 0.
        assertEquals("[login_strong 0]", events.toString());
        assertTrue(activity.isFinishing());
    }
}
