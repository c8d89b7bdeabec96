/*
 * Hides the soft keyboard of the window that holds a given view, through the system
 * InputMethodManager.
 */
package com.xh.appmarket.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * 隐藏 view 所在窗口的软键盘
     */
    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
