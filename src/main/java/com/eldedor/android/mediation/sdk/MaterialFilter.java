/*
 * A predicate that decides whether one cached ad is accepted.
 */
package com.eldedor.android.mediation.sdk;

import com.eldedor.android.mediation.core.CachedMaterial;

public interface MaterialFilter {
    boolean accept(CachedMaterial material);
}
