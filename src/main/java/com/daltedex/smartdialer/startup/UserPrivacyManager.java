package com.daltedex.smartdialer.startup;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's consent to the privacy policy. Work that needs consent registers an event; it runs at
 * once when the user has agreed before, otherwise when agree() is called (from the launcher's
 * consent dialog). The policy's date (manifest "com.matrix.privacy.date") is kept with the
 * consent, so a newer policy shows the upgrade notice once.
 */
public class UserPrivacyManager {
    private static final String KEY_AGREED = "user_privacy_agreed";
    private static final String KEY_POLICY_DATE = "user_privacy_policy_date";
    private static final UserPrivacyManager sInstance = new UserPrivacyManager();

    public interface IUserPrivacyEvent {
        void onPrivacyAgree();
    }

    private final List<IUserPrivacyEvent> mEvents = new ArrayList<>();

    public static UserPrivacyManager getInstance() {
        return sInstance;
    }

    /**
     * When consent is already stored, the event runs at once on the caller's thread and is not
     * kept. Otherwise it waits for agree().
     */
    public void registerUserPrivacyEvent(IUserPrivacyEvent event) {
        if (hasAgreed()) {
            event.onPrivacyAgree();
            return;
        }
        synchronized (mEvents) {
            mEvents.add(event);
        }
    }

    public boolean hasAgreed() {
        return PrefEssentialUtil.getKeyBoolean(KEY_AGREED, false);
    }

    /** The user agreed: the consent (with the policy's date) is kept and the waiting work runs. */
    public void agree(Context context) {
        // The flag is set before the queue is drained, so events registered during the drain run
        // at once instead of joining a list that is never drained again.
        PrefEssentialUtil.setKey(KEY_AGREED, true);
        PrefEssentialUtil.setKey(KEY_POLICY_DATE, ManifestMetaInfoUtil.getPrivacyDate(context));
        List<IUserPrivacyEvent> events;
        // Copied and cleared under the lock, then run outside it. Each waiting event runs once,
        // and an event may register others without blocking.
        synchronized (mEvents) {
            events = new ArrayList<>(mEvents);
            mEvents.clear();
        }
        for (IUserPrivacyEvent event : events) {
            event.onPrivacyAgree();
        }
    }

    /** True when the user agreed to an older policy than the current one and has not seen the notice. */
    public boolean shouldShowUpgradeDialog(Context context) {
        // Any difference from the stored date counts, not only a newer one.
        return hasAgreed() && !ManifestMetaInfoUtil.getPrivacyDate(context).equals(PrefEssentialUtil.getKeyString(KEY_POLICY_DATE, ""));
    }

    /**
     * Storing the current date keeps the notice hidden until the manifest date changes again.
     */
    public void setHasShowUpgradeDialog() {
        PrefEssentialUtil.setKey(KEY_POLICY_DATE, ManifestMetaInfoUtil.getPrivacyDate(BaseUtil.getAppContext()));
    }
}
