/*
 * Shows a splash ad by inserting the Fragment that KsAdSDK supplies into a host container. Events
 * reach the caller's listener through KsSplashFragmentListener.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.game.matrix_crazygame.StringDecoder
import com.kwad.sdk.api.KsSplashScreenAd
import com.eldedor.android.mediation.api.ISplashListener
import com.eldedor.android.mediation.impl.SplashMaterialImpl

class KsSplashMaterial(private val splashAd: KsSplashScreenAd) : SplashMaterialImpl() {
    override fun destroy() {
    }

    override fun showSplash(activity: Activity, container: ViewGroup, listener: ISplashListener?) {
        // A support Fragment can only be added through a FragmentActivity, so any other activity
        // gets an error log and onError.
        if (activity !is FragmentActivity) {
            Log.e(StringDecoder.decode("JQAIBQ5UPgAc"), activity.toString() + StringDecoder.decode("aAEDHwoAOQAGTAEwEQkCC1N3KQANAyUAAhguQyMGBAUQMUlMDw5OcBtSHwwnEkwHGkE+HBoDEWgWHAAOUz9PEwhK"))
            listener?.onError()
            return
        }

        val fragment = splashAd.getFragment(KsSplashFragmentListener(this, listener))
        // The fragment is added only if the SDK returned one and the container's id is found in
        // this activity's view tree. Otherwise the method returns without telling the listener.
        if (fragment != null && activity.findViewById<View>(container.id) != null) {
            // commitAllowingStateLoss avoids an IllegalStateException when the activity has
            // already saved its state, at the cost of the transaction possibly being lost on
            // restore.
            activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitAllowingStateLoss()
        }
    }

    override fun getMaterialType() = 84
}
