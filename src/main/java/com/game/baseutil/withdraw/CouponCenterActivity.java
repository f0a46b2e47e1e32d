/*
 * Shows the player's withdraw-coupon count and a WithdrawTaskFragment built from coupon-center
 * data fetched with the account's token. The first successful load replaces the loading
 * placeholder with the fragment. Later loads only update the count and the existing fragment; they
 * come from onResume when flagged, from the fragment's refresh callback, or after the wheel
 * dialog. A failed load shows the error page with a retry only while no fragment exists, so a
 * later error keeps the old content. Every request is held in one CompositeSubscription, which is
 * cleared on destroy.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.gamecenter.fragment.LoadingFragment;
import com.daltedex.smartdialer.gamecenter.fragment.WheelPanDialogFragment;
import com.daltedex.smartdialer.gamecenter.fragment.WithdrawTaskFragment;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.withdraw.model.CouponCenterDataBean;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The coupon center: the player's coupons and the tasks that win more (WithdrawTaskFragment);
 * links to "my coupons" and to the withdraw page. Reloads on return when a task asked for it.
 */
public class CouponCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds every load's subscription, so clearing it in onDestroy unsubscribes whatever is still
     * in flight.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null until the first successful load; whether it is set decides if a result creates or
     * refreshes the fragment, and if an error shows the error page.
     */
    private WithdrawTaskFragment taskFragment;
    private TextView couponCount;
    /**
     * Set through the public setNeedRefresh and used up once, by the next onResume.
     */
    private boolean needRefresh;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CouponCenterActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK; Android
        // throws without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.setStatusBar(this);
        setContentView(R.layout.coupon_center_activity);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("领券中心");
        TextView right = funcBar.findViewById(R.id.func_bar_right);
        right.setVisibility(View.VISIBLE);
        right.setText("我的提现券");
        right.setOnClickListener(this);
        couponCount = findViewById(R.id.coupon_center_count);
        findViewById(R.id.coupon_center_withdraw).setOnClickListener(this);
        findViewById(R.id.coupon_center_wheel).setOnClickListener(this);
        StatRecorder.recordEvent("path_coupon_center", "coupon_center_show");
        // The loading page fills the container until the first load answers.
        FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container, LoadingFragment.newInstance());
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before loading, so a second resume while the request runs does not start
            // another.
            needRefresh = false;
            load();
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void refreshCouponInfo() {
        load();
    }

    private void load() {
        // Each call adds its own request; the result comes back on the main thread, since the
        // views are touched there.
        subscriptions.add(NetHandler.createService(WithdrawService.class)
                .getCouponCenterInfo(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CouponCenterDataBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (taskFragment == null) {
                            FragmentSwitcher.showPlaceholder(getSupportFragmentManager(), R.id.fragment_container,
                                    ErrorFragment.newInstance(() -> load()));
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<CouponCenterDataBean> response) {
                        // Only resultCode 2000 with a non-null result counts as success; anything
                        // else takes the error path with a null throwable, which onError does not
                        // read.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            onError(null);
                            return;
                        }
                        // The count is written on every success, refreshes included.
                        couponCount.setText(String.format("我的提现券：%d张", response.result.couponNum));
                        if (taskFragment == null) {
                            taskFragment = WithdrawTaskFragment.newInstance(response.result);
                            taskFragment.setOnActionListener(new WithdrawTaskFragment.OnActionListener() {
                                @Override
                                public void onLayoutReady() {
                                }

                                @Override
                                public void onRefreshBaseData() {
                                    // The fragment can ask for new data; the answer reaches it
                                    // through refresh, because taskFragment is then set.
                                    load();
                                }
                            });
                            FragmentSwitcher.showContent(getSupportFragmentManager(), R.id.fragment_container, taskFragment);
                        } else {
                            taskFragment.refresh(response.result);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.func_bar_back) {
            finish();
        } else if (id == R.id.func_bar_right) {
            startActivity(new Intent(this, WithdrawCouponActivity.class));
        } else if (id == R.id.coupon_center_withdraw) {
            WithdrawActivity.start(this);
        } else if (id == R.id.coupon_center_wheel) {
            WheelPanDialogFragment wheel = WheelPanDialogFragment.newInstance();
            // When the wheel dialog reports back, the count and tasks are loaded again.
            wheel.setListener(this::refreshCouponInfo);
            wheel.show(getSupportFragmentManager(), "wheel_pan");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }
}
