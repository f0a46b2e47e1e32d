package com.daltedex.smartdialer.gamecenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The benefit center's name for the prize progress bar: the same bar as ExchangeProgressBar
 * (progress, "兑换", the result dialog and the exchange form).
 */
public class BenefitExchangeProgressBar extends ExchangeProgressBar {

    /**
     * Only the layout-inflation constructor exists, so this bar can only be created from XML.
     */
    public BenefitExchangeProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
