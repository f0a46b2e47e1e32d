/*
 * Feeds fragment lifecycle and visibility changes into Tracer's trace recorder, running before the
 * fragment's own method. Each advice fires only for executions of support-library Fragment methods
 * whose code lies in a type annotated with TrackFragment, and does nothing when Tracer is disabled
 * or the target is not a Fragment. onResume and onPause map to resumeFragment and pauseFragment,
 * while setUserVisibleHint and onHiddenChanged both map to showFragment or hideFragment with
 * opposite readings of their flag. The companion creates the single aspect when the class loads
 * and aspectOf returns it.
 */
package com.cloud.autotrack.tracer.aspect

import android.support.v4.app.Fragment
import com.cloud.autotrack.tracer.Tracer
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.NoAspectBoundException
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Before

@Aspect
class FragmentAspect {

    companion object {
        @JvmField
        var instance: FragmentAspect? = null

        private var initError : Throwable? = null

        /**
         * A construction failure is stored so aspectOf can report it as the cause of
         * NoAspectBoundException.
         */
        init {
            try {
                createAspect()
            } catch (`ajc$initFailureCause`: Throwable) {
                initError = `ajc$initFailureCause`
            }
        }

        @JvmStatic
        fun aspectOf(): FragmentAspect {
            val aspect = instance
            if (aspect == null) {
                throw NoAspectBoundException("com.cloud.autotrack.tracer.aspect.FragmentAspect", initError)
            }
            return aspect
        }

        private fun createAspect() {
            instance = FragmentAspect()
        }
    }

    /**
     * Because within matches by where code is declared, a tracked fragment that does not override
     * onResume itself is not advised.
     */
    @Before("execution(* android.support.v4.app.Fragment.onResume()) && within(@com.cloud.annotation.TrackFragment *)")
    fun onFragmentResume(joinPoint: JoinPoint) {
        val targetFragment = joinPoint.target
        if (Tracer.isEnabled() && targetFragment is Fragment) {
                Tracer.getInstance().traceManager.traceRecorder.resumeFragment(targetFragment)
        }
    }

    @Before("execution(* android.support.v4.app.Fragment.onPause()) && within(@com.cloud.annotation.TrackFragment *)")
    fun onFragmentPause(joinPoint: JoinPoint) {
        val targetFragment = joinPoint.target
        if (Tracer.isEnabled() && targetFragment is Fragment) {
                Tracer.getInstance().traceManager.traceRecorder.pauseFragment(targetFragment)
        }
    }


    @Before("execution(* android.support.v4.app.Fragment.setUserVisibleHint(..)) && within(@com.cloud.annotation.TrackFragment *)")
    fun onUserVisibleHintChanged(joinPoint: JoinPoint) {
        val targetFragment: Any = joinPoint.target

        if (Tracer.isEnabled() && targetFragment is Fragment) {
            // The cast assumes args[0] is the Boolean parameter; true means the fragment became
            // visible to the user.
            val isVisibleToUser: Boolean = joinPoint.args[0] as Boolean
            if (isVisibleToUser) {
                    Tracer.getInstance().traceManager.traceRecorder.showFragment(targetFragment)
            } else {
                    Tracer.getInstance().traceManager.traceRecorder.hideFragment(targetFragment)
            }
        }
    }

    @Before("execution(* android.support.v4.app.Fragment.onHiddenChanged(..)) && within(@com.cloud.annotation.TrackFragment *)")
    fun onHiddenChanged(joinPoint: JoinPoint) {
        val targetFragment: Any = joinPoint.target
        if (Tracer.isEnabled() && targetFragment is Fragment) {
            val hidden: Boolean = joinPoint.args[0] as Boolean
            // The flag reads inversely to setUserVisibleHint: onHiddenChanged(false) means
            // visible, so it calls showFragment.
            if (!hidden) {
                    Tracer.getInstance().traceManager.traceRecorder.showFragment(targetFragment)
            } else {
                    Tracer.getInstance().traceManager.traceRecorder.hideFragment(targetFragment)
            }
        }
    }

}
