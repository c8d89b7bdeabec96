/*
 * Callback that a section provider uses to pass an install click on one app upward.
 */
package com.xh.appmarket.main.ui.view

import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem

interface OnInstallListener {

    fun onInstallClick(viewProvider: IViewProvider, item: HomeMultiItem?, position: Int, appBean: AppBean)
}
