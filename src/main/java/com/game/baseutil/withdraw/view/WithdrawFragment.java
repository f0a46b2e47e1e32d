/*
 * Shows the withdraw state from a WithdrawInfoModel and sends withdrawal requests. The model
 * arrives as JSON in the arguments, is parsed in onCreate, and can be replaced later through
 * updateData. bind redraws the balance, the coupon count and one amount button per offer, with the
 * small coupon offers first. onWithdrawClick runs its checks in a fixed order and either shows a
 * toast or dialog or calls requestWithdraw. A successful request updates the model in place,
 * rebinds and asks the host activity to fetch the status again. The remain methods let the host
 * choose the exit dialog from the current model.
 */
package com.game.baseutil.withdraw.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.download.GameCellUtil;
import com.daltedex.smartdialer.gamecenter.adapter.GameAdapter;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.AmountFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.WithdrawService;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.model.WithdrawResult;
import com.game.matrix_crazygame.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The withdraw page's content: the balance, the coupons, the amounts on offer and the withdraw
 * button. A withdrawal is asked for only when the balance, the coupons and the amount's wait
 * allow it; above the month's real-name limit the player is asked to verify first.
 */
public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Current data. bind reads it, and a successful request changes its cash and coupon count in
     * place.
     */
    private WithdrawInfoModel model;
    private int serverTime;
    /**
     * Either null or an element of amounts. refreshSelection compares by identity, so bind
     * re-points it at the matching new object after each rebuild.
     */
    private WithdrawInfoModel.ExchangeInfo selected;
    /**
     * amounts and amountViews are parallel: index i of one holds the offer and of the other its
     * button, and bind rebuilds both together.
     */
    private final List<WithdrawInfoModel.ExchangeInfo> amounts = new ArrayList<>();
    private final List<TextView> amountViews = new ArrayList<>();
    /**
     * Holds the withdraw request so onDestroyView can unsubscribe it and no callback reaches views
     * that are gone.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private TextView cashText;
    private TextView coinsText;
    private TextView couponText;
    private LinearLayout amountContainer;
    /**
     * True while a withdraw request is in flight. It blocks a second request from a repeated tap
     * or from the limit dialog.
     */
    private boolean requesting;

    /**
     * The model travels as JSON in the arguments, so it comes back when the system recreates the
     * fragment.
     */
    public static WithdrawFragment newInstance(WithdrawInfoModel model, int serverTime) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putString("model", new Gson().toJson(model));
        args.putInt("server_time", serverTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = new Gson().fromJson(getArguments().getString("model"), WithdrawInfoModel.class);
            serverTime = getArguments().getInt("server_time");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_fragment, container, false);
        cashText = view.findViewById(R.id.withdraw_cash);
        coinsText = view.findViewById(R.id.withdraw_coins);
        couponText = view.findViewById(R.id.withdraw_coupons);
        amountContainer = view.findViewById(R.id.withdraw_amounts);
        // The coupons line, the ranking entry and the withdraw button all go through onClick,
        // which tells them apart by view id.
        couponText.setOnClickListener(this);
        view.findViewById(R.id.withdraw_ranking).setOnClickListener(this);
        view.findViewById(R.id.withdraw_btn).setOnClickListener(this);
        // the games that earn more to withdraw (GameAdapter, its item layout get_withdraw_game_item)
        List<GameBodyCell> cells = GameBodyManager.getInstance().getGameBodyCells();
        // Without cells from the game body manager the game row stays hidden; its title is shown
        // only in this branch.
        if (cells != null) {
            RecyclerView games = view.findViewById(R.id.withdraw_games);
            games.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            GameAdapter adapter = new GameAdapter();
            adapter.setOnGameItemClickListener((position, cell, itemView) -> GameCellUtil.onGameCellClicked(getActivity(), cell));
            // The adapter gets a copy of the list, not the manager's own list object.
            adapter.refresh(new ArrayList<>(cells));
            games.setAdapter(adapter);
            view.findViewById(R.id.withdraw_games_title).setVisibility(View.VISIBLE);
        }
        // Runs after the views are found; bind does nothing while model is null.
        bind();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes a pending request but keeps the container usable if the view is
        // created again.
        subscriptions.clear();
    }

    /** New data from the page's fetch; the chosen amount stays chosen when it is still offered. */
    public void updateData(WithdrawInfoModel model, boolean resetSelection) {
        this.model = model;
        // Pass true when the old choice should not carry over; otherwise bind tries to keep it.
        if (resetSelection) {
            selected = null;
        }
        // cashText is set only in onCreateView. Before the view exists, only the model is stored,
        // and onCreateView shows it later.
        if (cashText != null) {
            bind();
        }
    }

    private void bind() {
        if (model == null) {
            return;
        }
        cashText.setText(String.format("%s元", AmountFormatter.format(model.cash)));
        coinsText.setText(String.format("金币 %d", model.coins));
        couponText.setText(String.format("提现券 %d张 >", model.couponNum));

        // The old choice is remembered by its amount and by whether it needs coupons, since the
        // same amount can appear in both lists; -1 stands for no earlier choice.
        int selectedAmount = selected == null ? -1 : selected.amount;
        boolean selectedSmall = selected != null && selected.needCouponNum > 0;
        amounts.clear();
        if (model.smallExchangeList != null) {
            amounts.addAll(model.smallExchangeList);
        }
        if (model.exchangeList != null) {
            amounts.addAll(model.exchangeList);
        }
        // Cleared so that only an object from the new list can become selected.
        selected = null;
        amountContainer.removeAllViews();
        amountViews.clear();
        LayoutInflater inflater = LayoutInflater.from(amountContainer.getContext());
        for (WithdrawInfoModel.ExchangeInfo info : amounts) {
            TextView item = (TextView) inflater.inflate(R.layout.withdraw_item_amount, amountContainer, false);
            String text = AmountFormatter.format(info.amount) + "元";
            // Offers that need coupons get a second line with the coupon count.
            if (info.needCouponNum > 0) {
                text += String.format("\n需%d张提现券", info.needCouponNum);
            }
            item.setText(text);
            // Each button's listener captures its own offer object.
            item.setOnClickListener(v -> select(info));
            amountContainer.addView(item);
            amountViews.add(item);
            // Example: with 30 chosen from the coupon list, a new 30 in the coupon list is picked,
            // not a 30 from the plain list. If several offers match, the last one wins.
            if (info.amount == selectedAmount && (info.needCouponNum > 0) == selectedSmall) {
                selected = info;
            }
        }
        // With no match, or nothing chosen before, the first offer is picked; that is a small
        // coupon offer whenever that list is not empty.
        if (selected == null && !amounts.isEmpty()) {
            selected = amounts.get(0);
        }
        refreshSelection();
    }

    private void select(WithdrawInfoModel.ExchangeInfo info) {
        selected = info;
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < amountViews.size(); i++) {
            // Identity, not amount, decides the highlight, so only the button of the very object
            // selected is marked.
            amountViews.get(i).setSelected(amounts.get(i) == selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped for all three targets.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.withdraw_coupons) {
            startActivity(new Intent(getActivity(), WithdrawCouponActivity.class));
        } else if (id == R.id.withdraw_ranking) {
            // Added with commitAllowingStateLoss, so a tap after the state is saved does not
            // throw, though the dialog may then be lost.
            getChildFragmentManager().beginTransaction().add(new WithdrawCoinRankingDialogFragment(), "coin_ranking")
                    .commitAllowingStateLoss();
        } else if (id == R.id.withdraw_btn) {
            onWithdrawClick();
        }
    }

    /** Checks the chosen amount against the balance and the rules, then asks for it. */
    private void onWithdrawClick() {
        // With no data or no offer there is nothing to withdraw.
        if (model == null || selected == null) {
            return;
        }
        // Recorded before the checks, so taps that fail a check are counted too.
        StatRecorder.record("Path_withdraw_cash", "withdraw_button_click", selected.amount);
        // The checks run in this order and the first failure stops the rest: status, balance,
        // coupons, wait, then the monthly limit.
        if (model.status != 1) {
            ToastUtil.showMessageInCenter(getContext(), "账号暂不能提现，请稍后再试～");
            return;
        }
        // Example: with cash of 50 and an amount of 100 cents, the toast names the 50-cent
        // shortfall formatted as yuan.
        if (selected.amount > model.cash) {
            ToastUtil.showMessageInCenter(getContext(), String.format("余额不足，还差%s元，再玩一会儿吧～",
                    AmountFormatter.format(selected.amount - model.cash)));
            return;
        }
        // Example: needing 3 coupons with 1 held, the toast says 2 are missing.
        if (selected.needCouponNum > model.couponNum) {
            ToastUtil.showMessageInCenter(getContext(), String.format("提现券不足，还差%d张～",
                    selected.needCouponNum - model.couponNum));
            return;
        }
        if (selected.leftSeconds > 0) {
            // leftSeconds is turned into milliseconds for the countdown, so 90 becomes 90000.
            WithdrawCountDownDialogFragment.newInstance(selected.leftSeconds * 1000L)
                    .show(getChildFragmentManager(), "withdraw_count_down");
            return;
        }
        // A limit of 0 turns this check off, and a stored certified flag skips it. Example: limit
        // 80000, withdrawn 75000 and amount 10000 give 85000, which is above the limit, so the
        // hint is shown instead of the request.
        if (model.monthLimit > 0 && model.monthWithdrawn + selected.amount > model.monthLimit
                && !PrefUtil.getKeyBoolean("key_withdraw_certified", false)) {
            showLimitHint(selected);
            return;
        }
        requestWithdraw(selected);
    }

    /** Above the month's limit: verify (right) or go on without (left). */
    private void showLimitHint(final WithdrawInfoModel.ExchangeInfo info) {
        // Both dialogs get the month's total including this amount, and the limit, as yuan text.
        WithdrawCertificationHintDialogFragment2 dialog = WithdrawCertificationHintDialogFragment2.newInstance(1,
                AmountFormatter.format(model.monthWithdrawn + info.amount), AmountFormatter.format(model.monthLimit));
        dialog.setListener(new WithdrawDialogListener() {
            // Closing sends nothing.
            @Override
            public void onCloseClick() {
            }

            @Override
            public void onConfirmClick() {
                // Confirm and the left button both go ahead with the request; the requesting flag
                // keeps a repeat from sending twice.
                requestWithdraw(info);
            }

            @Override
            public void onLeftClick() {
                requestWithdraw(info);
            }

            @Override
            public void onRightClick() {
                // The right button opens the verification dialog and sends no request.
                WithdrawCertificationHintDialogFragment certify = WithdrawCertificationHintDialogFragment.newInstance(0,
                        AmountFormatter.format(model.monthWithdrawn + info.amount), AmountFormatter.format(model.monthLimit));
                certify.show(getChildFragmentManager(), "withdraw_certification");
            }
        });
        dialog.show(getChildFragmentManager(), "withdraw_certification_hint");
    }

    private void requestWithdraw(WithdrawInfoModel.ExchangeInfo info) {
        // A second call while a request is pending is ignored.
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, Object> body = new HashMap<>();
        // Both the amount in cents and the coupon count are sent.
        body.put("amount", info.amount);
        body.put("need_coupon_num", info.needCouponNum);
        // The call runs on an IO thread and its result is delivered on the main thread, where the
        // views are touched.
        subscriptions.add(NetHandler.createService(WithdrawService.class)
                .requestWithdraw(AccountUtil.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared on both error and answer so the button works again; onCompleted
                        // leaves it alone.
                        requesting = false;
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawResult> response) {
                        requesting = false;
                        // Success needs result code 2000 and a result body. Anything else shows
                        // the server's message, or a generic one when there is none.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            // The local model is patched so the page updates at once, and bind
                            // keeps the chosen amount; the host activity is then asked to fetch
                            // the status again.
                            model.cash = response.result.cash;
                            model.couponNum = response.result.couponNum;
                            bind();
                            ToastUtil.showMessageInCenter(getContext(),
                                    String.format("提现%s元申请成功，请留意到账～", AmountFormatter.format(info.amount)));
                            if (getActivity() instanceof WithdrawActivity) {
                                ((WithdrawActivity) getActivity()).fetchWithdrawStatus();
                            }
                        } else {
                            ToastUtil.showMessageInCenter(getContext(), response != null && response.errMsg != null
                                    ? response.errMsg : "提现失败，请稍候重试～");
                        }
                    }
                }));
    }

    /** Leaving with enough for the smallest amount: remind of that amount. */
    public boolean shouldShowAmountRemain() {
        // Example: cash of 50 with offers of 30 and 100 gives a smallest of 30, which is within
        // the balance, so the result is true. With no offers, smallestAmount is Integer.MAX_VALUE
        // and this is false. amounts is filled only by bind, so it is also false before the view
        // is built.
        return model != null && model.status == 1 && getRemainAmount() > 0 && smallestAmount() <= model.cash;
    }

    public int getRemainAmount() {
        // Raw cash in cents, or 0 when there is no model.
        return model == null ? 0 : model.cash;
    }

    public boolean shouldShowNormalRemain() {
        // The two remain checks never both hold, and with no model neither does.
        return model != null && !shouldShowAmountRemain();
    }

    private int smallestAmount() {
        // Starts at Integer.MAX_VALUE, so an empty list yields that value.
        int smallest = Integer.MAX_VALUE;
        for (WithdrawInfoModel.ExchangeInfo info : amounts) {
            smallest = Math.min(smallest, info.amount);
        }
        return smallest;
    }
}
