/*
 * Supplies the IMediation that the lucky windmill uses to request and fetch ads.
 */
package com.daltedex.tark.windmill;

import com.eldedor.android.mediation.api.IMediation;

public interface IMediationProvider {
    IMediation getMediation();
}
