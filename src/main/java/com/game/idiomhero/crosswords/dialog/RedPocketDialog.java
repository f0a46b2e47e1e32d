/*
 * Shows the level number and the withdraw coupon count from the chip info. Continue hands that
 * same chip info to performNext and close calls performBack; as the dialog is not cancelable, only
 * these buttons leave it.
 */
package com.game.idiomhero.crosswords.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.game.idiomhero.model.ChipInfo2;
import com.game.matrix_crazygame.R;

/**
 * A coupon level is passed: shows the coupons won; "continue" goes on to the next coupon level.
 */
public class RedPocketDialog extends FinishDialog {

    private final int level;
    private final ChipInfo2 chipInfo;

    public RedPocketDialog(@NonNull Context context, int level, ChipInfo2 chipInfo) {
        super(context);
        this.level = level;
        this.chipInfo = chipInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.idiom_dialog_red_pocket);
        setCancelable(false);
        ((TextView) findViewById(R.id.red_pocket_title)).setText(String.format("恭喜通过第%d关", level));
        ((TextView) findViewById(R.id.red_pocket_reward)).setText(String.format("提现券x%d", chipInfo.withdrawCouponNum));
        // The chip info given to the constructor goes on unchanged; no request is made here.
        findViewById(R.id.red_pocket_next).setOnClickListener(v -> performNext(chipInfo));
        findViewById(R.id.red_pocket_close).setOnClickListener(v -> performBack());
    }
}
