/*
 * Shows the second-ask message, and its answer dismisses the dialog before the chosen callback
 * runs.
 */
package com.os.mquji.dialog

import android.content.Context
import com.os.mquji.R

// 拒绝后再次询问，任一按钮都会关闭本弹窗
class PressionAgainDialog(context: Context, themeResId: Int) :
    PressionDialog(context, themeResId, R.string.pression_again_message) {
    override fun answer(action: () -> Unit) {
        dismiss()
        action()
    }
}
