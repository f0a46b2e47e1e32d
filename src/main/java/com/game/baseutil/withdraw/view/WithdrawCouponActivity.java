/*
 * Activity that lists the user's withdraw coupons. It sets up the status bar, the layout and a
 * title bar with a back button, records a page-show event and fetches coupon data. The reply
 * decides what fills the container: the coupon list, a no-data page for a missing or empty list,
 * or an error page whose retry fetches again. Requests are tracked in a CompositeSubscription that
 * is cleared in onDestroy.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.pages.fragments.ErrorFragment;
import com.game.baseutil.pages.fragments.NoDataFragment;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的提现券页面
 */
public class WithdrawCouponActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CompositeSubscription subscriptions;


    public WithdrawCouponActivity() {
        // Created in the constructor, so it exists before onCreate starts the first request and
        // for every later retry.
        subscriptions = new CompositeSubscription();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil2.setStatusBar(this);
        // The layout supplies the title bar and the fragment container used below, so it must be
        // set before setupTitleBar and the first load.
        setContentView(R.layout.withdraw_frag_base);

        setupTitleBar();


        loadCouponInfo();


        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_coupon_page_show");
    }


    private void setupTitleBar() {
        final View titleBar = findViewById(R.id.func_bar);
        titleBar.setVisibility(View.VISIBLE);

        titleBar.findViewById(R.id.func_bar_back).setOnClickListener(this);


        ((TextView) titleBar.findViewById(R.id.func_bar_title)).setText("提现券");
    }

    private void showNoData() {
        // Replaces whatever the container holds, so a no-data page also takes the place of an
        // earlier error page.
        NoDataFragment noDataFragment = NoDataFragment.newInstance(this.getClass().getSimpleName(), "暂无提现券", R.drawable.withdraw_history_no_data);
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, noDataFragment);
    }


    private void showError() {
        // Retry is passed as a method reference. Each retry starts a new request, and its outcome
        // replaces this error page.
        ErrorFragment errorFragment = ErrorFragment.newInstance(this::retry);
        FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, errorFragment);
    }

    private void retry() {
        loadCouponInfo();
    }


    /**
     * 获取提现券信息
     */
    private void loadCouponInfo() {
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .getCouponInfo(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawCouponResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // In debug builds a network error shows mock coupon data instead of the
                        // error page.
                        if (BaseUtil.isDebugMode()) {
                            FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, WithdrawCouponFragment.newInstance(WithdrawCouponResult.mock()));
                            return;
                        }
                        showError();
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawCouponResult> o) {
                        handleResponse(o);
                    }


                    public void handleResponse(BaseResponse<WithdrawCouponResult> response) {
                        // Only result code 2000 counts as success. A null result with that code is
                        // treated as no data rather than as an error.
                        if (response == null || response.resultCode != 2000) {
                            showError();
                            return;
                        }


                        if (response.result != null) {
                            // A null list and an empty list both show the no-data page. Any
                            // non-empty list is handed whole to the coupon fragment.
                            if(response.result.list == null || response.result.list.size() == 0) {
                                // 显示界面没有数据
                                showNoData();
                            } else {

                                FragmentSwitcher.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, WithdrawCouponFragment.newInstance(response.result));

                            }

                        } else {
                            // 显示界面没有数据
                            showNoData();

                        }

                    }
                });

        // The subscription is kept and the set is cleared when this activity is destroyed.
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes pending requests before the activity is torn down, so no later reply swaps
        // fragments.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.func_bar_back:
                // The back arrow closes the activity.
                finish();
                break;

        }
    }
}
