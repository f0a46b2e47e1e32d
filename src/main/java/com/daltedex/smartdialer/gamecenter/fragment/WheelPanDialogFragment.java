/*
 * Shows a prize-wheel dialog that cannot be cancelled, builds its slots from the wheelOfFortune
 * call, and runs one spin per rewarded ad. Loading the list builds the wheel and puts btnGet into
 * a spin, wait or used-up state. Tapping btnGet plays an ad, and closing the ad asks wheelPlay for
 * the winning item, whose index in the loaded list picks the stop slot. When the wheel stops, the
 * prize is granted or shown, and a cooldown of adTimeInterval seconds starts from a spin time kept
 * in preferences; when it ends the list is fetched again. Network calls, the ad presenter and the
 * timer are released in onDestroyView.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardFailDialog;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.DensityUtil;
import com.daltedex.module_pixelpaint.util.RandomUtils;
import com.daltedex.module_pixelpaint.util.TypefaceManager;
import com.daltedex.module_pixelpaint.util.ValueOf;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.gamecenter.model.WheelPanItem;
import com.daltedex.smartdialer.gamecenter.model.WheelPanList;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtil;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.daltedex.smartdialer.widget.wheelsruflibrary.listener.RotateListener;
import com.daltedex.smartdialer.widget.wheelsruflibrary.view.WheelSurfView;
import com.game.idiomhero.crosswords.dialog.GetDoubleCupsDialog;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.matrix_crazygame.R;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * btnGet and ibClose act as locks: they are made unclickable while an ad or spin is in progress,
 * and the failure and end callbacks make them clickable again.
 */
public class WheelPanDialogFragment extends BaseDialogFragment {

    private WheelSurfView wheelSurfView;
    private TextView tvDesc;
    private Button btnGet;

    private View ibClose;

    private RewardFailDialog rewardFailDialog;

    /**
     * Seconds still shown on btnGet during a cooldown. It is set from diff when the timer starts
     * and lowered by one on each tick, not recomputed from the timer's remaining time.
     */
    private int countDownTimes = 0;  //倒数的时间

    /**
     * Holds the network calls so onDestroyView can unsubscribe them. It becomes null after that,
     * and calls made later are then not tracked.
     */
    private CompositeSubscription mCompositeSubscription;

    private RewardAdPresenter mRewardAdPresenter;

    /**
     * At most one cooldown timer runs, because every place that starts or rebuilds the wheel
     * cancels the previous timer first.
     */
    private CountDownTimerUtil mTimerUtil;

    private OnWheelPanDialogFragmentListener mListener;

    /**
     * Set only from a successful wheelOfFortune response; the debug mock passes its list to
     * initWheelPan without storing it here. The spin methods read it to map a won item to a slot
     * index.
     */
    WheelPanList wheelPanList;

    /**
     * No arguments are put in the bundle.
     */
    public static WheelPanDialogFragment newInstance() {
        final WheelPanDialogFragment fragment = new WheelPanDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        mCompositeSubscription = new CompositeSubscription();
        StatRec.record("path_coupon_center", "wheel_pan_dialog_show");
        // Back presses and outside touches do not close the dialog, so ibClose, which is locked
        // during a spin, is the in-dialog way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        // Inflating with a null parent means the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.dialog_fragment_wheel_pan, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRewardAD();
        // fetchData runs before the views below are looked up; its result is delivered through the
        // main-thread scheduler after this method has returned.
        fetchData();
        wheelSurfView = view.findViewById(R.id.wheelSurfView);
        tvDesc = view.findViewById(R.id.tvDesc);
        btnGet = view.findViewById(R.id.btnGet);
        ibClose = view.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(v -> {
            // Allowing state loss avoids an exception if the tap arrives after the activity state
            // was saved.
            dismissAllowingStateLoss();
            StatRec.record("path_coupon_center", "wheel_pan_close_click");
        });
    }

