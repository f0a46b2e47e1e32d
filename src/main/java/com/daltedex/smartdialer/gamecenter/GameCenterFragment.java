/*
 * Runs the game-center screen: it inflates one layout, attaches several child fragments to its
 * containers, and refreshes prize, chip and banner data each time it resumes. Prize data flows
 * through PrizeListPresenter, which calls back into onGetPrizeList or onGetPrizeListFailed. Chip
 * info and banner info come from GameCenterService requests that are delivered on the main thread
 * and pushed into the child fragments or banner views. When the banner shows a live countdown, a
 * TimerUtil reports the remaining value through onTimeChanged. Every subscription is held in one
 * CompositeSubscription, which is cleared when the view is destroyed.
 */
package com.daltedex.smartdialer.gamecenter;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.fragment.BaseFragment;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.fragment.GameBodyFragment;
import com.daltedex.smartdialer.gamecenter.fragment.GameBodyNewFragment;
import com.daltedex.smartdialer.gamecenter.fragment.HeadFragmentV2;
import com.daltedex.smartdialer.gamecenter.fragment.HonorEntranceFragment;
import com.daltedex.smartdialer.gamecenter.fragment.PrizeListFragment;
import com.daltedex.smartdialer.gamecenter.listener.IPrizeListView;
import com.daltedex.smartdialer.gamecenter.listener.ITaskTimeListener;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.gamecenter.model.PropGot;
import com.daltedex.smartdialer.gamecenter.presenter.PrizeListPresenter;
import com.daltedex.smartdialer.gamecenter.util.CalendarNotifyUtil;
import com.daltedex.smartdialer.gamecenter.util.TimerUtil;
import com.daltedex.smartdialer.model.net.ChipInfo;
import com.daltedex.smartdialer.model.net.HomeActivityInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.tools.RxBus;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.idiomhero.bus.LiveDataBus;
import com.game.idiomhero.util.FragmentUtil;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts the game-center child fragments and acts as both the prize-list view for its presenter and
 * the listener for the banner countdown.
 */
public class GameCenterFragment extends BaseFragment implements IPrizeListView, ITaskTimeListener {
    private static final String TAG = "GameCenterFragment";
    private View mRootView;
    private PrizeListPresenter mPrizeListPresenter;
    /**
     * Holds the network and RxBus subscriptions tied to the current view. It is cleared and set to
     * null in onDestroyView and rebuilt in onCreateView, so this initial instance is replaced
     * before any subscription is added.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private HeadFragmentV2 mHeadFragment;
    private HonorEntranceFragment mHonorEntranceFragment;
    private PrizeListFragment mPrizeListFragment;
    private GameBodyNewFragment mBodyFragment;
    private RelativeLayout mBanner;
    private ImageView mBannerBg;
    private TextView mBannerTime;
    private ImageView mBannerbtn;
    private TimerUtil mTimerUtil;
    private LinearLayout mLlActivityIng;
    private TextView mTvDay;
    private TextView mTvHour;
    private TextView mTvMinute;
    /**
     * Seconds value that onTimeChanged multiplies by 1000 once the countdown ends. It is assigned
     * only in the status 3 branch of getBannerInfo, so it stays 0 until that branch runs.
     */
    private long mNextStartTs;

