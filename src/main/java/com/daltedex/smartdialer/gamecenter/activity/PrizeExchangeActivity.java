/*
 * Collects a winner's name, ID card number, phone and address for a prize and submits them with
 * the prize id through GameCenterService.redeemPrize. The static launcher checks the network,
 * passes the prize id, name and image URL as extras, and starts the activity for a result.
 * initData reads those extras into fields, setupViews binds the form, and the submit button runs
 * postPrizeInfo. That method checks the input, shows a loading dialog and sends the request. A
 * reply of code 2000 ends the activity with RESULT_CODE_SUCCESS for the caller to check in
 * onActivityResult.
 */
package com.daltedex.smartdialer.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.benefit.util.IdCardUtil;
import com.daltedex.smartdialer.model.net.RedeemPrizeInfo;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.idiomhero.util.NetworkCheckUtil;
import com.game.idiomhero.crosswords.dialog.LoadingDialog;
import com.game.matrix_crazygame.R;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PrizeExchangeActivity extends BaseAppCompatActivity {

    /**
     * The caller compares against REQUEST_CODE and RESULT_CODE_SUCCESS; any other way of leaving,
     * such as the back button, returns the default result.
     */
    public static final int REQUEST_CODE = 8001;
    public static final int RESULT_CODE_SUCCESS = 9001;
    /**
     * Extra keys shared by startPrizeExchangeActivity, which writes them, and initData, which
     * reads them back.
     */
    private static final String KEY_PRIZE_ID = "prizeId";
    private static final String KEY_PRIZE_NAME = "prizeName";
    private static final String KEY_IMG_URL = "imgUrl";

    private EditText mUserName;

    private EditText mUserPhone;

    private EditText mUserAddress;

    private EditText mUserIdCard;

    /**
     * Holds the pending redeem request so onDestroy can drop its callbacks once the activity is
     * gone.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Defaults stay in place when an extra is missing or empty: prizeId -1, blank name and image
     * URL.
     */
    private int prizeId = -1;
    private String prizeName = "";
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_benefit_exchange);
        initData();
        setupViews();
        StatRecorder.recordEvent("path_benefit_center", "exchange_page_show");
    }

    /**
     * Checks the network before launching; when it is unavailable, only a centered toast is shown
     * and the activity is not started.
     */
    public static void startPrizeExchangeActivity(Activity act,int prizeId,String prizeName,String imgUrl){
        if (!NetworkCheckUtil.isNetworkAvailable(act)){
            ToastUtil.showMessageInCenter(act,"网络异常，请稍候重试～");
            return;
        }
        Intent intent = new Intent(act, PrizeExchangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PRIZE_ID, prizeId);
        bundle.putString(KEY_PRIZE_NAME, prizeName);
        bundle.putString(KEY_IMG_URL, imgUrl);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Name and image URL replace the defaults only when non-empty; with no extras at all the
     * activity is finished.
     */
    private void initData() {
        if (getIntent()!=null && getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey(KEY_PRIZE_ID)){
                prizeId = bundle.getInt(KEY_PRIZE_ID);
            }

            if (!TextUtils.isEmpty(bundle.getString(KEY_PRIZE_NAME))){
                prizeName = bundle.getString(KEY_PRIZE_NAME);
            }

            if (!TextUtils.isEmpty(bundle.getString(KEY_IMG_URL))){
                imgUrl = bundle.getString(KEY_IMG_URL);
            }
        } else {
            finish();
        }
    }

    private void setupViews() {
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvDesc.setText("获得"+prizeName+"！");
        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView ivPrizeIcon = findViewById(R.id.iv_prize_icon);
        Glide.with(this).load(imgUrl).dontAnimate().into(ivPrizeIcon);
        mUserName = findViewById(R.id.username);
        mUserPhone = findViewById(R.id.userphone);
        mUserAddress = findViewById(R.id.useraddress);
        mUserIdCard = findViewById(R.id.user_idcard);
        TextView btnPost = findViewById(R.id.btnpost);
        btnPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postPrizeInfo();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.recordEvent("path_benefit_center", "exchange_page_rsds_click");
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order: name, ID card present, ID card format by IdCardUtil, phone
     * present, phone length, address; the first failure shows a toast and stops before any request
     * is sent.
     */
    final void postPrizeInfo() {
        String name = mUserName.getText().toString();
        String phone = mUserPhone.getText().toString();
        String address = mUserAddress.getText().toString();
        String idCard = mUserIdCard.getText().toString();
        if ("".equals(name)) {
            ToastUtil.showMessage(this, "请输入用户名");
            return;
        }

        if ("".equals(idCard)){
            ToastUtil.showMessage(this, "请输入身份证号码");
            return;
        }

        if (!IdCardUtil.isIdCard(idCard)){
            ToastUtil.showMessage(this, "请输入正确的身份证信息");
            return;
        }

        if ("".equals(phone)) {
            ToastUtil.showMessage(this, "请输入用户手机号");
            return;
        }

        // Only the length is checked, so any 11 characters pass, for example "1380000000a".
        if (phone.length()!=11) {
            ToastUtil.showMessage(this, "手机号有误，请重新输入");
            return;
        }

        if ("".equals(address)) {
            ToastUtil.showMessage(this, "请输入收货地址");
            return;
        }

        // Recorded only after every check passes, so it counts real submissions.
        StatRecorder.recordEvent("path_benefit_center", "exchange_submit_button_click");

        // Field names expected by the redeem endpoint; the prize id goes as an int, and is -1 if
        // the launcher gave none.
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("prize_id", prizeId);
        ret.put("name", name);
        ret.put("phone", phone);
        ret.put("address", address);
        ret.put("id_num", idCard);

        // The dialog is dismissed in both onNext and onError, so it closes whether the call
        // succeeds or fails.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(this);

        // Timestamp in seconds, sent with the token and the fixed "v1" argument.
        long ts = System.currentTimeMillis() / 1000;
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .redeemPrize(NetHandler.getToken(), ts, "v1", ret)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseResponse<RedeemPrizeInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showMessage(PrizeExchangeActivity.this, "网络异常，请重试!");
                    }

                    @Override
                    public void onNext(BaseResponse<RedeemPrizeInfo> redeemPrizeInfoBaseResponse) {
                        loadingDialog.dismiss();
                        // Success needs a non-null result and resultCode 2000; a response with a
                        // null result closes the dialog with no message and keeps the form open.
                        if (redeemPrizeInfoBaseResponse!=null && redeemPrizeInfoBaseResponse.result!=null){
                            if (redeemPrizeInfoBaseResponse.resultCode==2000){
                                setResult(RESULT_CODE_SUCCESS);
                                finish();
                            }else{
                                ToastUtil.showMessage(PrizeExchangeActivity.this, "网络异常，请重试!");
                            }
                        }
                    }
                });
        // Added so onDestroy can clear it if the activity closes while the request is still
        // running.
        mSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes pending requests; the field is then nulled, so nothing more can be
        // added after destruction.
        if (mSubscription!=null){
            mSubscription.clear();
            mSubscription = null;
        }
    }
}
