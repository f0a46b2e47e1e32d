/*
 * Stores the fragment, view and AspectJ join point in its state array and, when run, passes them
 * to HonorTopBannerFragment.handleClick, returning null.
 */
package com.game.honor;

import android.view.View;

public class HonorTopBannerClosure extends org.aspectj.runtime.internal.AroundClosure
{

    public HonorTopBannerClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        HonorTopBannerFragment.handleClick((HonorTopBannerFragment)state[0],(View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
