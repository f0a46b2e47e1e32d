/*
 * Exposes the account's auth token to the web search code by reading it from AccountUtil.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.dialer.base.account.AccountUtil;

public class WebSearchLocalAssistant {

    public static String getAuthToken() {
        return AccountUtil.getAuthToken();
    }
}
