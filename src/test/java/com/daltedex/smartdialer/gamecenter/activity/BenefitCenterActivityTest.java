/*
 * These Robolectric tests drive the benefit center end to end against LocalServer. The first
 * starts from the home tab's reward entry and lays out the prize list. It then clicks a collecting
 * prize, a full prize's progress bar, the details link and the rules button, checking each intent
 * they start. The second points the server at an address that fails, expects the error page, then
 * restarts the server and pauses and resumes the activity so the prizes load. Both tests use
 * laidOutPrizes to get a list whose rows exist as child views.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.fragment.ErrorFragment;
import com.daltedex.smartdialer.gamecenter.fragment.PrizeRecycleFragment;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BenefitCenterActivityTest {

    /**
     * Waits for the prize fragment and drains the main looper so its view and adapter are in
     * place. It then measures and lays out the RecyclerView by hand, because rows only become
     * child views during layout and getChildAt would otherwise return null. The exact 1080 by
     * 10000 size is tall enough to lay out the rows the tests index into.
     */
    private static RecyclerView laidOutPrizes(BenefitCenterActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame) != null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame);
        RecyclerView list = fragment.getView().findViewById(R.id.prize_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /**
     * Throws a ClassCastException if the id is not a TextView and a NullPointerException if it is
     * absent, so a missing row field fails the test at once.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The home tab's prize entry opens the center: the coin cell, then the prize cells; a prize still
     *  collecting shows its pieces, a full one's bar opens the exchange form, "详情" the asset details
     *  and the rules button the rules page. */
    @Test
    public void theHomeTabsPrizeEntryOpensTheCenterWhosePrizesDetailsAndRulesLeadOn() throws Exception {
        TPDTabActivity tab = startHomeTab().get();
        tab.findViewById(R.id.iv_reward_entry).performClick();
        // getNextStartedActivity removes the intent from the queue. The same intent, extras
        // included, builds the activity so it starts as if the click had launched it.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(BenefitCenterActivity.class.getName(), intent.getComponent().getClassName());
        BenefitCenterActivity activity = Robolectric.buildActivity(BenefitCenterActivity.class, intent).setup().get();
        RecyclerView list = laidOutPrizes(activity);
        // the coin red packet cell, then one cell per prize of the server's prize_list
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("金币红包", text(list.getChildAt(0), R.id.title));
        // The loading container is hidden once the prize fragment has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container_frame).getVisibility());

        // Position 0 is the coin cell, so child 2 is the second prize of the server's list.
        View collecting = list.getChildAt(2);
        assertEquals("iPhone11", text(collecting, R.id.title));
        // Called before every click so the screens' repeat-click guard does not swallow a click
        // that follows another one closely.
        resetClickGuards();
        collecting.performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("iPhone11", text(result.getWindow().getDecorView(), R.id.prize_result_title));
        assertTrue(text(result.getWindow().getDecorView(), R.id.prize_result_count).startsWith("已收集"));
        // For a prize still collecting, the result dialog's action button leads back to the home
        // tab activity.
        result.findViewById(R.id.prize_result_action).performClick();
        assertEquals(TPDTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Lays the list out again after the dialog round trip so the child views read here are
        // current.
        View full = laidOutPrizes(activity).getChildAt(5);
        assertEquals("天猫精灵", text(full, R.id.title));
        resetClickGuards();
        full.findViewById(R.id.progress_bar).performClick();
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrizeExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        // 7 is the server's id for this prize; the default of 0 would mean the extra was missing.
        assertEquals(7, exchange.getIntExtra("prizeId", 0));

        resetClickGuards();
        activity.findViewById(R.id.tv_details).performClick();
        assertEquals(AssetDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        resetClickGuards();
        activity.findViewById(R.id.rule_btn).performClick();
        // The rules page is started through the application context, so its intent is queued on
        // the application's shadow and not the activity's.
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(activity.getString(R.string.lottery_rules), rules.getStringExtra("target_forward_url"));
    }

    /** With the server down the error page shows; coming back to the screen once it is up loads the
     *  prizes over it. */
    @Test
    public void withTheServerDownTheErrorPageShowsAndComingBackLoadsThePrizes() throws Exception {
        LocalServer.start();
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1");
        ActivityController<BenefitCenterActivity> controller = Robolectric.buildActivity(BenefitCenterActivity.class).setup();
        BenefitCenterActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorFragment));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorFragment));
        // The error page sits in the loading container, which therefore stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_container_frame).getVisibility());
        // the loading page due after 2 seconds does not cover the error page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.loading_container_frame) instanceof ErrorFragment);

        // Restarting the server points the app back at it. pause().resume() then runs onResume
        // again, which is what reloads the prizes over the error page.
        LocalServer.start();
        controller.pause().resume();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.prize_container_frame) instanceof PrizeRecycleFragment);
        assertEquals(7, laidOutPrizes(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container_frame).getVisibility());
    }
}
