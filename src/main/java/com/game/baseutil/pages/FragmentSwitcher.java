/*
 * Both show methods go through replaceFragment, which swaps the container's fragment in one
 * transaction and does nothing when the manager or fragment is null.
 */
package com.game.baseutil.pages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Switches a page's container between a placeholder (loading, error, no data) and its content.
 */
public class FragmentSwitcher {

    public static void showContent(FragmentManager fm, int containerId, Fragment content) {
        replaceFragment(fm, containerId, content);
    }

    public static void showPlaceholder(FragmentManager fm, int containerId, Fragment placeholder) {
        replaceFragment(fm, containerId, placeholder);
    }

    public static void replaceFragment(FragmentManager fm, int containerId, Fragment fragment) {
        if (fm == null || fragment == null) {
            return;
        }
        // Commits even after the host has saved its state; the change may then be lost on restore.
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
