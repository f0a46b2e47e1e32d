/*
 * Shows the user's prizes in a two-column grid whose first tile is a coin red packet built from
 * the user profile. The list either comes from newInstance or is loaded by fetchData, which
 * requests the profile and then, on any reply, the prize list. Both requests deliver on the main
 * thread and are tracked in a CompositeSubscription that onDestroyView clears. bindData inserts
 * the red packet entry and refreshes the adapter, and each PrizeHolder wires one of the sibling
 * click listeners according to the entry it shows.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.activity.AssetDetailsActivity;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.view.BenefitExchangeProgressBar;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.PropertyExchangeUtil;
import com.game.matrix_crazygame.R;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PrizeRecycleFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mRecycleView;
    private MyRecycleAdapter mAdapter;
    /**
     * The list the adapter reads. Because bindData inserts the red packet entry at index 0 of this
     * same list, list positions equal adapter positions.
     */
    private List<PrizeInfo> mPrizeList;
    /**
     * Supplies the red packet tile's coin and cash figures; null makes bindData add a failed-load
     * tile instead.
     */
    private UserProfile mUserProfile;
    /**
     * Tracks in-flight requests. onDestroyView sets it to null, and onViewCreated creates a new
     * one when the view comes back.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Set by bindData so that recreating the view with an already bound list does not insert a
     * second red packet entry.
     */
    private boolean mDataBound;

    /**
     * The list is kept by reference and bindData later inserts into it, so callers must pass a
     * mutable list.
     */
    public static PrizeRecycleFragment newInstance(@NonNull List<PrizeInfo> prizeList, UserProfile userProfile) {
        PrizeRecycleFragment fragment = new PrizeRecycleFragment();
        fragment.mPrizeList = prizeList;
        fragment.mUserProfile = userProfile;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefit_prize_recycle, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycleView = view.findViewById(R.id.prize_list);
        // Two spans per row; SpaceItemDecoration relies on this to treat even positions as the
        // left column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new SpaceItemDecoration());
        mAdapter = new MyRecycleAdapter();
        mRecycleView.setAdapter(mAdapter);
        view.findViewById(R.id.tv_details).setOnClickListener(this);//详情

        // onDestroyView leaves this null, so a view recreated for the same fragment needs a fresh
        // holder before any request is added.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // A non-empty list from newInstance is bound without any network call; a null or empty
        // list starts the profile-then-prizes load.
        if (mPrizeList != null && mPrizeList.size() > 0) {
            if (!mDataBound) {
                bindData(mPrizeList);
            }
        } else {
            fetchData();
        }
    }

    /**
     * 获取余额等信息
     */
    public void fetchData() {
        // Only the profile is requested here. getPrizeList is chained from onNext, so the red
        // packet tile is built from whatever profile result has arrived.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(), "v2")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure ends with a toast here, and the prize list is never
                        // requested.
                        bindError("网络异常，请稍候重试");
                    }

                    @Override
                    public void onNext(BaseResponse<UserProfile> userProfileBaseResponse) {
                        // Any reply other than a non-null result with code 2000 clears the
                        // profile, so the tile shows its failed state. The prize list is still
                        // requested in both cases.
                        if (userProfileBaseResponse == null || userProfileBaseResponse.resultCode != 2000 || userProfileBaseResponse.result == null) {
                            ToastUtil.showMessageInCenter(getContext(), "网络异常，请重试");
                            mUserProfile = null;
                        } else {
                            mUserProfile = userProfileBaseResponse.result;
                        }
                        getPrizeList();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    public void getPrizeList() {
        // Takes its token from the retrofit NetHandler, whereas the profile request uses
        // AccountUtil.getAuthToken.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .queryPrizeList(com.daltedex.smartdialer.retrofit.NetHandler.getToken(), "v1")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PrizeListWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        bindError("网络异常，请稍候重试");
                    }

                    @Override
                    public void onNext(BaseResponse<PrizeListWrapper> wrapperBaseResponse) {
                        // A usable list is bound; otherwise nothing is bound and only a toast
                        // appears. A reply carrying code 4001, for example, produces a message
                        // ending in 4001.
                        if (wrapperBaseResponse != null && wrapperBaseResponse.resultCode == 2000 && wrapperBaseResponse.result != null && wrapperBaseResponse.result.list != null) {
                            bindData(wrapperBaseResponse.result.list);
                        } else if (wrapperBaseResponse != null) {
                            bindError(String.format("服务器错误，请稍候重试，错误码:%s", wrapperBaseResponse.resultCode));
                        } else {
                            bindError("请求返回为空，请稍候重试");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription != null) {
            // Unsubscribing stops pending callbacks from toasting or binding after the view is
            // gone.
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    /**
     * Example: three server prizes become four items, with the red packet entry at index 0 and the
     * prizes at 1 to 3.
     */
    public void bindData(List<PrizeInfo> prizeList) {
        mPrizeList = prizeList;
        mDataBound = true;
        // the coin red packet entry always heads the list
        if (mUserProfile != null) {
            // A tile with getDataSuccess set shows the balance and opens the exchange flow when
            // tapped.
            PrizeInfo info = new PrizeInfo();
            info.title = "coin_redpacket";
            info.coinNum = mUserProfile.coins;
            info.cashNum = mUserProfile.cash;
            info.getDataSuccess = true;
            mPrizeList.add(0, info);
        } else {
            // With no profile, the tile carries no balance and getDataSuccess is false, which
            // routes its taps to the network-error toast.
            PrizeInfo info = new PrizeInfo();
            info.title = "coin_redpacket";
            info.getDataSuccess = false;
            mPrizeList.add(0, info);
        }
        // Before onViewCreated there is no adapter; the adapter created later reads mPrizeList
        // directly, and mDataBound stops a second bind.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The column gap and the gap below each row, converted from dp to pixels once per
         * decoration.
         */
        private int leftSpace = DimentionUtil.dp2px(6);
        private int bottomSpace = DimentionUtil.dp2px(10);

        public SpaceItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftSpace;
            outRect.bottom = bottomSpace;
            // Even positions are the left column and get no left inset. For example, position 3
            // gives 3 % 2 = 1, so it keeps the 6dp gap from its left neighbour.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Errors only toast; the grid keeps whatever it already showed.
     */
    private void bindError(String msg) {
        ToastUtil.showMessageInCenter(getContext(), msg);
    }

    private class MyRecycleAdapter extends RecyclerView.Adapter {

        static final int VIEW_TYPE_NORMAL = 1;
        static final int VIEW_TYPE_AD = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prize_recycle_item_view, parent, false);
                    return new PrizeHolder(itemView);
                default:
                    // getItemViewType only ever returns VIEW_TYPE_NORMAL, so any other type means
                    // the two methods disagree.
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PrizeHolder) {
                ((PrizeHolder) holder).bindView(mPrizeList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid rather than a crash.
            return mPrizeList == null ? 0 : mPrizeList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_NORMAL;
        }
    }

    /**
     * The child views are found once per holder and reused each time RecyclerView rebinds the
     * holder to another position.
     */
    class PrizeHolder extends RecyclerView.ViewHolder {

        private ImageView imgIv;
        private TextView titleTv;
        private BenefitExchangeProgressBar progressBar;
        private TextView mCashNum;
        private TextView mCoinNum;

        public PrizeHolder(View itemView) {
            super(itemView);
            imgIv = itemView.findViewById(R.id.img);
            titleTv = itemView.findViewById(com.compat.R.id.title);
            progressBar = itemView.findViewById(com.daltedex.business.R.id.progress_bar);
            mCashNum = itemView.findViewById(R.id.cash_num);
            mCoinNum = itemView.findViewById(R.id.tv_coin);
        }

        // lets the click listeners reach the hosting fragment
        PrizeRecycleFragment getFragment() {
            return PrizeRecycleFragment.this;
        }

        public void bindView(final PrizeInfo prizeInfo) {

            // The title coin_redpacket marks the entry bindData inserted; every other entry is a
            // real prize and takes the else branch.
            if ("coin_redpacket".equals(prizeInfo.title)) {
                imgIv.setImageResource(R.drawable.icon_reward_page_redpacket);
                progressBar.setVisibility(View.GONE);
                titleTv.setText("金币红包");

                // Without profile data the balance texts are not filled in, and a tap only reports
                // the network problem.
                if (!prizeInfo.getDataSuccess) {
                    itemView.setOnClickListener(new PrizeHolderErrorClickListener(this));
                    return;
                }
                mCashNum.setVisibility(View.VISIBLE);
                mCoinNum.setVisibility(View.VISIBLE);
                mCoinNum.setText(String.format("%s", PropertyExchangeUtil.formatCoinCount(prizeInfo.coinNum)));//金币数量
                mCashNum.setText(String.format("≈%s元", PropertyExchangeUtil.formatCashCount(prizeInfo.cashNum)));
                itemView.setOnClickListener(new PrizeHolderExchangeClickListener(this));
            } else {
                // Holders are recycled, so the progress bar and count views that the red packet
                // branch changes are reset here explicitly.
                progressBar.setVisibility(View.VISIBLE);
                mCashNum.setVisibility(View.GONE);
                mCoinNum.setVisibility(View.GONE);
                // Glide shows the default prize icon both while loading and when the URL fails.
                Glide.with(getContext()).load(prizeInfo.imgUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.game_center_prize_default_ic)
                        .error(R.drawable.game_center_prize_default_ic)
                        .into(imgIv);
                titleTv.setText(prizeInfo.title);
                progressBar.bind(prizeInfo);
                // Only status 0 prizes react to taps. Other statuses clear the listener so a
                // recycled holder does not keep one from an earlier item.
                if (prizeInfo.status == 0) {
                    itemView.setOnClickListener(new PrizeHolderPrizeClickListener(this, prizeInfo));
                } else {
                    itemView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too close to the previous one are dropped before any event
        // or navigation.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_details://详情：资产明细
                StatRecorder.recordEvent("path_my_prize", "bonus_list_click");
                AssetDetailsActivity.start(v.getContext());
                break;

            default:
                break;
        }
    }

}
