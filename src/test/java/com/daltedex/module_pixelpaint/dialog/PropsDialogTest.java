package com.daltedex.module_pixelpaint.dialog;

import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.smartdialer.gamecenter.model.GameBodyInfo;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.game.matrix_crazygame.server.LocalServer;
import com.kwad.sdk.api.StandInAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PropsDialogTest {

    /** The prop dialog's left button plays the popup ad of the full-screen space that the game list
     *  config registers; closing the ad grants the prop and closes the dialog. */
    @Test
    public void theLeftButtonsPopupAdShowsAndItsCloseGrantsTheProp() throws Exception {
        LocalServer.start();
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        GameBodyManager.getInstance().fetchGameInfo(new GameBodyManager.IGameInfoFetchListener() {
            @Override
            public void onSuccessful(GameBodyInfo gameBodyInfo) {
                events.add("config");
            }

            @Override
            public void onFailed() {
                events.add("config failed");
            }

            @Override
            public Context ctx() {
                return activity;
            }
        });
        assertTrue(waitFor(() -> !events.isEmpty()));

        PropsDialog props = PropsDialog.newInstance(PropsDialog.TYPE_PUZZLE_HINT, Constants.AD_PROP_FULL_TU,
                Constants.AD_PROP_REWARD_TU);
        props.setOnActionCallback(new PropsDialog.OnActionCallback() {
            @Override
            public void onRightAdClose() {
                events.add("right");
            }

            @Override
            public void onLeftAdClose() {
                events.add("left");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
        props.show(activity.getSupportFragmentManager(), "propsDialog");
        shadowOf(Looper.getMainLooper()).idle();
        props.getView().findViewById(R.id.tv_get_left).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof StandInAdDialog && ShadowDialog.getLatestDialog().isShowing()));

        Dialog ad = ShadowDialog.getLatestDialog();
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        assertTrue(waitFor(() -> events.contains("left")));
        assertEquals("[config, left]", events.toString());
        assertFalse(props.isAdded());
    }
}
