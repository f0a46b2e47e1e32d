package com.daltedex.smartdialer.usage;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;

public class StatConst {
    /**
     * The same text as Constants.MATRIX_APP_NAME.
     */
    public static final String USAGE_TYPE = "matrix_crazygame";
    /**
     * Read once when the class loads, so the app context must be ready before StatConst is first
     * touched.
     */
    public static final String MATRIX_PATH = ManifestMetaInfoUtil.getStatPath(BaseUtil.getAppContext());
    // Characters 34 to 40 are the link word (the span UpgradeDialog sets).
    public static final String PRIVACY_UPGRADE_TEXT = "亲爱的用户，我们更新了隐私政策，为保障您的个人信息安全，请您仔细阅读《隐私政策》的全部条款，同意后即可继续使用我们的服务。";
}