    /**
     * Only two ad callbacks act: a failed fetch unlocks btnGet so the user can try again, and
     * closing the ad starts the draw. Because onReward does nothing, the draw runs on close
     * whatever the ad reported.
     */
    private void initRewardAD() {
        mRewardAdPresenter = new RewardAdPresenter(getContext(),
                AdsConstant.AD_WHEEL_PAN,
                new IRewardPopListener() {
                    @Override
                    public void onFetchAdSuccess(IMaterial iMaterial) {
                    }

                    @Override
                    public void onFetchAdFailed() {
                        if (btnGet != null) {
                            btnGet.setClickable(true);
                        }
                    }

                    @Override
                    public void onAdDisable() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClose(List<Object> list) {
                        onAdFinished();
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onReward(List<Object> list) {
                    }

                    @Override
                    public void onVideoComplete() {
                    }
                });
        mRewardAdPresenter.setAutoGetCoupon(false);
    }

    private void onAdFinished() {
        fetchPositionAndWheelStart();
    }

    /**
     * Spins to the given index using the item stored there and the device clock, so no server draw
     * is involved; it returns quietly when no list has loaded.
     */
    private void mockWheelStart(int position) {
        if (wheelPanList == null || wheelPanList.list.isEmpty()) {
            return;
        }
        wheelStart(position, wheelPanList.list.get(position), System.currentTimeMillis());
    }

    /**
     * Maps the server's won item to its index by matching id. If no entry matches, pos stays 0 and
     * the wheel stops on the first slot, while the prize shown is still the server's item.
     */
    private void findPositionAndWheelStart(WheelPanItem id, long timeMillis) {
        if (wheelPanList == null || wheelPanList.list.isEmpty() || id == null) {
            ToastUtil.showMessageInCenter(getContext(), "获取信息失败，请稍候重试~");
            return;
        }
        int size = wheelPanList.list.size();
        int pos = 0;
        for (int i = 0; i < size; i++) {
            WheelPanItem item = wheelPanList.list.get(i);
            if (item != null && item.id == id.id) {
                pos = i;
                break;
            }
        }
        wheelStart(pos, id, timeMillis);
    }

    /**
     * Arms the rotation, locks btnGet, starts the full cooldown with this spin counted as used,
     * and stores the spin moment. timeMillis is server time in ms; 0 falls back to the device
     * clock, the same rule startCountDown(list, long) applies when reading it back.
     */
    private void wheelStart(int position, @NonNull WheelPanItem currentItem, long timeMillis) {
        if (wheelSurfView == null || wheelPanList == null || position < 0) {
            return;
        }
        wheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void rotateBefore(ImageView go) {
                if (wheelSurfView != null) {
                    // Converts the list index to the value startRotate takes: with 8 slots, index
                    // 0 gives 9, index 2 gives 7 and index 7 gives 2, so later indexes give
                    // smaller targets.
                    int targetPos = wheelPanList.list.size() - position + 1;
                    wheelSurfView.startRotate(targetPos);
                }
            }

            @Override
            public void rotating(ValueAnimator valueAnimator) {

            }

            @Override
            public void rotateEnd(int position, String des) {
                // The position and des passed in are ignored; the prize comes from currentItem,
                // captured when the listener was set.
                Context context = getContext();
                //轮盘停止后允许点击关闭
                if (ibClose != null) {
                    ibClose.setClickable(true);
                }
                // A null context means the fragment is detached and no dialog can be shown, so
                // only btnGet is unlocked and no prop is added.
                if (context == null) {
                    onRewardDialogDismiss();
                } else {
                    //增加道具
                    String addPropTitle = addPropIfNeed(currentItem);
                    showRewardDialog(context, currentItem, addPropTitle);
                }
            }
        });
        wheelSurfView.start();
        if (btnGet != null) {
            btnGet.setClickable(false);
        }
        // Passing adTimeInterval as diff with startNow true starts the whole cooldown and shows
        // leftTimes one lower, because the loaded list still counts the spin just used.
        startCountDown(wheelPanList, wheelPanList.adTimeInterval, true);

