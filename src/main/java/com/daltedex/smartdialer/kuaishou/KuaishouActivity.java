package com.daltedex.smartdialer.kuaishou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;
import com.game.matrix_crazygame.R;

/**
 * The Kuaishou short-video task page of the coupon center: shows today's progress of the task
 * (videos watched of the daily limit). The Kuaishou content feed itself comes from the Kuaishou
 * content SDK, which is not part of this build.
 */
public class KuaishouActivity extends TPBaseActivity {
    private static final String EXTRA_DETAIL = "detail";

    /**
     * Detail travels as a Serializable extra and is read back with getSerializableExtra, so both
     * sides must agree on the key.
     */
    public static void start(Context context, CouponCenterTaskInfoBean.Detail detail) {
        Intent intent = new Intent(context, KuaishouActivity.class);
        intent.putExtra(EXTRA_DETAIL, detail);
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK makes
        // startActivity throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CouponCenterTaskInfoBean.Detail detail =
                (CouponCenterTaskInfoBean.Detail) getIntent().getSerializableExtra(EXTRA_DETAIL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(this);
        title.setText(R.string.kuaishou_title);
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        root.addView(title);
        TextView progress = new TextView(this);
        // Without a detail the page shows 0 of 0 rather than failing.
        progress.setText(getString(R.string.kuaishou_progress,
                detail == null ? 0 : detail.alreadyNum, detail == null ? 0 : detail.dailyLimit));
        progress.setTextColor(0xFF666666);
        root.addView(progress);
        setContentView(root);
    }
}
