/*
 * Contract for the main page view: callers give it the home item list, ask for full or single-item
 * refreshes, and pass it the view status, install results, grade text and refreshing state. It
 * also supplies a screen point.
 */
package com.xh.appmarket.start.ui

import android.graphics.Point
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.bean.ViewStatus
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.xhcore.common.base.IBaseView

interface IMainPageView : IBaseView {
    fun setViewList(homeItems: List<HomeMultiItem>)
    fun notifyDataSetChanged()
    fun notifyDataSetChangedWithIndex(homeItem: HomeMultiItem?, index: Int)
    fun callBackViewStatus(viewStatus: ViewStatus)

    fun getShowPoint():Point

    fun applyInstallSuccess(viewProvider: IViewProvider, item: HomeMultiItem?, childPosition: Int)

    fun setGradeStr(gradeStr: String?)

    fun setRefreshIng(refreshing: Boolean)

}
