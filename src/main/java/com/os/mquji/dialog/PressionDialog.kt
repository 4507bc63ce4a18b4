/*
 * A consent dialog whose layout shows a message, two links and two buttons; each click calls a
 * callback property. Buttons go through answer, which subclasses override to add steps around the
 * callback.
 */
package com.os.mquji.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.os.mquji.R

// 链接 0 = 用户协议，1 = 隐私政策
open class PressionDialog(
    context: Context,
    themeResId: Int,
    private val message: Int = R.string.pression_message,
) : Dialog(context, themeResId) {
    /**
     * All three default to doing nothing and are read at click time, so a caller may set them
     * after show.
     */
    var onAgree: () -> Unit = {}
    var onDisagree: () -> Unit = {}
    var onLinkClick: (Int) -> Unit = {}

    init {
        // The back key and touches outside the dialog can't close it.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pression)
        findViewById<TextView>(R.id.tv_message).setText(message)
        findViewById<View>(R.id.tv_agreement).setOnClickListener { onLinkClick(0) }
        findViewById<View>(R.id.tv_privacy).setOnClickListener { onLinkClick(1) }
        findViewById<View>(R.id.btn_agree).setOnClickListener { answer(onAgree) }
        findViewById<View>(R.id.btn_disagree).setOnClickListener { answer(onDisagree) }
    }

    /**
     * The base case runs the callback and leaves the dialog showing, so closing it is up to the
     * callback.
     */
    protected open fun answer(action: () -> Unit) = action()
}
