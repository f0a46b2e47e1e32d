/*
 * Shows the profile passed in by start, or the locally stored one when none was passed, in the
 * avatar, nickname, gender and info views. Each edit dialog gets fetchProfile as its callback, so
 * after a save the profile is fetched from the server again and rebound on the main thread. The
 * network subscriptions are collected in one CompositeSubscription that onDestroy clears.
 */
package com.daltedex.smartdialer.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.gamecenter.fragment.EditGenderDialogFragment;
import com.daltedex.smartdialer.gamecenter.fragment.EditNickNameDialogFragment;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.game.matrix_crazygame.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The personal center the home header's avatar opens: avatar, nickname and gender, each editable
 * through its dialog; a saved edit reloads the profile. Visiting it clears the header's red dot.
 * A logged-in user can log out here.
 */
public class PersonalCenterActivity extends BaseAppCompatActivity {
    /**
     * Extras written by start; only the profile one is read back in onCreate.
     */
    private static final String EXTRA_PROFILE = "extra_profile";
    private static final String EXTRA_FROM = "extra_from";
    /**
     * Preference flag set true each time the page is created.
     */
    private static final String PERSON_ENTER_PAGE_KEY = "key_has_enter_personal_enter_page";

    /**
     * Holds the profile requests so onDestroy can unsubscribe them.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Replaced whenever a fetch succeeds; the edit dialogs read its nick and gender at the moment
     * they open.
     */
    private UserProfile mUserProfile;
    private ImageView mHeadIv;
    private TextView mNickTv;
    private TextView mGenderTv;
    private TextView mInfoTv;

    public static void start(Context context, UserProfile userProfile, String from) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra(EXTRA_PROFILE, userProfile);
        intent.putExtra(EXTRA_FROM, from);
        // NEW_TASK lets callers start the page from a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        PrefUtil.setKey(PERSON_ENTER_PAGE_KEY, true);
        // Null when the caller passed no profile, in which case the locally stored copy is used.
        mUserProfile = (UserProfile) getIntent().getSerializableExtra(EXTRA_PROFILE);
        if (mUserProfile == null) {
            mUserProfile = UserProfile.generateUserProfileFromLocalStorage();
        }
        mHeadIv = findViewById(R.id.iv_head);
        mNickTv = findViewById(R.id.tv_nick_name);
        mGenderTv = findViewById(R.id.tv_gender);
        mInfoTv = findViewById(R.id.tv_info);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The lambda reads mUserProfile when clicked, so the dialog starts from the latest fetched
        // nickname.
        findViewById(R.id.nick_name_container).setOnClickListener(v ->
                EditNickNameDialogFragment.newInstance(mUserProfile.nick, this::fetchProfile, 0)
                        .show(getSupportFragmentManager(), "edit_nick_name"));
        findViewById(R.id.gender_container).setOnClickListener(v ->
                EditGenderDialogFragment.newInstance(mUserProfile.gender, this::fetchProfile, 0)
                        .show(getSupportFragmentManager(), "edit_gender"));
        View logout = findViewById(R.id.logout);
        // Hidden for guests; logging out closes the page at once.
        logout.setVisibility(AccountUtil.isLogged() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            AccountUtil.logout();
            finish();
        });
        // Runs last because it needs the views found above.
        bindProfile();
    }

    private void bindProfile() {
        // The default head shows while the picture loads and when it fails.
        Glide.with(this).load(mUserProfile.profilePic)
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(mHeadIv);
        mNickTv.setText(mUserProfile.nick);
        mGenderTv.setText(mUserProfile.getGender());
        mInfoTv.setText(mUserProfile.getSampleInfo());
    }

    /**
     * Results arrive on the main thread so bindProfile can touch the views; a failure is ignored
     * and the old profile stays on screen.
     */
    private void fetchProfile() {
        mCompositeSubscription.add(NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(), GameCenterService.API_VERSION_USER_PROFILE)
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserProfile>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<UserProfile> response) {
                        // Only result code 2000 with a payload counts as success; any other answer
                        // leaves the page as it is.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            mUserProfile = response.result;
                            mUserProfile.recordUserProfile();
                            bindProfile();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending profile request, so its callback never binds the views of a
        // destroyed page.
        mCompositeSubscription.clear();
    }
}
