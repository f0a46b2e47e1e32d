/*
 * Shows the puzzle start card for one image and cup, taken from two parcelable extras, and opens
 * the puzzle screen when the card's status button is pressed. onCreate binds the card, sets up a
 * lucky-coin icon and records show events; tapping the icon fetches a reward amount from the
 * server under a loading dialog, then opens the lucky-coin dialog. The activity is the card's own
 * listener, so the card's callbacks close it, start the puzzle or forward to the host callback in
 * PixelPaintExpEntry.
 */
package com.daltedex.module_pixelpaint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.LuckyCoinDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.util.NetworkUtil;
import com.daltedex.module_pixelpaint.util.NotchUtils;
import com.daltedex.module_pixelpaint.util.RewardManager;
import com.daltedex.module_pixelpaint.util.Util;
import com.daltedex.module_pixelpaint.view.FancyCard;

import java.util.HashMap;
import java.util.Map;

public class FancyCardActivity extends BaseAppCompatActivity implements FancyCard.OnStatusBtnClickListener {
    private FancyCard mFancyCard;
    public static final String PARAM_DATA = "imageBean";
    private static final String PARAM_CUP_BEAN = "PARAM_CUP_BEAN";
    private ImageView ivLuckyCoin;

    /**
     * Both stay null when the launching intent lacks the extra; onCreate then skips binding and
     * the game-page record.
     */
    private ImageModel mBean;
    private CupBean cupBean;
    private AdLoadingDialog mLoadingDialog;

    /**
     * Does nothing when the context is not alive; the NEW_TASK flag lets a non-activity context
     * launch this screen.
     */
    public static void start(Context context, ImageModel imageBean, CupBean cupBean) {
        if (!Util.activityIsAlive(context)) {
            return;
        }
        Intent intent = new Intent(context, FancyCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_DATA, imageBean);
        intent.putExtra(PARAM_CUP_BEAN, cupBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchUtils.fitsNotchScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_fancy_card);

        if (getIntent() != null) {
            mBean = getIntent().getParcelableExtra(PARAM_DATA);
            cupBean = getIntent().getParcelableExtra(PARAM_CUP_BEAN);
        }

        mFancyCard = findViewById(R.id.fancy);
        // The background is set before binding, so it is applied even when binding is skipped.
        mFancyCard.findViewById(R.id.bg).setBackgroundResource(R.drawable.rich_card_bg);
        // Binding needs both extras; with either missing the card stays unbound but still gets the
        // click listener below.
        if (mBean != null && cupBean != null) {
            mFancyCard.bind(cupBean, mBean);
        }

        mFancyCard.setOnStatusBtnClickListener(this);

        initLuckyCoin();

        // The game page record below needs mBean, so it is skipped when PARAM_DATA is missing.
        StatRecorder.recordEvent("path_puzzle", "start_dialog_show");
        if (mBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("event", "start_dialog_show");
            params.put("game", "puzzle");
            // For a side of 3 pieces, misson is 3*3 = 9 and resource is 9*10*1000 = 90000.
            int resource = mBean.pieces() * mBean.pieces() * 10 * 1000;
            params.put("misson", mBean.pieces() * mBean.pieces());
            params.put("resource", resource);
            params.put("level", RewardManager.getInst().getCurrentLevel());
            int keyInt = PrefUtil.getKeyInt("puzzle_game_pass_failed_count", 0);
            // times is the stored failure count plus one, so 0 failures gives 1 and 2 gives 3; a
            // negative count also gives 1.
            params.put("times", keyInt > 0 ? keyInt + 1 : 1);
            StatRecorder.record("path_game_page", params);
        }

        // Only warns with a toast; the screen still opens while offline.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showMessage(this, "网络连接断开，本关奖励可能无法领取，请尽快恢复网络");
        }
    }

    /**
     * The click listener is attached even when the icon is hidden; visibility follows
     * LuckyCoinUtil for the current level and source "puzzle", and the show event is recorded only
     * when visible.
     */
    private void initLuckyCoin() {
        ivLuckyCoin = findViewById(R.id.iv_lucky_coin);
        ivLuckyCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("event", "lucky_icon_click");
                params.put("source", "puzzle");
                StatRecorder.record("path_lucky_red_pocket", params);
                getRewardInfo();
            }
        });
        if (LuckyCoinUtil.isCoinIconShow(RewardManager.getInst().getCurrentLevel(), "puzzle")) {
            ivLuckyCoin.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<>();
            params.put("event", "lucky_icon_show");
            params.put("source", "puzzle");
            StatRecorder.record("path_lucky_red_pocket", params);
        } else {
            ivLuckyCoin.setVisibility(View.GONE);
        }
    }

    /**
     * The loading dialog is dismissed in both callbacks before the coin dialog opens.
     */
    final void getRewardInfo() {
        showLoading();
        ApiSevice.getInstance().getRewardInfo("lucky_coins", new ApiSevice.ObserverCallBack<BaseResponse<SendCoins>>() {

            @Override
            public void onNext(BaseResponse<SendCoins> response) {
                dismissLoading();
                // Only resultCode 2000 with a non-null result uses the server amount; any other
                // response, like an error, falls back to 1800 coins without a coupon.
                if (response != null && response.resultCode == 2000 && response.result != null) {
                    startLuckyCoinDialog(response.result.coins, response.result.hasCoupon);
                } else {
                    startLuckyCoinDialog(1800, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                startLuckyCoinDialog(1800, false);
            }
        });
    }

    /**
     * Once the coins are taken the icon is hidden for the rest of this screen; closing the dialog
     * changes nothing.
     */
    private void startLuckyCoinDialog(int amount, boolean hasCoupon) {
        LuckyCoinDialog.show(amount, "puzzle", false, hasCoupon, getSupportFragmentManager(), new LuckyCoinDialog.OnActionListener() {
            @Override
            public void onGetSendCoins() {
                ivLuckyCoin.setVisibility(View.GONE);
            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it for later taps.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AdLoadingDialog(this);
        }
        mLoadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /**
     * Starts the puzzle with the image handed back by the card and the stored cupBean, then
     * finishes so this card is not left open behind the puzzle.
     */
    @Override
    public boolean onStatusBtnClick(int btnstatus, ImageModel image) {
        StatRecorder.recordEvent("path_puzzle", "start_dialog_button_click");
        PuzzleActivity.startActivity(this, image, cupBean);
        finish();
        return false;
    }

    @Override
    public void onClosebtn() {
        finish();
    }

    @Override
    public void onBackHome() {
        // Forwards to the host's coin click handler and records go_withdraw_click with the current
        // level; this screen stays open.
        PixelPaintExpEntry.onCoinClick();
        Map<String, Object> params = new HashMap<>();
        params.put("event", "go_withdraw_click");
        params.put("level", RewardManager.getInst().getCurrentLevel());
        StatRecorder.record("path_puzzle", params);
    }

    @Override
    public void onRewardClick() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Context getContext() {
        return this;
    }

    /**
     * Does not call super, so the back key leaves the activity open; it closes through onClosebtn
     * or the status button.
     */
    @Override
    public void onBackPressed() {
    }
}
