/*
 * onAvatarCropped uploads the cropped file off the main thread and writes the returned URL into
 * the page's UserInfo. It then hands that info to saveUserInfo, which posts the nick name and
 * picture to the profile service. Each failure ends in the same retry toast. After a successful
 * avatar save the edit dialog opens again with the updated info.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves the ranking name and avatar to the user profile; a freshly cropped avatar is uploaded to the
 * object storage, its URL saved, and the edit dialog opens again showing it.
 */
public class AvatarPresenter {

    private final Activity activity;

    public AvatarPresenter(Activity activity) {
        this.activity = activity;
    }

    public void onAvatarCropped(String path) {
        // Only a WithdrawActivity supplies the info; any other host, or a page with no info yet,
        // drops the crop silently.
        UserInfo userInfo = activity instanceof WithdrawActivity ? ((WithdrawActivity) activity).getUserInfo() : null;
        if (userInfo == null) {
            return;
        }
        // The random prefix keeps object names unique: "cropped.jpg" becomes "<random
        // uuid>_cropped.jpg".
        Observable.fromCallable(() -> PrizeUtil.uploadHeadImgToAliyun(UUID.randomUUID() + "_" + new File(path).getName(), path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded -> {
                    // first carries the upload's status code, with 200 meaning stored; second is
                    // the picture's URL.
                    if (uploaded.first != 200) {
                        ToastUtil.showMessageInCenter(activity, "保存失败，请稍候重试～");
                        return;
                    }
                    // Set on the page's own object, so the page's info holds the new URL even
                    // before the profile save returns.
                    userInfo.headImgUrl = uploaded.second;
                    saveUserInfo(userInfo, true);
                }, e -> ToastUtil.showMessageInCenter(activity, "保存失败，请稍候重试～"));
    }

    void saveUserInfo(final UserInfo userInfo, final boolean reopen) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", "update");
        body.put("nick_name", userInfo.nickName);
        body.put("profile_picture", userInfo.headImgUrl);
        // The timestamp is in whole seconds, cast to int.
        NetHandler.createService(GameCenterService.class)
                .modifyUserInfo(AccountUtil.getAuthToken(), (int) (System.currentTimeMillis() / 1000), "v2", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(activity, "保存失败，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        // 2000 is the success code; anything else, or no response at all, reuses
                        // onError's toast.
                        if (response == null || response.resultCode != 2000) {
                            onError(null);
                            return;
                        }
                        ToastUtil.showMessageInCenter(activity, "保存成功");
                        // Reopens only when asked and when the host can still take fragments;
                        // commitAllowingStateLoss keeps the add from throwing if the state was
                        // already saved.
                        if (reopen && activity instanceof FragmentActivity && !activity.isFinishing()) {
                            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                    .add(WithdrawEditUserInfoDialogFragment.newInstance(userInfo), "WithdrawEditUserInfoDialogFragment")
                                    .commitAllowingStateLoss();
                        }
                    }
                });
    }
}
