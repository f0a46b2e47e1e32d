package com.cloud.autotrack.tracer.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * The path of a view in its window: each ancestor as SimpleClassName[index in parent], from the
 * root down, and "#id-name" of the view when it has an id.
 */
public class PathManager {
    /**
     * Walks up from the view and prepends each level, so the root comes first, e.g.
     * "/DecorView[0]/LinearLayout[1]/Button[2]#ok". A level whose parent is not a ViewGroup gets
     * index 0.
     */
    public static String getPathOfView(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            current = parent instanceof View ? (View) parent : null;
        }
        // Only the target view gets the id suffix; its ancestors never do.
        if (view.getId() != View.NO_ID) {
            path.append("#").append(idName(view));
        }
        return path.toString();
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry, or a view without resources, falls back to the numeric
            // id.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException | NullPointerException e) {
            return String.valueOf(view.getId());
        }
    }
}
