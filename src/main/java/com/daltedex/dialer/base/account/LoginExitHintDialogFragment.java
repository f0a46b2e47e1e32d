/*
 * Shows a non-cancelable exit-hint dialog with close, cancel and ok buttons. Each button dismisses
 * the dialog and then calls the matching listener callback. A click first enters onClick, which
 * wraps the real body, onClickBody, in a closure and hands it to the click tracer's around advice.
 * The static initializer must fill the join-point static part before any click can build its join
 * point.
 */
package com.daltedex.dialer.base.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.autotrack.tracer.aspect.ClickAspect;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.R;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.game.baseutil.DialogOnClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LoginExitHintDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Static part of the onClick join point. preClinit fills it once, and onClick combines it with
     * each click's fragment and view.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private DialogOnClickListener mListener;

    /**
     * The listener is kept only in this field, not in the fragment arguments; null is allowed
     * because every callback is null-checked before use.
     */
    public static LoginExitHintDialogFragment newInstance(DialogOnClickListener listener) {
        LoginExitHintDialogFragment fragment = new LoginExitHintDialogFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.hideTitle();
        // Back presses and outside taps cannot close the dialog, so the user has to press one of
        // the three buttons.
        setCancelable(false);
        // Inflated with a null root, so no parent layout params are applied to the layout's root
        // view.
        return inflater.inflate(R.layout.dlg_login_exit_hint, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All three buttons share this fragment as their listener; onClickBody tells them apart by
        // view id.
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);

    }

    // The click body runs through the click tracer's around advice.
    @Override
    public void onClick(View view) {
        // The per-click join point carries this fragment as both this and target, and the clicked
        // view as the argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new LoginExitHintDialogFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Rapid repeat clicks are dropped by isFastClick before the id check. Each branch dismisses
     * with state loss allowed before calling the listener, so the callback runs while the dialog
     * is already being dismissed. Any other id does nothing.
     */
    static final void onClickBody(LoginExitHintDialogFragment _this, View view, JoinPoint joinPoint) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.close) {
            _this.dismissAllowingStateLoss();
            if (_this.mListener != null) {
                _this.mListener.onCloseClick();
            }
        } else if (id == R.id.cancel) {
            _this.dismissAllowingStateLoss();
            if (_this.mListener != null) {
                _this.mListener.onLeftClick();
            }
        } else if (id == R.id.ok) {
            _this.dismissAllowingStateLoss();
            if (_this.mListener != null) {
                _this.mListener.onRightClick();
            }
        }
    }

    static {
        preClinit();
    }

    /**
     * Runs from the static initializer, so ajc$tjp_0 is set before any instance exists to receive
     * a click.
     */
    private static void preClinit() {
        Factory factory = new Factory("LoginExitHintDialogFragment.java", LoginExitHintDialogFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.dialer.base.account.LoginExitHintDialogFragment", "android.view.View", "v", "", "void"), 42);
    }
}
