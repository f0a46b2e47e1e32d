/*
 * Closed set of typed TT app log events that TTAppLogManager.recordEvent accepts. Each subclass
 * only holds read-only fields for one event, so a when over a TTLogEvent can list every case
 * without an else branch.
 */
package com.daltedex.business.func.ttapplog

/**
 * The typed events of the TT app log, one subclass per event the SDK knows.
 */
sealed class TTLogEvent {
    class Login(val method: String, val isSuccess: Boolean) : TTLogEvent()

    class Register(val method: String, val isSuccess: Boolean) : TTLogEvent()

    class AccessAccount(val accountType: String, val isSuccess: Boolean) : TTLogEvent()

    /**
     * Quest keeps both a string questId and a numeric questNo, plus its own success flag.
     */
    class Quest(val questId: String, val questType: String, val questName: String, val questNo: Int,
                val isSuccess: Boolean, val description: String) : TTLogEvent()

    class UpdateLevel(val level: Int) : TTLogEvent()

    class ViewContent(val contentType: String, val contentName: String, val contentId: String) : TTLogEvent()

    class AddCart(val contentType: String, val contentName: String, val contentId: String, val contentNum: Int,
                  val isSuccess: Boolean) : TTLogEvent()

    /**
     * Checkout carries an isVirtualCurrency flag alongside separate virtualCurrency and currency
     * strings.
     */
    class Checkout(val contentType: String, val contentName: String, val contentId: String, val contentNum: Int,
                   val isVirtualCurrency: Boolean, val virtualCurrency: String, val currency: String,
                   val isSuccess: Boolean) : TTLogEvent()

    /**
     * currencyAmount is an Int, so the amount travels as a whole number.
     */
    class Purchase(val contentType: String, val contentName: String, val contentId: String, val contentNum: Int,
                   val paymentChannel: String, val currency: String, val isSuccess: Boolean,
                   val currencyAmount: Int) : TTLogEvent()
}