        //记录开始时间
        PrefUtil.setKey("countDownTimeOfWheelPan", timeMillis == 0 ? System.currentTimeMillis() : timeMillis);
    }

    /**
     * Only type 3 grants anything here: one of three props is chosen at random and credited with
     * currentItem.num, and its key is returned to label the reward dialog. Every other type
     * returns an empty string and changes nothing locally.
     */
    private String addPropIfNeed(WheelPanItem currentItem) {
        switch (currentItem.type) {
            case 3: {
                int index = RandomUtils.getInt(0, 3);
                switch (index) {
                    case 0: {
                        addWordsHeroHintProp(currentItem.num);
                        return "prop_hint_idiom";
                    }
                    case 1: {
                        addPuzzleHintProp(currentItem.num);
                        return "prop_hint_puzzle";
                    }
                    case 2: {
                        addPuzzleGlassProp(currentItem.num);
                        return "prop_perspective_puzzle";
                    }
                    // Reached when the random index is not 0, 1 or 2; no prop is added.
                    default: {
                        return "";
                    }
                }
            }
            default:
            case 1:
            case 2:
                return "";
        }
    }

    /**
     * Picks the GetDoubleCupsDialog form by item type: 1 passes num as the second amount, 2 and 4
     * pass it as the first amount with the flag false or true, and 3 passes the prop key. Each
     * dialog calls onRewardDialogDismiss when closed. Any other type shows and records nothing,
     * and btnGet is not unlocked here.
     */
    private void showRewardDialog(@NonNull Context context, @NonNull WheelPanItem currentItem, String addPropTitle) {
        GetDoubleCupsDialog rewardDialog = null;
        switch (currentItem.type) {
            case 1: {
                rewardDialog = new GetDoubleCupsDialog(context, 0, currentItem.num, getDialog -> onRewardDialogDismiss());
            }
            break;
            case 2: {
                rewardDialog = new GetDoubleCupsDialog(context, currentItem.num, 0, false, getDialog -> onRewardDialogDismiss());
            }
            break;
            case 3: {
                //获得道具
                rewardDialog = new GetDoubleCupsDialog(context, addPropTitle, currentItem.num, getDialog -> onRewardDialogDismiss());
            }
            break;
            case 4: {
                rewardDialog = new GetDoubleCupsDialog(context, currentItem.num, 0, true, getDialog -> onRewardDialogDismiss());
            }
            break;
        }
        if (rewardDialog != null) {
            StatRec.record("path_coupon_center", "wheel_pan_reward_dialog_show", new Pair("reward", currentItem.title));
            rewardDialog.show();
        }
    }

    /**
     * Unlocks btnGet after the prize dialog. Its click listener may already be null from
     * startCountDown, and in that case taps do nothing until a reload installs a new one.
     */
    private void onRewardDialogDismiss() {
        if (btnGet != null) {
            btnGet.setClickable(true);
        }
        StatRec.record("path_coupon_center", "wheel_pan_reward_dialog_dismiss");
    }

    /**
     * Read-modify-write on prop 1's count: it adds propNum to what is owned, so 2 owned plus 3 won
     * stores 5.
     */
    public static void addWordsHeroHintProp(int propNum) {
        int ownedPropNum = GamePropsCountHelper.getInstance().getPropCount(1);
        GamePropsCountHelper.getInstance().setPropCount(1, ownedPropNum + propNum);
    }

    /**
     * Uses the pixel-paint module's own GamePropsCountHelper, a different class from the one
     * above, to add the award to prop id 9.
     */
    public static void addPuzzleHintProp(int awardCount) {
        com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper.getInstance().addAwardProp(9, awardCount);
    }

    public static void addPuzzleGlassProp(int awardCount) {
        com.daltedex.module_pixelpaint.activity_assist.GamePropsCountHelper.getInstance().addAwardProp(8, awardCount);
    }


    @Override
    public void onDestroyView() {
        // Releases everything that could call back into the view: pending network results, the ad
        // presenter and the countdown. The fields are set to null so the null checks elsewhere
        // skip them afterwards.
        super.onDestroyView();

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.onDestroy();
            mRewardAdPresenter = null;
        }

        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
    }

    /**
     * Loads the wheel list. In debug builds a network error falls back to the mock list; otherwise
     * an error shows nothing. A response with resultCode 2000 and a body stores the list and
     * builds the wheel, turning the server timestamp from seconds into ms; any other response
     * shows a toast.
     */
    private void fetchData() {
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .wheelOfFortune(AccountUtil.getAuthToken(), "")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WheelPanList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (DaltedexUtils.isDebug()) {
                            mockWheel();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<WheelPanList> response) {
                        if (response != null && response.resultCode == 2000) {
                            if (response.result != null) {
                                wheelPanList = response.result;
                                initWheelPan(response.result, ValueOf.toLong(response.timestamp) * 1000);
                                return;
                            }
                        }
                        ToastUtil.showMessageInCenter(getContext(), "获取信息失败，请稍候重试~");
                    }
                });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Asks the server which item this spin wins, with ibClose locked until the wheel stops or the
     * call fails. On a bad response both ibClose and btnGet are unlocked; on a network error only
     * ibClose is, and btnGet stays locked.
     */
    private void fetchPositionAndWheelStart() {
        //开始抽奖后禁止点击关闭
        if (ibClose != null) {
            ibClose.setClickable(false);
        }
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .wheelPlay(AccountUtil.getAuthToken(), "")
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WheelPanItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "获取信息失败，请稍候重试~");
                        if (ibClose != null) {
                            ibClose.setClickable(true);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<WheelPanItem> response) {
                        if (response != null && response.resultCode == 2000) {
                            if (response.result != null) {
                                findPositionAndWheelStart(response.result, ValueOf.toLong(response.timestamp) * 1000);
                                return;
                            }
                        }
                        ToastUtil.showMessageInCenter(getContext(), "获取信息失败，请稍候重试~");
                        if (ibClose != null) {
                            ibClose.setClickable(true);
                        }
                        if (btnGet != null) {
                            btnGet.setClickable(true);
                        }
                    }
                });
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Builds the wheel from WheelPanList.mock() using the device clock. The field wheelPanList is
     * left unchanged because initWheelPan works on its own parameter.
     */
    private void mockWheel() {
        initWheelPan(WheelPanList.mock(), System.currentTimeMillis());
    }

    /**
     * Chooses the slot icon by type: types 1, 2 and 4 have their own drawables, while type 3,
     * unknown types and a null item use wheel_pan_daoju.
     */
    private int getDrawableInWheel(WheelPanItem item) {
        int resId = R.drawable.wheel_pan_daoju;
        if (item == null) {
            return resId;
        }
        switch (item.type) {
            case 1: {
                resId = R.drawable.wheel_pan_tixian;
            }
            break;
            case 2: {
                resId = R.drawable.wheel_pan_jinbi;

            }
            break;
            case 3: {
                resId = R.drawable.wheel_pan_daoju;
            }
            break;
            case 4: {
                resId = R.drawable.wheel_pan_hongbao;
            }
            break;
        }
        return resId;
    }

    /**
     * The parameter shadows the field. A null or empty list leaves the wheel and button untouched.
     * Otherwise any running cooldown is cancelled before the wheel is rebuilt and the button state
     * is decided again.
     */
    private void initWheelPan(WheelPanList wheelPanList, long timeMillis) {
        // 渲染单项需要的外部数据，请根据外部数据的数组顺序来，
        // 包括补充动效项(如：闪烁项)。顺序从0起开始，按顺时针方向起。
        if (wheelPanList.list == null || wheelPanList.list.isEmpty()) {
            return;
        }
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
        }
        // Slots alternate between the two colors by index parity: index 0 gets the first, 1 the
        // second, and 2 the first again.
        Integer[] colors = new Integer[2];
        colors[0] = Color.parseColor("#FFE6A7");
        colors[1] = Color.parseColor("#FFFDFB");

        int count = wheelPanList.list.size();
        Integer[] colorFullList = new Integer[count];
        String[] desFullList = new String[count];
        List<Bitmap> goImageList = new ArrayList<>();
        // 填充绘制数据源
        for (int i = 0; i < colorFullList.length; i++) {
            colorFullList[i] = colors[i % colors.length];
            WheelPanItem item = wheelPanList.list.get(i);
            if (item != null) {
                // Each icon is cast to BitmapDrawable to take its bitmap. A null item adds no icon
                // and leaves its title null.
                goImageList.add(((BitmapDrawable) BaseUtil.getAppContext().getDrawable(getDrawableInWheel(item))).getBitmap());
                desFullList[i] = item.title;
            }
        }
        // 还需要调用rotateBitmaps(List<Bitmap>)方法生成旋转图片。
        List<Bitmap> rotateBitmaps = WheelSurfView.rotateBitmaps(goImageList);
        // 通过构建者模式，配置绘制参数
        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setColors(colorFullList) // 必须与desFullList参数相对应
                .setDeses(desFullList) // 必须与colorFullList参数相对应
                .setIcons(rotateBitmaps) // 在setType(1)时有效,必须调用 rotateBitmaps(Bitmap) 方法返回的bitmap
                .setType(1) // 0:文字，1:图标
                .setTypeNum(count)
                .setTextTypeface(TypefaceManager.getInstance().getTypeface()) // 字体样式
                .setTextSize(DensityUtil.dp2px(11)) //  字体大小
                .setAutoFitGo(false) // 自适应GO大小开关
                .setImageGoSize(DensityUtil.dp2px(99), DensityUtil.dp2px(99)) // 自适应GO关闭情况下，小模式无效
                .setTextColor(0xFFA72243) // 字体颜色
                .build();
        // 赋值绘制数据
        wheelSurfView.setConfig(builder);
        // A leftTimes of 0 or less shows the used-up background with no listener. Otherwise
        // tapping locks the button and starts the rewarded ad, whose close callback starts the
        // draw.
        if (wheelPanList.leftTimes <= 0) {
            btnGet.setBackgroundResource(R.drawable.wheel_pan_btn_got);
            btnGet.setOnClickListener(null);
        } else {
            btnGet.setBackgroundResource(R.drawable.wheel_pan_btn_get);
            btnGet.setOnClickListener(v -> {
                //开始获取奖励后即限制点击
                v.setClickable(false);
                mRewardAdPresenter.startRewardAD(null);
                StatRec.record("path_coupon_center", "wheel_pan_btn_click");
            });
        }
        setTvLeftTimes(wheelPanList.leftTimes);
        // Resumes any cooldown still pending from the last stored spin time; if that cooldown has
        // passed, the state set above stays.
        startCountDown(wheelPanList, timeMillis);
    }

    /**
     * Writes 剩余N次抽奖机会 and styles only N, so the span starts at 2 because 剩余 is two characters. For
     * leftTimes 12 the span covers indexes 2 to 4, coloured gold and sized 14dp.
     */
    private void setTvLeftTimes(int leftTimes) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("剩余");
        spannableStringBuilder.append(ValueOf.toString(leftTimes));
        spannableStringBuilder.append("次抽奖机会");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CAA523")), 2, 2 + ValueOf.toString(leftTimes).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(14)), 2, 2 + ValueOf.toString(leftTimes).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvDesc.setText(spannableStringBuilder);
    }

    /**
     * Seconds left = (stored start + adTimeInterval·1000 − now)/1000. Example: start 1,000,000 ms,
     * interval 30 and now 1,010,000 give 20, so a 20-second timer runs. With no stored start the
     * default 0 makes the result negative and no timer starts; now falls back to the device clock
     * when timeMillis is 0.
     */
    private void startCountDown(WheelPanList wheelPanList, long timeMillis) {
        //倒计时相关设置
        long startTime = PrefUtil.getKeyLong("countDownTimeOfWheelPan", 0);
        long now = timeMillis == 0 ? System.currentTimeMillis() : timeMillis;
        int diff = ValueOf.toInt((startTime + wheelPanList.adTimeInterval * 1000 - now) / 1000);

        if (diff > 0) {
            Log.d("Wheel", "startCountDown:" + diff);
            startCountDown(wheelPanList, diff, false);
        }
    }

    /**
     * Shows the used-up state when no spins remain after subtracting the current one. Otherwise it
     * shows the wait state and runs a diff-second timer that ticks every second. The button first
     * shows the full adTimeInterval even when diff is smaller, until the tick callback rewrites
     * it. Both branches clear the listener, so only a later fetchData restores tapping.
     */
    private void startCountDown(WheelPanList wheelPanList, int diff, boolean startNow) {
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
        }
        int leftTimes = wheelPanList.leftTimes - (startNow ? 1 : 0);
        if (leftTimes <= 0) {
            btnGet.setBackgroundResource(R.drawable.wheel_pan_btn_got);
            btnGet.setText("");
            btnGet.setOnClickListener(null);
            setTvLeftTimes(leftTimes);
        } else {
            btnGet.setBackgroundResource(R.drawable.wheel_pan_btn_wait);
            btnGet.setText(String.format("%ds", wheelPanList.adTimeInterval));
            btnGet.setOnClickListener(null);
            tvDesc.setText("转盘准备中，请稍后再来");
            this.countDownTimes = diff;
            mTimerUtil = new CountDownTimerUtil(countDownTimes * 1000L, 1000L);
            mTimerUtil.setOnTimerCallBack(timerCallBack);
            mTimerUtil.start();
        }
    }

    /**
     * onTick counts countDownTimes down by one per call instead of reading millisUntilFinished.
     * onFinish clears the text and reloads the list; through initWheelPan this rebuilds the wheel,
     * the button's listener and the remaining-spins text.
     */
    private CountDownTimerUtil.TimerCallBack timerCallBack = new CountDownTimerUtil.TimerCallBack() {
        @Override
        public void onTick(long millisUntilFinished) {
            countDownTimes--;
            if (btnGet != null) {
                btnGet.setText(String.format("%ds", countDownTimes));
            }
        }

        @Override
        public void onFinish() {
            countDownTimes = 0;
            if (btnGet != null) {
                btnGet.setText("");
            }
            fetchData();
        }
    };

    /**
     * Lets the host react once the dialog is gone, whether ibClose or something else closed it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Keeps a single listener: a later call replaces it, and null stops the notifications.
     */
    public void setListener(OnWheelPanDialogFragmentListener listener) {
        mListener = listener;
    }

    public interface OnWheelPanDialogFragmentListener {
        void onDismiss();
    }
}
