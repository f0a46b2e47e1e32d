package com.eldedor.android.mediation.tracking;

/**
 * Reads an ad's description (Adm) out of an SDK ad object.
 */
public interface IAdmUtils {
    /**
     * Returns the Adm read from the given SDK ad object.
     */
    Adm getAdm(Object ad);
}
