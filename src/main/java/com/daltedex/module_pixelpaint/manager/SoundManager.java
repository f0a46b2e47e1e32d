package com.daltedex.module_pixelpaint.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.common.PrefKeys;

/**
 * The puzzle's sounds: the short effect played when a piece snaps (a system tone; the app ships no
 * sound files) and whether background music is on. Both follow the settings toggles.
 */
public class SoundManager {
    private static SoundManager sSoundManager;
    private boolean mShortOn;
    private boolean mBgmOn;
    private ToneGenerator mToneGenerator;

    /**
     * Both flags are read from settings once, when the single instance is built; later toggles
     * must come through switchShort and switchPaintBGM.
     */
    private SoundManager(Context context) {
        mShortOn = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND_EFFECT, true);
        mBgmOn = PrefUtil.getKeyBoolean(PrefKeys.SETTING_SOUND, true);
    }

    /**
     * Synchronized so only one instance is ever built. The context is used only to reach the
     * application context, and none is kept.
     */
    public static synchronized SoundManager getSoundManager(Context context) {
        if (sSoundManager == null) {
            sSoundManager = new SoundManager(context.getApplicationContext());
        }
        return sSoundManager;
    }

    public void switchShort(boolean on) {
        mShortOn = on;
    }

    public void switchPaintBGM(boolean on) {
        mBgmOn = on;
    }

    /** The snap sound, when sound effects are on. */
    public void playShort() {
        if (!mShortOn) {
            return;
        }
        // A failure to build or start the tone is caught and the snap stays silent. If building
        // failed, the generator is still null, so the next call tries again.
        try {
            if (mToneGenerator == null) {
                // Built on first use and kept. 60 is the volume on ToneGenerator's 0–100 scale.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
            }
            // Plays for 120 ms.
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 120);
        } catch (RuntimeException e) {
            // no audio output available
        }
    }
}
