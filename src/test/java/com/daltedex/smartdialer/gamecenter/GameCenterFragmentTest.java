package com.daltedex.smartdialer.gamecenter;

import static com.game.matrix_crazygame.TestSupport.journeyItems;
import static com.game.matrix_crazygame.TestSupport.passIdiomLevels;
import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.fragment.AdRewardDialogFragment;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment;
import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.honor.HonorJourneyActivity;
import com.game.honor.HonorJourneyAdapter;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The older game-center tab, opened from its entry on the home tab, and the parts it hosts. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterFragmentTest {

    /** Starts the home tab as the app does, waits for its game grid and taps the older tab's entry. */
    private static TPDTabActivity openOlderTab() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        waitFor(() -> GameBodyManager.getInstance().getGameBodyCells() != null);
        tab.findViewById(R.id.game_center_entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static int profileChips() {
        return NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.chips;
    }

    private static View olderTab(TPDTabActivity tab) {
        Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof GameCenterFragment);
        return shown.getView();
    }

    @Test
    public void theHomeTabsEntryOpensTheOlderTabWithItsPrizesGamesAndSignInAndBackReturns() throws Exception {
        TPDTabActivity tab = openOlderTab();
        View root = olderTab(tab);
        View prizeContainer = root.findViewById(R.id.prize_container);
        waitFor(() -> prizeContainer.findViewById(R.id.viewpager) != null
                && ((ViewPager) prizeContainer.findViewById(R.id.viewpager)).getAdapter() != null);
        // the coin cell and the prizes not yet exchanged, four to a page
        assertEquals(2, ((ViewPager) prizeContainer.findViewById(R.id.viewpager)).getAdapter().getCount());
        ViewPager games = root.findViewById(R.id.view_pager);
        assertTrue(games.getAdapter().getCount() > 0);
        // the header's sign entry opens the sign-in dialog
        resetClickGuards();
        root.findViewById(R.id.sign).performClick();
        Fragment older = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> older.getChildFragmentManager().findFragmentByTag("sign_dialog") instanceof GameCenterSignDialogFragment);
        assertTrue(older.getChildFragmentManager().findFragmentByTag("sign_dialog") instanceof GameCenterSignDialogFragment);
        ((GameCenterSignDialogFragment) older.getChildFragmentManager().findFragmentByTag("sign_dialog")).dismissAllowingStateLoss();

        tab.onBackPressed();
        Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof InspireHomeFragment && shown.isVisible());
    }

    /** The older tab's first game body (fixed tiles): 斗地主 with no plugin yet offers its download,
     *  and confirming downloads it into the app's own plugin folder. */
    @Test
    public void theFirstGameBodysLandlordTileDownloadsItsPlugin() throws Exception {
        View body = olderTab(openOlderTab()).findViewById(R.id.gamecenter_body);
        body.findViewById(R.id.ddz_part).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("下载斗地主", ((TextView) hint.findViewById(R.id.top_hint)).getText().toString());

        hint.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("下载成功：斗地主"));
        assertTrue(ShadowToast.showedToast("下载成功：斗地主"));
        // kept in the app's own files, where no other app can put a plugin of its own
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin/app_ddz_3.apk").isFile());
    }

    /** The older tab's honor entrance opens the honor journey; a claimed milestone shows its piece
     *  in the piece dialog, and its close closes it. */
    @Test
    public void theHonorEntranceLeadsToTheJourneyWhereAClaimedPieceShowsItsDialog() throws Exception {
        TPDTabActivity tab = openOlderTab();
        passIdiomLevels(6); // six levels: the cups reach the milestone at 6
        // coming back to the tab asks again: the honor entrance learns that a milestone can be claimed
        GameCenterFragment older = (GameCenterFragment) tab.getSupportFragmentManager().findFragmentById(R.id.container);
        older.refresh();
        View redDot = olderTab(tab).findViewById(R.id.red_dot);
        waitFor(() -> redDot.getVisibility() == View.VISIBLE);
        resetClickGuards();
        olderTab(tab).findViewById(R.id.mid_area).performClick();
        Intent journey = shadowOf(tab).getNextStartedActivity();
        assertEquals(HonorJourneyActivity.class.getName(), journey.getComponent().getClassName());

        // created only until the claim: its claimable prizes' endless shake animation never starts under the test's looper
        ActivityController<HonorJourneyActivity> controller = Robolectric.buildActivity(HonorJourneyActivity.class, journey).create();
        HonorJourneyActivity activity = controller.get();
        HonorJourneyAdapter adapter = (HonorJourneyAdapter) ((RecyclerView) activity.findViewById(R.id.honor_list)).getAdapter();
        waitFor(() -> adapter.getItemCount() > 0);
        List<ChipsPathItem> items = journeyItems(adapter);
        int chips = profileChips();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cups == 6) {
                assertEquals(1, items.get(i).status); // reached, not yet claimed
                adapter.onItemClick(items.get(i), i);
            }
        }
        assertEquals(View.VISIBLE, redDot.getVisibility());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ad_reward") != null);
        AdRewardDialogFragment piece = (AdRewardDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ad_reward");
        assertEquals("道具卡碎片", piece.getArguments().getString(AdRewardDialogFragment.EXTRA_DESC));
        // its close (a click woven through the tracking aspect) closes it; its view comes with the started screen
        controller.start();
        piece.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(piece.isAdded());

        // the piece goes to its prize, so the profile's chips rise by it
        assertEquals(chips + 1, profileChips());

        // back on the tab, its header shows the cups the journey shows
        older.refresh();
        TextView cups = olderTab(tab).findViewById(R.id.cup_tv);
        String journeyCups = String.valueOf(items.get(0).curCup);
        waitFor(() -> journeyCups.equals(cups.getText().toString()));
        assertEquals(journeyCups, cups.getText().toString());
    }
}
