package com.game.baseutil.withdraw.view;

import static com.game.matrix_crazygame.TestSupport.resetClickGuards;
import static com.game.matrix_crazygame.TestSupport.startHomeTab;
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.baseutil.withdraw.AmountFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.WithdrawEditAlipayActivity;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.WithdrawStatusHelper;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.idiomhero.crosswords.GamePlayActivity;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The withdraw page from the header's cash, with the balance and the once-a-day stay reminder. The
 * withdraw button: an amount within the balance is asked for and the balance shown drops by it; one
 * still waiting shows its count-down; one above the balance is refused with the page's message. The
 * coin ranking's join leads to the user info, whose cropped avatar is uploaded and saved. The
 * real-name page keeps what it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest {

    private static WithdrawInfoModel status() {
        return NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), WithdrawStatusHelper.getQueryParam())
                .toBlocking().first().result;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static WithdrawFragment content(WithdrawActivity page) throws InterruptedException {
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WithdrawFragment);
        return (WithdrawFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The withdraw page's content once loaded. */
    private static WithdrawFragment openPage() throws Exception {
        return content(Robolectric.buildActivity(WithdrawActivity.class).setup().get());
    }

    /** Taps the amount at `index` (the small amount first, then 1, 5, 20 and 50元), then the withdraw button. */
    private static void withdraw(WithdrawFragment fragment, int index) throws Exception {
        resetClickGuards();
        ((ViewGroup) fragment.getView().findViewById(R.id.withdraw_amounts)).getChildAt(index).performClick();
        fragment.getView().findViewById(R.id.withdraw_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time a count-down dialog shows, in seconds. */
    private static int shownSeconds(View countDown) {
        return Integer.parseInt(text(countDown, R.id.tv_cd_hour)) * 3600 + Integer.parseInt(text(countDown, R.id.tv_cd_minute)) * 60
                + Integer.parseInt(text(countDown, R.id.tv_cd_second));
    }

    @Test
    public void theHeadersCashOpensThePageWithTheBalanceAndItsGamesAndLeavingAsksToStayOnceADay() throws Exception {
        TPDTabActivity home = startHomeTab().get();
        assertTrue(waitFor(() -> GameBodyManager.getInstance().getGameBodyCells() != null)); // the home tab's game list
        resetClickGuards();
        home.findViewById(R.id.cash_container).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), open.getComponent().getClassName());

        WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        WithdrawFragment fragment = content(page);
        assertEquals(AmountFormatter.format(status().cash) + "元", text(fragment.getView(), R.id.withdraw_cash));
        // the games that earn more (GameAdapter): a tap on the idiom game opens its level
        RecyclerView games = fragment.getView().findViewById(R.id.withdraw_games);
        games.measure(1080, 400);
        games.layout(0, 0, 1080, 400);
        List<GameBodyCell> cells = GameBodyManager.getInstance().getGameBodyCells();
        assertEquals(cells.size(), games.getAdapter().getItemCount());
        for (int i = 0; i < cells.size(); i++) {
            if ("idiom_master".equals(cells.get(i).code)) {
                games.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_game).performClick();
            }
        }
        assertEquals(GamePlayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment remain = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("exit_remain");
        assertNotNull(remain);
        assertFalse(page.isFinishing());
        remain.dismiss();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The small amount (chosen first) is paid out and the balance shown drops by it; asked for again
     *  on the next visit, it shows its day-long count-down, ticking each second. */
    @Test
    public void theSmallAmountIsPaidOutThenShowsItsCountDownTickingEachSecond() throws Exception {
        LocalServer.start();
        WithdrawFragment fragment = openPage();
        int before = status().cash;
        withdraw(fragment, 0);
        TextView cash = fragment.getView().findViewById(R.id.withdraw_cash);
        waitFor(() -> (AmountFormatter.format(before - 30) + "元").equals(cash.getText().toString()));
        assertEquals(AmountFormatter.format(before - 30) + "元", cash.getText().toString());
        assertEquals(before - 30, status().cash);

        WithdrawFragment again = openPage();
        withdraw(again, 0);
        View countDown = ((DialogFragment) again.getChildFragmentManager().findFragmentByTag("withdraw_count_down")).getView();
        int left = shownSeconds(countDown);
        assertTrue(String.valueOf(left), left > 24 * 3600 - 10 && left <= 24 * 3600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left - 2, shownSeconds(countDown));
    }

    @Test
    public void joiningTheCoinRankingLeadsToTheUserInfoWhoseCroppedAvatarIsSaved() throws Exception {
        LocalServer.start();
        WithdrawActivity page = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        WithdrawFragment fragment = content(page);
        resetClickGuards();
        fragment.getView().findViewById(R.id.withdraw_ranking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ranking = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("coin_ranking")).getView();
        waitFor(() -> text(ranking, R.id.tv_username_first).equals("成语达人"));
        assertEquals("成语达人", text(ranking, R.id.tv_username_first));

        resetClickGuards();
        ranking.findViewById(R.id.rl_join).performClick();
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("WithdrawEditUserInfoDialogFragment") != null);
        assertTrue(NetHandler.createService(GameCenterService.class).getWithdrawCoinRankingInfo(AccountUtil.getAuthToken(), "")
                .toBlocking().first().result.joined);
        DialogFragment edit = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("WithdrawEditUserInfoDialogFragment");
        // it opens with the user's own nick
        assertEquals(NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v2")
                .toBlocking().first().result.nick, text(edit.getView(), R.id.edit_user_name));
        edit.getView().findViewById(R.id.edit_user_avatar).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);

        // the cropper hands back its square cut of the picked picture
        File croppedFile = new File(page.getCacheDir(), "cropped.jpg");
        Files.write(croppedFile.toPath(), new byte[]{1, 2, 3});
        Uri cropped = Uri.fromFile(croppedFile);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(cropped, null)));
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("WithdrawEditUserInfoDialogFragment") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("WithdrawEditUserInfoDialogFragment"));
        // the profile keeps the uploaded picture's address, where the picture itself can be had
        String picture = NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(), "v2").toBlocking().first().result.profilePic;
        assertTrue(picture, picture.startsWith("http://oss.aliyuncs.com/"));
        try (Response stored = new OkHttpClient.Builder().addInterceptor(LocalServer.redirect()).build()
                .newCall(new Request.Builder().url(picture).build()).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3}, stored.body().bytes());
        }
    }

    /** The real-name page keeps the name and the ID number it saved, and shows both when opened again. */
    @Test
    public void theRealNamePageKeepsTheNameAndTheIdNumberItSaved() {
        WithdrawEditAlipayActivity page = Robolectric.buildActivity(WithdrawEditAlipayActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_account_name)).setText("张三");
        ((EditText) page.findViewById(R.id.edit_account_id)).setText("11010519491231002X");
        page.findViewById(R.id.edit_account_save).performClick();
        assertTrue(page.isFinishing());
        View again = Robolectric.buildActivity(WithdrawEditAlipayActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("张三", text(again, R.id.edit_account_name));
        assertEquals("11010519491231002X", text(again, R.id.edit_account_id));
    }

    /** An amount above the balance (50元 of 12.5元) is refused with the page's message. */
    @Test
    public void anAmountAboveTheBalanceShowsTheMessage() throws Exception {
        LocalServer.start();
        WithdrawFragment fragment = openPage();
        withdraw(fragment, 4);
        assertEquals("余额不足，还差37.5元，再玩一会儿吧～", ShadowToast.getTextOfLatestToast());
        assertEquals(1250, status().cash);
    }
}
