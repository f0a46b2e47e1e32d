/*
 * Shows a dialog with the coin ranking. Once the view exists, it fetches ranking data over the
 * network and uses the reply to fill the top-three slots, the current user's own row and the join
 * button. A failed or unusable reply shows a toast and closes the dialog. Tapping join requests a
 * withdraw coupon unless the reply said the user already joined. On success the edit-info dialog
 * opens and this one closes; on failure there is only a toast. Every request goes into one
 * CompositeSubscription, which is cleared when the view is destroyed so that later replies are not
 * delivered.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.GlideRoundTransform;
import com.game.baseutil.withdraw.model.WithdrawCoinRankingInfoBean;
import com.game.baseutil.withdraw.model.WithdrawCoinRankingUserBean;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 金币排行榜的弹窗
 * 包括： 未参与提现，未参与排行榜，排名全正常状态，排名100名以外状态
 */
public class WithdrawCoinRankingDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Holds every network request started here. It is created in onViewCreated and cleared in
     * onDestroyView, so it is null until the view exists.
     */
    private CompositeSubscription subscriptions;
    private RelativeLayout joinLayout;
    private TextView joinText;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView firstCoins;
    private TextView secondCoins;
    private TextView thirdCoins;
    private TextView myRankingStatus;
    private ImageView myRankingIcon;
    private TextView myRankingNum;
    private ImageView myIcon;
    private TextView myName;
    private TextView myCoins;
    private RelativeLayout myRankTitle;
    /**
     * Copied from the last ranking reply, and the join click is ignored while it is true. It stays
     * false until a reply has been shown, so before that the join button acts as not joined.
     */
    private boolean joined;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; the
     * dialog takes no arguments.
     */
    public WithdrawCoinRankingDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        return inflater.inflate(R.layout.withdraw_dialog_coin_ranking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Back press cannot close the dialog. Only the close icon, a loading failure or a
        // successful coupon request dismiss it.
        setCancelable(false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        joinLayout = view.findViewById(R.id.rl_join);
        joinLayout.setOnClickListener(this);
        joinText = view.findViewById(R.id.tv_join);
        firstIcon = view.findViewById(R.id.iv_user_icon_first);
        secondIcon = view.findViewById(R.id.iv_user_icon_second);
        thirdIcon = view.findViewById(R.id.iv_user_icon_third);
        firstName = view.findViewById(R.id.tv_username_first);
        secondName = view.findViewById(R.id.tv_username_second);
        thirdName = view.findViewById(R.id.tv_username_third);
        firstCoins = view.findViewById(R.id.tv_coins_first);
        secondCoins = view.findViewById(R.id.tv_coins_second);
        thirdCoins = view.findViewById(R.id.tv_coins_third);
        myRankingStatus = view.findViewById(R.id.tv_my_ranking_status);
        myRankingIcon = view.findViewById(R.id.iv_my_ranking_icon);
        myRankingNum = view.findViewById(R.id.tv_my_ranking_num);
        myIcon = view.findViewById(R.id.iv_user_icon_me);
        myName = view.findViewById(R.id.tv_username_me);
        myCoins = view.findViewById(R.id.tv_coins_me);
        myRankTitle = view.findViewById(R.id.rl_my_rank_title);

        // The set must exist before loadRankingInfo adds to it. All view fields are bound above
        // because showRankingInfo writes to them as soon as a reply arrives.
        subscriptions = new CompositeSubscription();

        loadRankingInfo();
    }


    private void loadRankingInfo() {
        // Fetches ranking data for the current auth token, with an empty second argument. The
        // reply is observed on the main thread so the handlers can touch views. A transport error
        // and an unusable reply both end in showError(true), which closes the dialog.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getWithdrawCoinRankingInfo(AccountUtil.getAuthToken(), "")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawCoinRankingInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(true);
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawCoinRankingInfoBean> o) {
                        handleResponse(o);
                    }

                    public void handleResponse(BaseResponse<WithdrawCoinRankingInfoBean> response) {
                        // A reply is usable only when it exists, its result code is 2000 and it
                        // carries a result. Anything else counts as a failure, for example code
                        // 2000 with a null result.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            showError(true);
                            return;
                        }
                        showRankingInfo(response.result);
                    }
                });

        subscriptions.add(subscription);
    }


    /**
     * The flag decides whether the dialog closes after the toast: ranking failures pass true, and
     * coupon failures pass false so the user can tap join again. Without a context the toast is
     * skipped, but dismissal still happens.
     */
    private void showError(boolean dismissed) {
        if (this.getContext() != null) {
            ToastUtil.showMessage(this.getContext(), this.getString(R.string.withdraw_coin_ranking_network_error));
        }
        if (dismissed) {
            dismissAllowingStateLoss();
        }
    }

    private void showRankingInfo(WithdrawCoinRankingInfoBean info) {

        // The top-three slots are filled only when the list has at least three entries. With two
        // or fewer, all three slots keep their layout defaults, and entries after the third are
        // never shown here.
        if (info.rank_list != null && info.rank_list.size() >= 3) {
            final WithdrawCoinRankingUserBean firstUserBean = info.rank_list.get(0);
            final WithdrawCoinRankingUserBean secondUserBean = info.rank_list.get(1);
            final WithdrawCoinRankingUserBean thirdUserBean = info.rank_list.get(2);

            // A null entry leaves only its own slot untouched. Avatars load through a rounding
            // transform, and coins are shown as a plain number.
            if (firstUserBean != null) {
                Glide.with(this).load(firstUserBean.profile_picture).transform(new GlideRoundTransform(getContext(), 360)).into(firstIcon);
                firstName.setText(firstUserBean.nick_name);
                firstCoins.setText(String.valueOf(firstUserBean.coins));
            }

            if (secondUserBean != null) {
                Glide.with(this).load(secondUserBean.profile_picture).transform(new GlideRoundTransform(getContext(), 360)).into(secondIcon);
                secondName.setText(secondUserBean.nick_name);
                secondCoins.setText(String.valueOf(secondUserBean.coins));
            }

            if (thirdUserBean != null) {
                Glide.with(this).load(thirdUserBean.profile_picture).transform(new GlideRoundTransform(getContext(), 360)).into(thirdIcon);
                thirdName.setText(thirdUserBean.nick_name);
                thirdCoins.setText(String.valueOf(thirdUserBean.coins));
            }
        }

        // The user's row is set only when the reply includes it. Its rank then picks one of six
        // looks, checked in order: 0, 1, 2, 3, up to 100, and above 100.
        if (info.user_rank != null) {
            final WithdrawCoinRankingUserBean bean = info.user_rank;
            Glide.with(this).load(bean.profile_picture).transform(new GlideRoundTransform(getContext(), 360)).into(myIcon);
            myName.setText(bean.nick_name);
            myCoins.setText(String.valueOf(bean.coins));

            // Rank 0 means no rank. The status and number text turn white, and both the number and
            // coin fields show the no-rank string, overwriting the coin count set just above.
            if (bean.rank == 0) {
                myRankingNum.setVisibility(View.VISIBLE);
                myRankingIcon.setVisibility(View.GONE);
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_normal);
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_not_join));

                // Colours need a context; without one the text keeps its layout colour.
                if(getContext() != null) {
                    myRankingStatus.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.business.R.color.white));
                    myRankingNum.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.business.R.color.white));
                }

                myRankingNum.setText(getString(R.string.withdraw_coin_ranking_no_rank));
                myCoins.setText(getString(R.string.withdraw_coin_ranking_no_rank));
            } else if (bean.rank == 1) {
                myRankingNum.setVisibility(View.GONE);
                myRankingIcon.setVisibility(View.VISIBLE);
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_congratulation);
                myRankingIcon.setImageResource(R.drawable.ic_withdraw_coin_ranking_logo_no1);
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_congratulation));
            } else if (bean.rank == 2) {
                myRankingNum.setVisibility(View.GONE);
                myRankingIcon.setVisibility(View.VISIBLE);
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_congratulation);
                myRankingIcon.setImageResource(R.drawable.ic_withdraw_coin_ranking_logo_no2);
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_congratulation));
            } else if (bean.rank == 3) {
                myRankingNum.setVisibility(View.GONE);
                myRankingIcon.setVisibility(View.VISIBLE);
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_congratulation);
                myRankingIcon.setImageResource(R.drawable.ic_withdraw_coin_ranking_logo_no3);
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_congratulation));
            } else if (bean.rank <= 100) {
                myRankingNum.setVisibility(View.VISIBLE);
                myRankingIcon.setVisibility(View.GONE);
                myRankingNum.setText(String.valueOf(bean.rank));
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_congratulation);
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_congratulation));
            } else {
                myRankingNum.setVisibility(View.VISIBLE);
                myRankingIcon.setVisibility(View.GONE);
                myRankingNum.setText(String.valueOf(bean.rank));
                myRankingStatus.setText(getString(R.string.withdraw_coin_ranking_title_no_ranking));
                myRankTitle.setBackgroundResource(R.drawable.bg_withdraw_coin_ranking_title_normal);
            }
        }

        // A user who has joined sees a dimmed button with the joined text, and the flag stored
        // below turns the click into a no-op.
        if (info.joined) {
            joinLayout.setAlpha(0.6f);
            joinText.setText(getString(R.string.withdraw_coin_ranking_title_joined));
        } else {

            joinLayout.setAlpha(1f);
            joinText.setText(getString(R.string.withdraw_coin_ranking_title_join));
        }

        joined = info.joined;

    }

    /**
     * 领取提现优惠券
     */
    private void applyWithdrawCoupon2() {
        // Requests a coupon for the current auth token. Failures only toast and keep the dialog
        // open; success passes the returned user info to showEditUserInfo.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .applyWithdrawCoupon(AccountUtil.getAuthToken(), "")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(false);
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> o) {
                        handleResponse(o);
                    }

                    public void handleResponse(BaseResponse<UserInfo> response) {
                        // Uses the same success rule as the ranking reply: result code 2000 and a
                        // non-null result.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            showError(false);
                            return;
                        }
                        showEditUserInfo(response.result);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * 编辑提现信息
     */
    private void showEditUserInfo(UserInfo userInfo) {
        // The edit dialog is added before this one is dismissed, and state-loss commits let both
        // happen even after state is saved. Without a fragment manager the edit dialog is not
        // shown, but this dialog still closes.
        WithdrawEditUserInfoDialogFragment dialogFragment = WithdrawEditUserInfoDialogFragment.newInstance(userInfo);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .add(dialogFragment, "WithdrawEditUserInfoDialogFragment")
                    .commitAllowingStateLoss();
        }
        dismissAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes every pending request, so ranking or coupon replies that arrive
        // after the views are released are dropped.
        if (subscriptions != null) {
            subscriptions.clear();

        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils reports as too fast return before any dismissal or request.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.rl_join:
                // 申请优惠券
                if (joined) {
                    break;
                }
                // The click event is recorded only when a coupon request is actually sent, not for
                // already-joined users.
                applyWithdrawCoupon2();
                StatRecorder.recordEvent("Path_withdraw_cash", "coupon_participate_click");
                break;

        }
    }

}
