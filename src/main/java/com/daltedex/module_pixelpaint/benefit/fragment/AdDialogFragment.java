/*
 * Base class for full-screen dialogs with a transparent, dimmed window, each owning a
 * rewarded-video presenter. onCreate builds the presenter with the subclass's ad unit from
 * getTu(). The presenter's show, close, fetch-failure, disable and complete callbacks go to
 * overridable hooks, while its reward, click and fetch-success callbacks do nothing. Subclasses
 * start ads through rewardAdPresenter and react in the hooks. onDestroyView releases the presenter
 * and clears the field.
 */
package com.daltedex.module_pixelpaint.benefit.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_pixelpaint.dialog.RewardFailDialog;
import com.eldedor.android.mediation.api.IMaterial;

import java.util.List;

public abstract class AdDialogFragment extends DialogFragment {
    /**
     * Set by both onAttach overloads, so it is filled after attachment whichever one the framework
     * calls.
     */
    public Context mContext;
    private RewardFailDialog rewardFailDialog;

    public RewardAdPresenter rewardAdPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new presenter is built on each onCreate and stays usable until onDestroyView clears
        // it, so subclass code must not use it outside that window.
        rewardAdPresenter = new RewardAdPresenter(getActivity(), getTu(), new IRewardPopListener() {
            @Override
            public void onAdShow() {
                onVideoShow();
            }

            @Override
            public void onReward(List<Object> records) {
            }

            @Override
            public void onAdClose(List<Object> records) {
                onVideoClosed();
            }

            @Override
            public void onFetchAdSuccess(IMaterial iMaterial) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onFetchAdFailed() {
                onVideoFailed();
            }

            @Override
            public void onAdDisable() {
                AdDialogFragment.this.onAdDisable();
            }

            @Override
            public void onVideoComplete() {
                AdDialogFragment.this.onVideoComplete();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content, which
        // super.onActivityCreated supplies, so this call must stay above the super call.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);
        if (null == window) {
            return;
        }

        // These settings are applied after super so they win over its defaults. The transparent
        // background lets the layout draw its own shape, and the 0.8 dim darkens the screen behind
        // it.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        window.setDimAmount(0.8f);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }

        // Skips a null manager, and commits allowing state loss so that showing after the host has
        // saved its state does not throw IllegalStateException.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rewardAdPresenter != null) {
            // Releases the presenter together with the view, and the null marks that the ad flow
            // is over.
            rewardAdPresenter.onDestroy();
            rewardAdPresenter = null;
        }
    }

    /**
     * Ad unit passed to the presenter. It is called inside the base onCreate, before any subclass
     * code placed after super.onCreate runs, so it must not depend on fields set there.
     */
    protected abstract int getTu();

    protected void onVideoShow() {
    }

    protected void onAdDisable() {
    }

    protected void onVideoComplete() {
    }

    protected void onVideoClosed() {
    }

    protected void onVideoFailed() {
    }


}
