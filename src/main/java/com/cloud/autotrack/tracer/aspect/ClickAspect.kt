/*
 * Intercepts listener callbacks for view clicks, checked changes, list item clicks and selections,
 * dialog button clicks and seek bar releases. Each advice reports the affected view or dialog to
 * the shared PathTracker and then proceeds to the original callback. An advice reports only when
 * the expected argument is present with the right type, so a mismatch just skips tracking. The
 * companion builds the single aspect when the class loads, and aspectOf hands it out or rethrows a
 * construction failure as NoAspectBoundException.
 */
package com.cloud.autotrack.tracer.aspect

import android.content.DialogInterface
import android.view.View
import org.aspectj.lang.NoAspectBoundException
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect

@Aspect
class ClickAspect {

    companion object {
        @JvmField
        var instance: ClickAspect? = null

        private var initError: Throwable? = null

        /**
         * Runs once when the companion is initialised; a failure is kept rather than thrown so
         * aspectOf can attach it as the cause.
         */
        init {
            try {
                createAspect()
            } catch (`ajc$initFailureCause`: Throwable) {
                initError = `ajc$initFailureCause`
            }
        }

        /**
         * Woven call sites obtain the advice object through this static accessor.
         */
        @JvmStatic
        fun aspectOf(): ClickAspect {
            val aspect = ClickAspect.instance
            if (aspect == null) {
                throw NoAspectBoundException("com.cloud.autotrack.tracer.aspect.ClickAspect", initError)
            }
            return aspect
        }

        private fun createAspect() {
            instance = ClickAspect()
        }
    }

    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    fun onClick(joinPoint: ProceedingJoinPoint) {
        // The clicked View is the first argument; the size and type checks guard the cast against
        // an empty or unexpected argument list.
        if (joinPoint.args.isNotEmpty() && joinPoint.args[0] is View) {
            PathTracker.getInstance().onViewClick(joinPoint.args[0] as View)
        }
        // Proceeding after reporting keeps the app's own handler running, and any exception it
        // throws propagates out unchanged.
        joinPoint.proceed()
    }

    /** The woven listeners call the click advice under these names as well. */
    fun aroundClick(joinPoint: ProceedingJoinPoint) = onClick(joinPoint)

    /**
     * Carries no pointcut of its own, so it reaches the advice only through direct calls.
     */
    fun aroundOnClick(joinPoint: ProceedingJoinPoint) = onClick(joinPoint)

    @Around("execution(* android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged(..))")
    fun onCheckedChanged(joinPoint: ProceedingJoinPoint) {
        if (joinPoint.args.isNotEmpty() && joinPoint.args[0] is View) {
            PathTracker.getInstance().onViewClick(joinPoint.args[0] as View)
        }
        joinPoint.proceed()
    }

    @Around("execution(* android.widget.AdapterView.OnItemClickListener.onItemClick(..))")
    fun onItemClick(joinPoint: ProceedingJoinPoint) {
        // For item clicks the clicked row's View is the second argument, after the AdapterView,
        // hence size > 1 and index 1.
        if (joinPoint.args.size > 1 && joinPoint.args[1] is View) {
            PathTracker.getInstance().onViewClick(joinPoint.args[1] as View)
        }
        joinPoint.proceed()
    }

    @Around("execution(* android.content.DialogInterface.OnClickListener.onClick(..))")
    fun onDialogClick(joinPoint: ProceedingJoinPoint) {
        // The dialog and the pressed button or item index are both forwarded so PathTracker can
        // build a path from them.
        if (joinPoint.args.size > 1 && joinPoint.args[0] is DialogInterface &&
                joinPoint.args[1] is Int) {
            PathTracker.getInstance().onDialogClick(joinPoint.args[0] as DialogInterface,
                    joinPoint.args[1] as Int)
        }
        joinPoint.proceed()
    }

    @Around("execution(* android.widget.AdapterView.OnItemSelectedListener.onItemSelected(..))")
    fun onItemSelected(joinPoint: ProceedingJoinPoint) {
        if (joinPoint.args.size > 1 && joinPoint.args[1] is View) {
            PathTracker.getInstance().onViewClick(joinPoint.args[1] as View)
        }
        joinPoint.proceed()
    }

    @Around("execution(* android.widget.SeekBar.OnSeekBarChangeListener.onStopTrackingTouch(..))")
    fun onStopTrackingTouch(joinPoint: ProceedingJoinPoint) {
        // The SeekBar is reported once, when the user releases the thumb, rather than on each
        // progress change.
        if (joinPoint.args.isNotEmpty() && joinPoint.args[0] is View) {
            PathTracker.getInstance().onViewClick(joinPoint.args[0] as View)
        }
        joinPoint.proceed()
    }
}
