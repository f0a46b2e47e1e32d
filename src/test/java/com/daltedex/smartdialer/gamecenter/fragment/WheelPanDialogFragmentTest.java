package com.daltedex.smartdialer.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.model.AssetDetails;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.widget.wheelsruflibrary.view.WheelSurfView;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelPanDialogFragmentTest {

    @Test
    public void spinLandsOnTheServersPrizeThenCoolsDown() throws Exception {
        LocalServer.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WheelPanDialogFragment fragment = WheelPanDialogFragment.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "wheel");
        for (int i = 0; i < 100 && fragment.wheelPanList == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fragment.wheelPanList);
        TextView desc = fragment.getDialog().findViewById(R.id.tvDesc);
        assertTrue(desc.getText().toString().startsWith("剩余"));

        // the reward video has closed: its listener's onAdClose runs this
        Method adFinished = WheelPanDialogFragment.class.getDeclaredMethod("onAdFinished");
        adFinished.setAccessible(true);
        Button get = fragment.getDialog().findViewById(R.id.btnGet);
        // every text the button shows: one idle() plays the whole spin, and the timer ticks meanwhile
        List<String> shown = new ArrayList<>();
        get.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        adFinished.invoke(fragment);
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the cooldown starts from the server's full interval
        assertEquals("30s", shown.isEmpty() ? null : shown.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // the segment under the pointer is the prize the server drew (the newest history entry)
        WheelSurfView wheel = fragment.getDialog().findViewById(R.id.wheelSurfView);
        int count = fragment.wheelPanList.list.size();
        float segment = 360f / count;
        int turned = Math.round(((wheel.getChildAt(0).getRotation() % 360) + 360) % 360 / segment);
        String landed = fragment.wheelPanList.list.get((count - turned) % count).title;
        AssetDetails history = NetHandler.createService(GameCenterService.class)
                .getPropertyHistory("", 1, 1, "v1").toBlocking().first().result;
        assertEquals("转盘抽奖：" + landed, history.list.get(0).title);
    }
}
