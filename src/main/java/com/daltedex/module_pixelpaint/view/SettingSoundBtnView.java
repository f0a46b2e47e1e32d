/*
 * Shows an on/off switch for either background music or sound effects and toggles it. The type XML
 * attribute picks which preference key is used, and both keys default to on. init draws the saved
 * state. updateStatus flips the stored value, redraws the switch and passes the new state to
 * SoundManager.
 */
package com.daltedex.module_pixelpaint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.common.PrefKeys;
import com.daltedex.module_pixelpaint.manager.SoundManager;

public class SettingSoundBtnView extends LinearLayout {
    private View mBg;
    private View mLeftBtn;
    private View mRightBtn;

    private String mType;
    public static String SOUND = "sound";

    public static String SOUND_EFFECT = "sound_effect";


    public SettingSoundBtnView(Context context) {
        // Does not call init, so the layout is not inflated and the child views stay null.
        super(context);
    }


    public SettingSoundBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSoundBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingSoundBtnView);

        try {
            mType = ta.getString(R.styleable.SettingSoundBtnView_type);
        } finally {
            ta.recycle();

        }

        inflate(context, R.layout.setting_sound_btn, this);
        mBg = findViewById(R.id.sound_btn_bg);
        mLeftBtn = findViewById(R.id.sound_left_btn);
        mRightBtn = findViewById(R.id.sound_right_btn);

        // Any type other than sound_effect is treated as background music, including the null that
        // a missing attribute gives.
        if (SOUND_EFFECT.equals(mType)) {
            boolean isOpen = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND_EFFECT, true);
            statusUpdate(isOpen);
        } else {
            boolean isOpen = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND, true);
            statusUpdate(isOpen);
        }
    }


    /**
     * For example, a saved true becomes false: the switch shows the closed state and SoundManager
     * is told to turn that sound off.
     */
    public void updateStatus() {
        if(SOUND_EFFECT.equals(mType)){
            boolean isOpen = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND_EFFECT, true);
            PrefUtil.setKey(PrefKeys.SETTING_SOUND_EFFECT, !isOpen);
            statusUpdate(!isOpen);
            SoundManager.getSoundManager(BaseUtil.getAppContext()).switchShort(!isOpen);
        }else{
            boolean isOpen = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND, true);
            PrefUtil.setKey(PrefKeys.SETTING_SOUND, !isOpen);
            statusUpdate(!isOpen);
            SoundManager.getSoundManager(BaseUtil.getAppContext()).switchPaintBGM(!isOpen);
        }

    }

    private void statusUpdate(boolean isOpen) {
        // Open shows the right knob on the open background; closed shows the left knob on the
        // closed background.
        if (isOpen) {
            mBg.setBackground(getResources().getDrawable(R.drawable.setting_open));
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.GONE);
        } else {
            mBg.setBackground(getResources().getDrawable(R.drawable.setting_close));
            mRightBtn.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.VISIBLE);
        }
    }
}
