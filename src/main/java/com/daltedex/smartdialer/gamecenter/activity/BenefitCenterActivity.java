/*
 * Shows the user's prize list: it fetches the user profile, then always fetches the prize list,
 * and hands both to a prize fragment, with a delayed loading page or an error page shown in a
 * shared container meanwhile. onResume and a RESULT_CODE_SUCCESS result for REQUEST_CODE each
 * rerun this fetch chain, while a BenefitPropGot event on RxBus makes the existing prize fragment
 * reload itself. When DebugUtil.isdebug is set the list comes from SignService and is converted to
 * PrizeInfo; otherwise GameCenterService returns PrizeInfo directly. Subscriptions are gathered in
 * mCompositeSubscription and cleared in onDestroy.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.constant.GameCenterConstant;
import com.daltedex.smartdialer.gamecenter.fragment.ErrorFragment;
import com.daltedex.smartdialer.gamecenter.fragment.LoadingFragment;
import com.daltedex.smartdialer.gamecenter.fragment.PrizeRecycleFragment;
import com.daltedex.smartdialer.gamecenter.model.BenefitPropGot;
import com.daltedex.smartdialer.gamecenter.model.PrizeListWrapper;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.model.net.PrizeInfo;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.tools.RxBus;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.DebugUtil;
import com.game.idiomhero.bus.LiveDataBus;
import com.game.idiomhero.model.PrizeItem;
import com.game.idiomhero.model.PrizeListInfo;
import com.game.idiomhero.net.ApiResponse;
import com.game.idiomhero.net.SignService;
import com.game.idiomhero.util.FragmentUtil;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BenefitCenterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Only this request code paired with RESULT_CODE_SUCCESS makes onActivityResult refetch; any
     * other pair is ignored.
     */
    public static final int REQUEST_CODE = 8001;
    public static final int RESULT_CODE_SUCCESS = 9001;
    /**
     * Created in onCreate before onResume adds fetch subscriptions to it, and cleared then nulled
     * in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Starts as the launch extra, is replaced by each profile fetch, and is set to null whenever
     * that fetch fails.
     */
    private UserProfile mUserProfile;

    /**
     * Created lazily on the first successful prize list; later lists reuse it through bindData.
     */
    private PrizeRecycleFragment mPrizeFragment;

    private View mLoadingContainer;
    /**
     * Stays null unless the delayed loading runnable actually fires.
     */
    private LoadingFragment mLoadingFragment;

    /**
     * Stores the profile under the same extra key onCreate reads back; FLAG_ACTIVITY_NEW_TASK lets
     * a non-activity context start this screen.
     */
    public static void start(Context context,UserProfile userProfile){
        Intent intent = new Intent(context,BenefitCenterActivity.class);
        intent.putExtra("coin_redpacket",userProfile);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_center_benefit_activity);
        StatusBarUtil2.setStatusBar(this);
        mCompositeSubscription = new CompositeSubscription();
        bindView();
        // The handler reloads only the prize fragment's own data, not this activity's profile and
        // list.
        mCompositeSubscription.add(RxBus.getIns()
                .toObservable(BenefitPropGot.class)
                .subscribe(new Action1<BenefitPropGot>() {
                    @Override
                    public void call(BenefitPropGot benefitPropGot) {
                        mPrizeFragment.fetchData();
                    }
                }));

        // Read after bindView; the fetch in onResume overwrites it once the profile request
        // returns.
        mUserProfile = (UserProfile)getIntent().getSerializableExtra("coin_redpacket");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads both profile and
        // prizes.
        fetchData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void bindView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView ruleTv = findViewById(R.id.rule_btn);
        ruleTv.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the rule button's layout space when ads are off.
        if (!AdGateUtil.isAdOpen()){
            ruleTv.setVisibility(View.INVISIBLE);
        }
        mLoadingContainer = findViewById(R.id.loading_container_frame);

        // The loading page is shown only if neither a successful prize list nor the error page
        // comes within 2 seconds (2 * 1000 ms), so fast responses never flash it.
        mHandler.postDelayed(mLoadingRunnable,2 * 1000);
    }

    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper and the runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted once from bindView; changeToErrorPage and the non-debug success path remove it.
     */
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            changeToLoadingPage();
        }
    };

    private void changeToLoadingPage() {
        // Goes into the same container as the error page, so both can end up stacked there.
        mLoadingFragment = LoadingFragment.newInstance();
        FragmentUtil.addFragment(getSupportFragmentManager(),R.id.loading_container_frame,mLoadingFragment);
    }

    private void changeToErrorPage() {
        // Cancels the pending loading page so it cannot appear on top of the error page later.
        mHandler.removeCallbacks(mLoadingRunnable);

        if (mLoadingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment);
        }

        // The loading container stays visible here, unlike changeToInfoPage, which hides it.
        ErrorFragment fragment = ErrorFragment.newInstance();
        FragmentUtil.addFragment(getSupportFragmentManager(),R.id.loading_container_frame,fragment);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped, so the back and rule actions run
        // once.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            finish();
            StatRecorder.recordEvent("path_my_prize" , "back_button_click");
        } else if (id == R.id.rule_btn) {
            StatRecorder.recordEvent("path_my_prize" , "rule_click" );
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(TPApplication.getAppContext(), BrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target_forward_url",GameCenterConstant.RULE_URL);
            TPApplication.getAppContext().startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_SUCCESS) {
            fetchData();
        }
    }


    public void fetchData() {
        // Profile request with version "v2", results delivered on the main thread; both onError
        // and onNext end by calling getPrizeList, so the list is always requested after the
        // profile outcome.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(),"v2")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure shows no toast and no error page; the profile is
                        // cleared and the list is still fetched.
                        mUserProfile = null;
                        getPrizeList();
                    }

                    @Override
                    public void onNext(BaseResponse<UserProfile> profileBaseResponse) {
                        // Success needs a non-null response, resultCode 2000 and a non-null
                        // result; for example resultCode 5000 toasts a message containing 5000,
                        // shows the error page and clears the profile.
                        if (profileBaseResponse != null && profileBaseResponse.resultCode == 2000 && profileBaseResponse.result != null) {
                            mUserProfile = profileBaseResponse.result;
                        } else {
                            if (profileBaseResponse != null) {
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s",profileBaseResponse.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                            changeToErrorPage();
                            mUserProfile= null;
                        }
                        // Runs in both branches, so a failed profile still leads to a prize-list
                        // request.
                        getPrizeList();

                    }
                });
        // Tracked so onDestroy can unsubscribe it if it is still pending.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Shows the message as a toast centered on screen.
     */
    private void bindError(String errorStr) {
        ToastUtil.showMessageInCenter(getContext(),errorStr);
    }

    public void getPrizeList() {

        // Debug path uses SignService and its ApiResponse shape, with code and data in place of
        // resultCode and result.
        if (DebugUtil.isdebug) {

            NetHandler.createService(SignService.class)
                    .queryPrizeList(AccountUtil.getAuthToken())
                    .subscribeOn(BackgroundExecutor.postui())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiResponse<PrizeListInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            changeToErrorPage();
                        }

                        @Override
                        public void onNext(ApiResponse<PrizeListInfo> prizeListInfoApiResponse) {

                            // Requires code 2000 plus non-null data and list; an empty list passes
                            // and produces an empty prize page.
                            if (prizeListInfoApiResponse == null || prizeListInfoApiResponse.code != 2000 || prizeListInfoApiResponse.data == null || prizeListInfoApiResponse.data.list == null) {

                                if (prizeListInfoApiResponse != null) {
                                    bindError(String.format("服务器错误，请稍候重试，错误码:%s",prizeListInfoApiResponse.code));
                                } else {
                                    bindError("请求返回为空，请稍候重试");
                                }

                                changeToErrorPage();
                                return;
                            }

                            List<PrizeItem> items = prizeListInfoApiResponse.data.list;
                            List<PrizeInfo> prizeInfos = new ArrayList<>();

                            // Copies each PrizeItem field by field into a PrizeInfo so
                            // changeToInfoPage works with a single type.
                            for (PrizeItem item : items) {
                                PrizeInfo prizeInfo = new PrizeInfo();
                                prizeInfo.count = item.count;
                                prizeInfo.imgUrl = item.imgUrl;
                                prizeInfo.prizeId = item.prizeId;
                                prizeInfo.status = item.status;
                                prizeInfo.title = item.title;
                                prizeInfo.totalCount = item.totalCount;
                                prizeInfos.add(prizeInfo);
                            }


                            changeToInfoPage(prizeInfos);
                        }
                    });
            // Returning here keeps the release request below from also running.
            return;

        }

        // Release path takes its token from the retrofit NetHandler and asks for version "v1".
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .queryPrizeList(com.daltedex.smartdialer.retrofit.NetHandler.getToken(),"v1")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<PrizeListWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<PrizeListWrapper> prizeListInfoApiResponse) {
                        // Same acceptance rule as the debug path: resultCode 2000 with a non-null
                        // result and list, otherwise a toast with the code and the error page.
                        if (prizeListInfoApiResponse == null || prizeListInfoApiResponse.resultCode != 2000 || prizeListInfoApiResponse.result == null || prizeListInfoApiResponse.result.list == null) {
                            if (prizeListInfoApiResponse != null) {
                                bindError(String.format("服务器错误，请稍候重试，错误码:%s",prizeListInfoApiResponse.resultCode));
                            } else {
                                bindError("请求返回为空，请稍候重试");
                            }
                            changeToErrorPage();
                            return;
                        }
                        // Cancels the pending loading page before the prize list is shown.
                        mHandler.removeCallbacks(mLoadingRunnable);
                        changeToInfoPage(prizeListInfoApiResponse.result.list);
                    }
                });
        mCompositeSubscription.add(subscription);
    }





    /**
     * Hides the loading container to reveal the prize container. The first call creates the
     * fragment with the mUserProfile current at that moment; later calls only pass the new list,
     * so the fragment keeps the profile it was created with.
     */
    private void changeToInfoPage(List<PrizeInfo> infos) {


        if (mLoadingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mLoadingFragment);
        }

        // GONE also hides any error or loading fragment left inside this container.
        mLoadingContainer.setVisibility(View.GONE);

        if (mPrizeFragment == null) {
            mPrizeFragment = PrizeRecycleFragment.newInstance(infos,mUserProfile);
            FragmentUtil.addFragment(getSupportFragmentManager(),R.id.prize_container_frame,mPrizeFragment);
        } else {
            mPrizeFragment.bindData(infos);
        }

    }



    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so observers of this channel learn, as the screen closes,
        // that the prize list should be refreshed.
        LiveDataBus.get().with("msg_stage_refresh_prize_list",Boolean.class).post(true);
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // clear unsubscribes all pending requests so their callbacks no longer run; nulling it
            // prevents a second clear.
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }

    }

    /**
     * Lets the anonymous subscribers obtain this activity as a Context for the toasts.
     */
    private Context getContext() {
        return this;
    }
}
