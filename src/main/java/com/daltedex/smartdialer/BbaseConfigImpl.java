/*
 * Runs the SDK setup in a fixed order. bbase.init() comes first, with the debug flag always false,
 * followed by the token from AccountUtil. Then each module registers itself and, where it is
 * initialised here, gets init() through bbase right after registering. The carrack and rate
 * managers are only registered, and AntiCheatHelper is set up last.
 */
package com.daltedex.smartdialer;

import android.app.Application;

import com.daltedex.business.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.anticheat.AntiCheatHelper;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;
import com.daltedex.business.func.rate.RateManagerImpl;
import com.daltedex.business.func.ttapplog.TTAppLogManagerImpl;
import com.daltedex.business.func.umeng.UmengManagerImpl;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;

/**
 * Sets up the business SDK (bbase) for the app after privacy consent: the app's account (anticheat
 * on; no Umeng or TT app-log keys in this build), the token, and the business modules, each of
 * which registers itself with bbase.
 */
public class BbaseConfigImpl {

    public static void initBbase() {
        Application app = (Application) TPApplication.getAppContext();
        AccountConfig account = new AccountConfig("com.game.matrix_crazygame", new AccountConfig.Init(true), null, null);
        bbase.init(app, account, ChannelCodeUtils.getChannelCode(app), false);
        // Copies AccountUtil's token into bbase at this moment; bbase keeps this value until
        // setToken is called again.
        bbase.setToken(AccountUtil.getAuthToken());

        UsageManagerImpl.registerInstance();
        // Relies on the line before having registered the manager; until that happens usage()
        // returns null. The same holds for umeng() and ttAppLog() below.
        bbase.usage().init();
        CarrackManager.registerInstance();
        RateManagerImpl.registerInstance();
        UmengManagerImpl.registerInstance();
        bbase.umeng().init();
        TTAppLogManagerImpl.registerInstance();
        bbase.ttAppLog().init();
        AntiCheatHelper.get().init();
    }
}
