/*
 * One test opens the personal center from the home header's avatar using the started intent. The
 * nickname dialog refuses a one-character name with a toast and shows an accepted name on the
 * page. The gender dialog is set to the opposite of the shown gender. A second activity, built
 * without waiting for the server, must already show the new gender. Before each click the main
 * looper's clock is advanced by one second to get past the fast-click guard.
 */
package com.daltedex.smartdialer.personal;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    /** The home header's avatar opens the personal center; its nickname and gender dialogs edit the
     *  profile (a one-letter name is refused with the code's message). */
    @Test
    public void theAvatarOpensThePersonalCenterWhoseDialogsEditNickNameAndGender() throws Exception {
        TPDTabActivity host = startHomeTab().get();
        resetClickGuards();
        // The avatar click only queues an intent; the activity is built from it on the next line.
        host.findViewById(R.id.iv_head).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class, opened).setup().get();
        activity.findViewById(R.id.nick_name_container).performClick();
        // Runs the posted fragment transaction so the dialog can be found under the tag
        // "edit_nick_name".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_nick_name");
        EditText edit = dialog.getDialog().findViewById(R.id.edit);

        // One character is below the two-character minimum, which produces the toast checked
        // below.
        edit.setText("强");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        dialog.getDialog().findViewById(R.id.submit).performClick();
        assertEquals("请输入不少于2个字", ShadowToast.getTextOfLatestToast());

        edit.setText("阿强");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getDialog().findViewById(R.id.submit).performClick();
        TextView nick = activity.findViewById(R.id.tv_nick_name);
        // The new name is shown only after the save completes, so the test polls for it.
        waitFor(() -> "阿强".equals(nick.getText().toString()));
        assertEquals("阿强", nick.getText().toString());

        TextView gender = activity.findViewById(R.id.tv_gender);
        // Picking the gender opposite to the shown one makes the change visible whatever the start
        // value: if "男" is shown, the woman icon is clicked and "女" is expected.
        String other = "男".equals(gender.getText().toString()) ? "女" : "男";
        activity.findViewById(R.id.gender_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found under "edit_gender" after the idle above has run the posted transaction.
        DialogFragment genderDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_gender");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        genderDialog.getDialog().findViewById("男".equals(other) ? R.id.man_iv : R.id.woman_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        genderDialog.getDialog().findViewById(R.id.submit).performClick();
        waitFor(() -> other.equals(gender.getText().toString()));
        assertEquals(other, gender.getText().toString());

        // the profile kept on the device (shown before the server answers) keeps the new gender
        PersonalCenterActivity kept = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent(host, PersonalCenterActivity.class)).setup().get();
        // Read straight after setup, before any server reply can arrive.
        assertEquals(other, ((TextView) kept.findViewById(R.id.tv_gender)).getText().toString());
    }
}
