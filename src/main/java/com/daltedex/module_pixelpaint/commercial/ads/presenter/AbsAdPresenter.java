package com.daltedex.module_pixelpaint.commercial.ads.presenter;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.IMaterial;

/**
 * Base of the ad presenters: the ad space (tu), the material on show, and whether an ad was
 * fetched ahead of time.
 */
public abstract class AbsAdPresenter {
    protected int mTu;
    protected IMaterial mMaterial;
    /**
     * Set only inside load callbacks, so it can change after the request call has returned.
     */
    protected boolean mPrefetchAd;

    /** Destroys the material on show; the tu names the space it came from. */
    protected void destroyAd(int tu) {
        // The field is cleared, so a second call does nothing.
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
            mMaterial = null;
        }
    }

    public abstract void onDestroy();
}
