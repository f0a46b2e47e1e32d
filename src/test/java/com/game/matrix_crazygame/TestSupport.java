package com.game.matrix_crazygame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.smartdialer.gamecenter.InspireHomeFragment;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.retrofit.service.ChipsPathItem;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.honor.HonorJourneyAdapter;
import com.game.idiomhero.net.SignService;
import com.game.matrix_crazygame.server.LocalServer;
import com.game.matrix_crazygame.server.MediationApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting while the main looper runs, clearing the static click guards and
 *  the dialog queue, starting the home tab, and the user's taps there that several jobs start from. */
public final class TestSupport {

    /** Sleeps 50 ms and idles the main looper, up to 200 rounds, until `done`; returns `done`. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 200);
    }

    /**
     * Checks before each sleep and once more after the last round, so rounds = 0 still evaluates
     * done. Callers that ignore the result rely on a later assertion.
     */
    public static boolean waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep lets the local server's threads answer; idle() then runs what they posted
            // to the paused main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The guards keep their last click time in static state while Robolectric's clock restarts each test. */
    public static void resetClickGuards() throws Exception {
        // Static field, so setLong takes null as the instance.
        Field last = ClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // This guard keeps its time on the singleton instance, not in a static field.
        last = FastClickUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(FastClickUtils.getInstance(), 0L);
    }

    /** The home tab as the app shows it after the launcher's privacy consent: TPDTabActivity with
     *  InspireHomeFragment in its container, for a logged-in user who finished the new-user guide and
     *  has seen today's sign-in and the withdraw-coupon hint (so the dialog queue has nothing to show),
     *  with no newer version on the upgrade server; returned once the upgrade check has answered. */
    public static ActivityController<TPDTabActivity> startHomeTab() throws Exception {
        LocalServer.start();
        UserPrivacyManager.getInstance().agree(RuntimeEnvironment.getApplication());
        // Each key below skips one screen that would otherwise take the home tab first.
        PrefEssentialUtil.setKey("account_logged", true);
        for (String key : new String[]{"key_home_page_has_show_guide_step_1", "key_home_page_has_show_guide_step_2",
                "key_home_page_has_show_guide_step_3", "key_home_page_has_show_guide_step_4", "key_has_guide_finished"}) {
            PrefEssentialUtil.setKey(key, true);
        }
        // Today's sign-in dialog counts as already shown.
        PrefUtil.setKey("key_last_show_sign_dialog_time", System.currentTimeMillis());
        PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", true);
        // Earlier tests may have left dialogs queued that would keep isDialogShow true.
        resetDialogQueue();
        MediationApi.setLatestVersionCode(6703); // the app's own version: nothing to offer
        try {
            ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
            // the queue is marked busy until the upgrade check answers
            waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof InspireHomeFragment
                    && !DialogManager.getInstance().isDialogShow());
            return controller;
        } finally {
            // Set back to 6704 whether setup succeeds or throws.
            MediationApi.setLatestVersionCode(6704);
        }
    }

    /** Taps the home grid's card of the game with this launch mode, as the user does; returns what it started. */
    public static Intent tapGameCard(TPDTabActivity home, String launchMode) throws Exception {
        RecyclerView grid = home.findViewById(R.id.rv_game_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // An unlaid RecyclerView has no view holders, and findViewHolderForAdapterPosition gives
        // null. A 1080x1920 layout binds the cards on that first screen.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        List<GameBodyCell> cells = GameBodyManager.getInstance().getGameBodyCells();
        // No break: every cell with this launch mode is tapped, and the first started activity is
        // returned.
        for (int i = 0; i < cells.size(); i++) {
            if (launchMode.equals(cells.get(i).launchMode)) {
                // Without this, the guards could drop a tap that follows an earlier one too soon.
                resetClickGuards();
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_root).performClick();
            }
        }
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Signs in for the first day from the home tab's header: its sign entry once the sign-in info
     *  has come (its badge shows), then the day's cell; returns the result dialog. */
    public static DialogFragment signInFromTheHeader(TPDTabActivity tab) throws Exception {
        // The sign dialogs are added to the home fragment's child manager, not the activity's.
        FragmentManager fm = tab.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager();
        // The badge shows once the sign-in info has arrived; tapping earlier finds no info.
        waitFor(() -> tab.findViewById(R.id.iv_sign_entry_tip).getVisibility() == View.VISIBLE);
        resetClickGuards();
        tab.findViewById(R.id.iv_sign_entry).performClick();
        // Idling adds the dialog fragment so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) fm.findFragmentByTag("sign_dialog")).getView().findViewById(R.id.day1).performClick();
        waitFor(() -> fm.findFragmentByTag("sign_result") != null);
        return (DialogFragment) fm.findFragmentByTag("sign_result");
    }

    /** Passes the idiom levels 1..count through the game's own service, as the game does when a level
     *  ends; each passed level adds a cup. */
    public static void passIdiomLevels(int count) {
        for (int level = 1; level <= count; level++) {
            Map<String, Object> body = new HashMap<>();
            body.put("game_type", "idiom_master");
            body.put("mission", level);
            // Time is in seconds. toBlocking().first() waits for the server's answer, so the cups
            // are counted before the caller goes on.
            NetHandler.createService(SignService.class)
                    .passLevelNotReward(AccountUtil.getAuthToken(), System.currentTimeMillis() / 1000, "v3.5", body)
                    .toBlocking().first();
        }
    }

    /** The milestones the honor journey's list shows. */
    @SuppressWarnings("unchecked")
    public static List<ChipsPathItem> journeyItems(RecyclerView.Adapter<?> adapter) throws Exception {
        // Reads the adapter's private field by name; renaming "items" breaks every caller.
        Field field = HonorJourneyAdapter.class.getDeclaredField("items");
        field.setAccessible(true);
        return (List<ChipsPathItem>) field.get(adapter);
    }

    /** The queue is a singleton: sources and dialogs a test before left in it are dropped. */
    private static void resetDialogQueue() throws Exception {
        DialogManager manager = DialogManager.getInstance();
        // Both collections are cleared before dismiss(), so nothing queued can be shown next.
        for (String name : new String[]{"dialogSources", "mDialogList"}) {
            Field field = DialogManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Collection<?>) field.get(manager)).clear();
        }
        manager.dismiss();
    }
}
