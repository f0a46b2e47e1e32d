package com.game.idiomhero.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions used by the pages: add one into a container, or show one in place of
 * whatever the container holds.
 */
public class FragmentUtil {

    public static void addFragment(FragmentManager fm, int containerId, Fragment fragment) {
        // Adding an already added fragment throws, so that case is skipped.
        if (fm == null || fragment == null || fragment.isAdded()) {
            return;
        }
        // Commits even after state is saved; the add can be lost on restore.
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fm, int containerId, Fragment fragment) {
        if (fm == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Only shows the added fragment; others in the container are not hidden here.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
