/*
 * Edits the real name and ID number kept in PrefUtil, prefilled from the last save. A valid save
 * stores both and sets the verified flag, records a stat and closes the page.
 */
package com.game.baseutil.withdraw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.game.idiomhero.util.StatusBarUtil2;
import com.game.matrix_crazygame.R;

/**
 * Real-name details for withdrawals above the month's limit: name and ID number, kept on the
 * device; once saved the player counts as verified.
 */
public class WithdrawEditAlipayActivity extends BaseFragmentActivity {

    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.setStatusBar(this);
        setContentView(R.layout.withdraw_activity_edit_account);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(v -> finish());
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("实名认证");
        nameEdit = findViewById(R.id.edit_account_name);
        idEdit = findViewById(R.id.edit_account_id);
        // Shows an empty string when nothing has been saved yet.
        nameEdit.setText(PrefUtil.getKeyString("key_withdraw_real_name", ""));
        idEdit.setText(PrefUtil.getKeyString("key_withdraw_id_number", ""));
        findViewById(R.id.edit_account_save).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String id = idEdit.getText().toString().trim();
        // Any failed check shows a toast and leaves the page open with nothing stored.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessageInCenter(this, "请填写真实姓名");
            return;
        }
        // Checks the format only: 17 digits, then a digit or X/x, 18 characters in all.
        // "11010519491231002X" passes; 17 digits or a trailing Y fail. The check digit isn't
        // computed.
        if (!id.matches("\\d{17}[\\dXx]")) {
            ToastUtil.showMessageInCenter(this, "请填写正确的身份证号");
            return;
        }
        PrefUtil.setKey("key_withdraw_real_name", name);
        PrefUtil.setKey("key_withdraw_id_number", id);
        PrefUtil.setKey("key_withdraw_certified", true);
        // The withdraw type comes from the intent that opened the page, 0 when absent.
        StatRecorder.record("Path_withdraw_cash", "certification_saved", getIntent().getIntExtra("extra_key_withdraw_type", 0));
        ToastUtil.showMessageInCenter(this, "认证信息已保存");
        finish();
    }
}
