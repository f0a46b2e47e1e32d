/*
 * Closure whose run unpacks the fragment, clicked view and join point from its state, in that
 * order, and calls HonorEntranceFragment.onClickBody, returning null.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HonorEntranceFragment$OnClickClosure extends AroundClosure {
	public HonorEntranceFragment$OnClickClosure(Object[] data) {
		super(data);
	}
	
	@Override
	public Object run(Object[] data) {
		Object[] state = this.state;
		HonorEntranceFragment.onClickBody((HonorEntranceFragment) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
