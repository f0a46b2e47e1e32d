/*
 * Handles clicks on the upgrade dialog's cancel control by routing them through a click-tracking
 * aspect. The static initializer builds the join-point descriptor once, when the class loads.
 * onClick wraps the listener and view in a join point and passes it to ClickAspect.
 * onCancelClicked keeps lastCancelClickTime on the owning dialog between clicks.
 */
package com.game.idiomhero.crosswords.dialog;

import android.view.View;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.game.matrix_crazygame.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UpgradeDialog$1 implements View.OnClickListener {
    
    /**
     * Filled by the static initializer before any instance exists, so onClick never reads it as
     * null.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }
    
    private static void initJoinPoint() {
        Factory factory = new Factory("UpgradeDialog.java", UpgradeDialog$1.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.game.idiomhero.crosswords.dialog.UpgradeDialog$1", "android.view.View", "v", "", "void"), 242);
    }
    
    UpgradeDialog$1(UpgradeDialog baseDialogFragment) {
        dialog = baseDialogFragment;
    }
    
    // A first click on cancel only warns; a second one within 3 seconds closes the dialog
    static final void onCancelClicked(UpgradeDialog$1 _click, android.view.View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.tv_cancel) {
            // Zero means no earlier warning. For example, a warning at t=10000 and a click at
            // t=12500 gives 2500 ≤ 3000, so the dialog closes. A click at t=13001 warns again and
            // restarts the window.
            if (_click.dialog.lastCancelClickTime != 0 && System.currentTimeMillis() - _click.dialog.lastCancelClickTime <= 3000) {
                _click.dialog.dismissAllowingStateLoss();
                _click.dialog.unregisterDownloadListener();
            } else {
                ToastUtil.showMessage(_click.dialog.getContext(), "再点一次确定放弃奖励", 0);
                _click.dialog.lastCancelClickTime = System.currentTimeMillis();
            }
            
            // Runs on every cancel click, whether the dialog closed or only warned.
            if (_click.dialog.stateCallback != null) {
                _click.dialog.stateCallback.onCloseClick();
            }
            _click.dialog.trackEvent("upgrade_dialog_cancel_click");
        }
    }
    
    // The click goes through the tracking aspect, which then runs onCancelClicked
    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        
        ClickAspect aspectOf = ClickAspect.aspectOf();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        aspectOf.onClick(new ClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }
    
    /**
     * The owning dialog, through which every cancel action and the warning timestamp pass.
     */
    final UpgradeDialog dialog;
}
