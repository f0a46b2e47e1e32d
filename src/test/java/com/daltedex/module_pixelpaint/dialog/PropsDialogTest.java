package com.daltedex.module_pixelpaint.dialog;

import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.tapGameCard;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.matrix_crazygame.R;
import com.kwad.sdk.api.StandInAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PropsDialogTest {

    /** In the idiom game from the home tab's card, the hint button with no hint left opens the prop
     *  dialog; its left button plays the popup ad of the full-screen space that the game list config
     *  registers, and closing the ad grants a hint and closes the dialog. */
    @Test
    public void theLeftButtonsPopupAdShowsAndItsCloseGrantsTheProp() throws Exception {
        TPDTabActivity home = startHomeTab().get();
        // The hint count is set to 0, so the hint button opens the prop dialog instead of spending
        // a hint. The check further down expects 1.
        GamePropsCountHelper.getInstance().setPropCount(1, 0);
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, tapGameCard(home, "idiomhero")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the game from the dialog it opens with, so that the hint button is reached.
        ShadowDialog.getLatestDialog().findViewById(R.id.start_go).performClick();
        game.findViewById(R.id.hint_prop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PropsDialog props = (PropsDialog) game.getSupportFragmentManager().findFragmentByTag("propsDialog");
        props.getView().findViewById(R.id.tv_get_left).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof StandInAdDialog && ShadowDialog.getLatestDialog().isShowing()));

        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad page is the content view's first child. Its second child is clicked as the ad's
        // close.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        assertTrue(waitFor(() -> game.getSupportFragmentManager().findFragmentByTag("propGetDialog") != null));
        // The count goes from 0 to 1, so exactly one hint was granted.
        assertEquals(1, GamePropsCountHelper.getInstance().getCount(1));
        // The prop dialog has closed along with the ad.
        assertFalse(props.isAdded());
    }
}
