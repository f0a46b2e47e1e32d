package com.daltedex.smartdialer.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Test
    public void editsTheNickNameThroughItsDialog() throws Exception {
        LocalServer.start();
        // ClickUtils keeps the last click time of earlier tests, whose clock ran on from the same start.
        Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        activity.findViewById(R.id.nick_name_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_nick_name");
        EditText edit = dialog.getDialog().findViewById(R.id.edit);

        edit.setText("强");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        dialog.getDialog().findViewById(R.id.submit).performClick();
        assertEquals("请输入不少于2个字", ShadowToast.getTextOfLatestToast());

        edit.setText("阿强");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.submit).performClick();
        TextView nick = activity.findViewById(R.id.tv_nick_name);
        for (int i = 0; i < 100 && !"阿强".equals(nick.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("阿强", nick.getText().toString());
    }
}
