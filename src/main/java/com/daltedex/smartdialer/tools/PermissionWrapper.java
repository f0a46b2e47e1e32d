package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.permission.checker.PermissionUtil;

/** Sets up the permission library with the app context. */
public class PermissionWrapper {

    /**
     * Call before the permission library is used. It gets the app context, so no activity is held.
     */
    public static void init() {
        PermissionUtil.init(BaseUtil.getAppContext());
    }
}
