/*
 * Debug screen, reachable only in QA or dev builds, that lets a tester read or overwrite a single
 * preference entry by key. It also toggles the "game_center_ass" flag and fires a
 * withdraw-notification-read request. initWidget wires every view. The spinner stores the chosen
 * type label in spType, which getSpValue and setSpValue both read to pick the matching typed
 * PrefUtil call. apply decides between reading and writing from which of the key and value fields
 * are filled. spType is null until the spinner reports a selection, and both accessors default it
 * to "int" at that point.
 */
package com.daltedex.smartdialer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.BaseUtil
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.module_pixelpaint.framework.activity.BasicActivity
import com.daltedex.module_pixelpaint.util.RandomUtils
import com.daltedex.module_pixelpaint.util.ValueOf
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.game.baseutil.withdraw.WithdrawService
import com.game.baseutil.withdraw.WithdrawUtil
import com.game.baseutil.withdraw.view.WithdrawDialogListener
import com.game.matrix_crazygame.R
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class DebugActivity : BasicActivity() {

    companion object {
        // start the DebugActivity
        @JvmStatic
        fun start(context: Context) {
            // Returns silently outside QA or dev builds, so release callers can invoke start
            // without their own check.
            if (!DaltedexUtils.isQaOrDev()) return
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context. This branch uses the application context, trying TPApplication
            // first and then BaseUtil, and does nothing if both are null.
            if (context !is Activity) {
                var appContext = TPApplication.getAppContext()
                if (appContext == null) {
                    appContext = BaseUtil.getAppContext()
                }
                if (appContext != null) {
                    val intent = Intent(appContext, DebugActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                }
            } else {
                // An Activity context starts the screen inside its own task, so no extra flag is
                // needed.
                context.startActivity(Intent(context, DebugActivity::class.java))
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_game_center_debug

    private val mWithdrawCertificationHintDialogCallback = object : WithdrawDialogListener {
        override fun onCloseClick() {

        }

        override fun onLeftClick() {

        }

        override fun onRightClick() {

        }

        override fun onConfirmClick() {

        }
    }

    /**
     * Holds one of the spinner's five labels. It stays null until onItemSelected fires, and the
     * pref accessors treat null as "int".
     */
    private var spType: String? = null

    @SuppressLint("SetTextI18n")
    override fun initWidget() {
        getView<TextView>(R.id.tv0).text = "isYunZhangHaoWithdrew:${WithdrawUtil.isYunZhangHaoWithdrew()}}"
        getView<TextView>(R.id.btnDebug).apply {
            text = "DEBUG: ${PrefUtil.getKeyBoolean("game_center_ass", false)}"
            setOnClickListener {
                // Reads the stored flag on every click instead of caching it, so the label stays
                // correct even if the key was changed through the key/value fields.
                val check = PrefUtil.getKeyBoolean("game_center_ass", false)
                PrefUtil.setKey("game_center_ass", !check)
                text = "DEBUG: ${!check}"
            }
        }
        getView<TextView>(R.id.tvBuildTime).text = "build time: 2021-05-14 17:54:49"
        getView<TextView>(R.id.tvLastGit).text = "last commit: d5ea3f08"
        val ls = arrayOf(
            0xff3F51B5,
            0xffFA6B3E,
            0xff5D74F1,
            0xffF1AE71,
            0xffCD2A00,
            0xff6F40D8,
            0xff000000,
            0xff3FB2E9
        )
        getView<TextView>(R.id.btnApply).apply {
            setOnClickListener {
                this@DebugActivity.apply()
                // toInt narrows each Long literal to the Int color that ColorStateList expects.
                // The index comes from RandomUtils.getInt(0, 8) into the eight-entry array.
                backgroundTintList = ColorStateList.valueOf(ls[RandomUtils.getInt(0, 8)].toInt())
                Toast.makeText(this.context, "biubiubiu~~~", Toast.LENGTH_SHORT).show()
            }
        }
        getView<Spinner>(R.id.spSpinner).apply {
            // Spinner positions index this array. The spellings, including the capitalised
            // "String", must match the when branches in setSpValue and getSpValue exactly.
            val ss = arrayOf("int", "String", "bool", "float", "long")
            val adapter = ArrayAdapter(
                this@DebugActivity, android.R.layout.simple_spinner_item, ss
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            this.adapter = adapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Only records the type. Nothing is read or written until the apply button is
                    // pressed.
                    spType = ss[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
        // The back button's id comes from the picture library's R class, not this module's.
        getView<View>(com.luck.picture.lib.R.id.back).setOnClickListener({
            this.onBackPressed()
        })
        getView<View>(R.id.test1).setOnClickListener({
            this.test1()
        })
        getView<View>(R.id.test2).setOnClickListener({
            this.test2()
        })
        getView<View>(R.id.test3).setOnClickListener({
            this.test3()
        })
        getView<View>(R.id.test4).setOnClickListener {
            withdrawNotiRead()
        }
    }

    private fun test1() {

    }

    private fun test2() {

    }

    private fun test3() {

    }

    private fun withdrawNotiRead() {
        // Sends the current auth token. The response is ignored and failures are only printed, so
        // the tester gets no on-screen feedback.
        NetHandler.createService(WithdrawService::class.java).withdrawNotiRead(
            AccountUtil.getAuthToken()
        )
            .subscribeOn(BackgroundExecutor.postui())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<*>>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(baseWithDrawResponse: BaseResponse<*>?) {
                }
            })
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    @SuppressLint("SetTextI18n")
    fun apply() {
        val spv = getView<EditText>(R.id.etSpValue)
        val spk = getView<EditText>(R.id.etSpKey).text?.toString()
        val spV = spv.text?.toString()
        // Key filled and value blank reads the entry and shows it. For example, key "foo" with
        // type bool and nothing stored fills the field with "false". Both fields filled writes the
        // value. A value without a key shows a toast. Both blank does nothing.
        if (spV.isNullOrEmpty() && !spk.isNullOrEmpty()) {
            spv.setText(getSpValue(spk).toString())
        } else if (!spV.isNullOrEmpty() && !spk.isNullOrEmpty()) {
            setSpValue(spk, spV)
        } else if (!spV.isNullOrEmpty() && spk.isNullOrEmpty()) {
            Toast.makeText(spv.context, "key值不可为空", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The value is converted with ValueOf according to spType before writing, so the stored type
     * follows the spinner, not the text.
     */
    private fun setSpValue(spk: String, spV: String) {
        if (spType == null) {
            spType = "int"
        }
        // There is no else branch. A label matching none of the five branches writes nothing.
        when (spType) {
            "int" -> {
                PrefUtil.setKey(spk, ValueOf.toInt(spV))
            }
            "bool" -> {
                PrefUtil.setKey(spk, ValueOf.toBoolean(spV))
            }
            "float" -> {
                PrefUtil.setKey(spk, ValueOf.toFloat(spV))
            }
            "long" -> {
                PrefUtil.setKey(spk, ValueOf.toLong(spV))
            }
            "String" -> {
                PrefUtil.setKey(spk, ValueOf.toString(spV))
            }
        }
    }

    /**
     * Returns Any because the type depends on spType. Absent keys yield each type's default: 0,
     * false, 0f, 0L or "".
     */
    private fun getSpValue(spk: String): Any {
        if (spType == null) {
            spType = "int"
        }
        return when (spType) {
            "int" -> {
                PrefUtil.getKeyInt(spk, 0)
            }
            "bool" -> {
                PrefUtil.getKeyBoolean(spk, false)
            }
            "float" -> {
                PrefUtil.getKeyFloat(spk, 0f)
            }
            "long" -> {
                PrefUtil.getKeyLong(spk, 0)
            }
            "String" -> {
                PrefUtil.getKeyString(spk, "")
            }
            else -> ""
        }
    }
}
