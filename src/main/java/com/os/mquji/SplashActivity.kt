/*
 * Puts startup behind a consent dialog. A stored boolean flag that defaults to true shows
 * PressionDialog. Agreeing saves false and opens MainActivity. Declining shows
 * PressionAgainDialog, whose own decline closes the splash without saving anything. Link taps in
 * either dialog route through ARouter with a URL chosen by link type. Later launches skip the
 * dialogs and go straight to MainActivity.
 */
package com.os.mquji

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.google.mate.push.utils.EntryHelper
import com.os.mquji.dialog.PressionAgainDialog
import com.os.mquji.dialog.PressionDialog
import stringcodec.core.core.core.StringDecoder

class SplashActivity : AppCompatActivity() {

    /**
     * 判断是否首次启动App
     */
    private fun isFirstLaunch(): Boolean {
        val sharedPref: SharedPreferences = this.getSharedPreferences(
            StringDecoder.decode(
                "",
                "",
            ),
            Context.MODE_PRIVATE,
        )
        val key = StringDecoder.decode("", "")
        // A missing key reads as true, so a fresh install counts as a first launch until
        // saveFirstLaunchDone writes false.
        return sharedPref.getBoolean(key, true)
    }

    fun saveFirstLaunchDone() {
        val sharedPref = this.getSharedPreferences(
            StringDecoder.decode("", ""),
            Context.MODE_PRIVATE,
        )
        val editor = sharedPref.edit()
        editor.putBoolean(
            StringDecoder.decode("", ""),
            false,
        )
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isFirstLaunch sees false right away.
        editor.apply()
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back in MainActivity does not
        // return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EntryHelper.initByEntry(this)
        if (isFirstLaunch()) {
            // 第一次启动首先弹出 PressionDialog
            val dialog = PressionDialog(this, 0)
            dialog.onAgree = {
                dialog.dismiss()
                saveFirstLaunchDone()
                startMainActivity()
            }
            // Declining does not dismiss the first dialog, so it stays open under the second one.
            dialog.onDisagree = {
                showAgainDialog(dialog)
            }
            dialog.onLinkClick = {
                openWebView(it)
            }
            dialog.show()
        } else {
            startMainActivity()
        }
    }

    /**
     * The first dialog is passed in so that either choice here can dismiss it.
     */
    fun showAgainDialog(dialog: Dialog) {
        val againDialog = PressionAgainDialog(this, 0)
        againDialog.onAgree = {
            dialog.dismiss()
            saveFirstLaunchDone()
            startMainActivity()
        }
        // A second refusal finishes the splash without saving the flag, so the next launch shows
        // the consent dialog again.
        againDialog.onDisagree = {
            dialog.dismiss()
            finish()
        }
        againDialog.onLinkClick = {
            openWebView(it)
        }
        againDialog.show()
    }

    private fun openWebView(type: Int) {
        // Type 0 selects the first URL, and any other value, including negative ones, selects the
        // second.
        val url = when (type) {
            0 -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }

        // The URL is sent as a string extra under a decoded key, for the target screen to read
        // through injection.
        ARouter.getInstance()
            .build(StringDecoder.decode("", ""))
            .withString(
                StringDecoder.decode("", ""),
                url,
            )
            .navigation()
    }
}