    /**
     * Both calendar permissions, which applyPermissionForCalendar checks together before it adds
     * the calendar event.
     */
    private String[] mPermissions = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR,
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh container is needed because onDestroyView nulls the previous one when the
        // fragment's view is recreated.
        mCompositeSubscription = new CompositeSubscription();
        mRootView = inflater.inflate(R.layout.fragment_layout_gamecenter, container, false);
        initView();
        // Each PropGot event posted on the RxBus refetches the prize list. The subscription lives
        // in the composite, so it ends with the view.
        mCompositeSubscription.add(RxBus.getIns().toObservable(PropGot.class).subscribe(new Action1<PropGot>() {
            @Override
            public void call(PropGot propGot) {
                mPrizeListPresenter.fetchPrizeList();
            }
        }));
        // Registered with this fragment as lifecycle owner and also removed explicitly in
        // onDestroyView, so the observer does not outlive the view.
        LiveDataBus.get().with("msg_stage_refresh_prize_list", Boolean.class).observe
                (this, refreshMyPrizeList);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created after onCreateView has run but before onResume, so the refresh
        // in onResume and later bus events find it set.
        mPrizeListPresenter = new PrizeListPresenter(this);
    }

    /**
     * Reloads everything shown on screen: the prize list through the presenter, chip info, banner
     * info, and the body fragment's own data. Only mBodyFragment among the child fragments is
     * refreshed directly.
     */
    public void refresh() {
        mPrizeListPresenter.fetchPrizeList();
        fetchData();
        getBannerInfo();
        if (mBodyFragment!=null) {
            mBodyFragment.refresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the data, including returns from the browser page opened by the
        // banner.
        refresh();
    }

    private void initView() {
        mBanner = mRootView.findViewById(R.id.banner);
        mBannerBg = mRootView.findViewById(R.id.banner_bg);
        mBannerTime = mRootView.findViewById(R.id.time);
        mBannerbtn = mRootView.findViewById(R.id.banner_btn);
        mLlActivityIng = mRootView.findViewById(R.id.ll_activity_ing);
        mTvDay = mRootView.findViewById(R.id.tv_day);
        mTvHour = mRootView.findViewById(R.id.tv_hour);
        mTvMinute = mRootView.findViewById(R.id.tv_minute);

        mHeadFragment = new HeadFragmentV2();
        // Each child fragment goes into its own container in the inflated layout and is kept in a
        // field so later responses can bind data to it.
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.prize_icon, mHeadFragment);

        mPrizeListFragment = new PrizeListFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.prize_container, mPrizeListFragment);

        mBodyFragment = new GameBodyNewFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.prize_body, mBodyFragment);

        // This fragment is not kept in a field, so refresh() and the response handlers never reach
        // it.
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.gamecenter_body, new GameBodyFragment());

        mHonorEntranceFragment = new HonorEntranceFragment();
        FragmentUtil.addFragment(getChildFragmentManager(), R.id.honor_entrance, mHonorEntranceFragment);
        // Tapping the banner opens BrowserActivity on a fixed page with its title bar hidden.
        // NEW_TASK lets the start work from the fragment's context.
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target_forward_url", "https://fiction-biz.cdn" +
                        ".example/web/matrix_project/entertainment_city/challenge_activity/index.html");
                intent.putExtra("extra_title_bar_show", false);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Requests chip info with the current auth token and handles the result on the main thread.
     * Errors are only printed, so the head and honor fragments keep their previous data.
     */
    private void fetchData() {
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getChipInfo(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<BaseResponse<ChipInfo>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(BaseResponse<ChipInfo> response) {
                                if (response != null && mHeadFragment != null) {
                                    // doSign runs for every non-null response, whatever its
                                    // resultCode. The timestamp is a string of seconds, so
                                    // "1700000000" becomes 1700000000000 ms. A null or non-numeric
                                    // string makes Long.parseLong throw.
                                    mHeadFragment.doSign(Long.parseLong(response.timestamp) * 1000);
                                }
                                if (response != null) {
                                    // Data is bound to the head and honor fragments only when
                                    // resultCode is 2000 and a result is present. Any other code
                                    // leaves them unchanged.
                                    if (response.resultCode == 2000 && response.result != null) {
                                        if (mHeadFragment != null) {
                                            mHeadFragment.bindData(response.result);
                                        }
                                        if (mHonorEntranceFragment != null) {
                                            mHonorEntranceFragment.bindData(response.result);
                                        }

                                    }
                                }
                            }
                        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Loads the home activity banner for the "default" slot. The status field decides which of the
     * banner's time views is visible.
     */
    private void getBannerInfo() {
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getHomeActivityInfo(AccountUtil.getAuthToken(), "default")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HomeActivityInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.d("", "onError, e=" + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<HomeActivityInfo> homeActivityInfoBaseResponse) {
                        if (homeActivityInfoBaseResponse != null) {
                            if (homeActivityInfoBaseResponse.resultCode == 2000 && homeActivityInfoBaseResponse.result != null) {
                                HomeActivityInfo info = homeActivityInfoBaseResponse.result;
                                // Both images load before the status check, so they are requested
                                // even when the banner ends up hidden.
                                Glide.with(getContext()).load(info.bannerUrl).into(mBannerBg);
                                Glide.with(getContext()).load(info.statusUrl).into(mBannerbtn);
                                // Status 2 shows the countdown row and starts the timer. Status 1
                                // shows a start–end range. Status 3 shows the next start time. Any
                                // other value hides the whole banner.
                                if (info.status == 2) {
                                    mBanner.setVisibility(View.VISIBLE);
                                    mBannerTime.setVisibility(View.GONE);
                                    mLlActivityIng.setVisibility(View.VISIBLE);
                                    getLeftTime(info.leftSeconds);
                                } else if (info.status == 1) {
                                    mBanner.setVisibility(View.VISIBLE);
                                    mBannerTime.setVisibility(View.VISIBLE);
                                    mLlActivityIng.setVisibility(View.GONE);
                                    // The 1000L factor keeps the conversion in long arithmetic:
                                    // 1700000000 * 1000L = 1700000000000, which is beyond int
                                    // range.
                                    mBannerTime.setText(DateAndTimeUtil.getStartEndTime(info.startTimeStamp * 1000L, info.endTimeStamp * 1000L));
                                } else if (info.status == 3) {
                                    // This value is saved so that onTimeChanged can show a
                                    // next-start text once the countdown reaches zero.
                                    mNextStartTs = info.nextEndTimeStamp;
                                    mBanner.setVisibility(View.VISIBLE);
                                    mBannerTime.setVisibility(View.VISIBLE);
                                    mLlActivityIng.setVisibility(View.GONE);
                                    mBannerTime.setText(DateAndTimeUtil.getNextStartTime(info.nextStartTimeStamp * 1000L));
                                } else {
                                    mBanner.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 获取活动剩余时间
     */
    private String getLeftTime(int leftSeconds) {
        // A single TimerUtil is reused across refreshes. Later calls reset its remaining seconds
        // instead of creating a second timer, and then restart it.
        if (mTimerUtil == null) {
            mTimerUtil = new TimerUtil(this, leftSeconds);
        } else {
            mTimerUtil.resetTime(leftSeconds);
        }

        mTimerUtil.doTimeStart();

        return null;
    }

    /**
     * Takes characters 5 to 9 of the string and turns dashes into slashes, so "YYYY-MM-DD hh:mm"
     * gives "MM/DD". Null, empty, or strings of 10 characters or fewer give "".
     */
    private String getDisplayTime(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            if (startTime.length() > 10) {
                String startTimeDisplay = startTime.substring(5, 10);
                return startTimeDisplay.replace("-", "/");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeSubscription != null) {
            // Clearing unsubscribes pending requests so their callbacks do not touch views that
            // are gone. Setting the field to null makes onCreateView build a new one.
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (mTimerUtil != null) {
            // Pauses the countdown started by getLeftTime. The instance is kept, so the next
            // status 2 response resets and restarts it.
            mTimerUtil.doTimePause();
        }
        // Matches the observe call in onCreateView. The same Observer instance must be passed for
        // the removal to take effect.
        LiveDataBus.get().with("msg_stage_refresh_prize_list", Boolean.class).removeObserver
                (refreshMyPrizeList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetPrizeList(PrizeListWrapper prizeListWrapper) {
        if (mPrizeListFragment != null) {
            // Only the list from the wrapper is bound, and null is passed as the second argument.
            mPrizeListFragment.bindData(prizeListWrapper.list, null);
        }
    }

    @Override
    public void onGetPrizeListFailed(String msg) {
        // This assumes the host activity is a TPDTabActivity. Any other host makes the cast throw
        // ClassCastException.
        if (getActivity() != null) {
            ((TPDTabActivity) getActivity()).changeToErrorPage();
        }
    }

    /**
     * Before Android M, permissions are granted at install time, so the calendar event is added
     * directly. From M on, each permission is checked at runtime.
     */
    private void applyPermissionForCalendar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList<String>();
            for (int idx = 0; idx < mPermissions.length; idx++) {
                if (ContextCompat.checkSelfPermission(getContext(), mPermissions[idx]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(mPermissions[idx]);
                }
            }
            if (permissionsList.size() > 0) {
                // If any permission is missing, the full mPermissions array is passed on rather
                // than permissionsList.
                requestPermission(mPermissions);
            } else {
                CalendarNotifyUtil.addCalendarEventOrNotify(getContext());
            }
        } else {
            CalendarNotifyUtil.addCalendarEventOrNotify(getContext());
        }
    }

    private void requestPermission(final String[] array) {
        PermissionUtil.requestPermission(array, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {

            }

            @Override
            public void onPermissionDenied(String permission) {

            }

            @Override
            public void onRequestComplete(List<String> permissions_granted, List<String>
                    permissions_denied) {
                // 全部申请成功
                if (permissions_granted.size() == array.length) {
                    // The event is added only when the granted count equals the requested array
                    // length. With a partial grant or a denial nothing happens, because the
                    // granted and denied callbacks are empty.
                    CalendarNotifyUtil.addCalendarEventOrNotify(getContext());
                }
            }
        });
    }

    @Override
    public void onTimeChanged(int hour) {
        // A value of 0 or below ends the countdown view and shows the next start built from
        // mNextStartTs in seconds × 1000. Positive values are split into day, hour and minute text
        // by DateAndTimeUtil.
        if (hour <= 0) {
            mLlActivityIng.setVisibility(View.GONE);
            mBannerTime.setVisibility(View.VISIBLE);
            mBannerTime.setText(com.daltedex.smartdialer.utils.DateAndTimeUtil.getNextStartTime(mNextStartTs * 1000));
        } else {
            mTvDay.setText(DateAndTimeUtil.getDay(hour));
            mTvHour.setText(DateAndTimeUtil.getHour(hour));
            mTvMinute.setText(DateAndTimeUtil.getMinute(hour));
        }
    }

    /**
     * A null value or false is ignored. Only an explicit true posted on the refresh key triggers a
     * prize-list fetch.
     */
    private Observer<Boolean> refreshMyPrizeList = refresh -> {
        if (refresh != null && refresh) {
            mPrizeListPresenter.fetchPrizeList();
        }
    };
}
