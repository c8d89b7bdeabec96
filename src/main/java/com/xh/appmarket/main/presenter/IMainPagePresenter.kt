/*
 * Contract between the home page view and its presenter, covering home data loading, the stage
 * menu, install requests and the results of server status checks.
 */
package com.xh.appmarket.main.presenter

import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.CheckAppListStatus
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.bean.RecommendResBean
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.xhcore.common.base.IBasePresenter

/**
 * 首页 presenter 接口
 */
interface IMainPagePresenter : IBasePresenter {
    fun getHomeAll(isFirst: Boolean)
    /**
     * isFirst is carried over from getHomeAll so the result handler can tell the first load from a
     * refresh.
     */
    fun callBackHomeAllSuccess(data: RecommendResBean?, isFirst: Boolean)
    fun callBackHomeAllFailed(code: Int?, msg: String?)
    fun showLimitMenu()
    fun callBackAppCategoryFailed(code: Int?, msg: String?)
    fun applyInstall(viewProvider: IViewProvider, item: HomeMultiItem?, childPosition: Int, appBean: AppBean)
    fun applyUnInstall(position: Int, appBean: AppBean)
    /**
     * checkAppList holds the beans that were sent for checking, and statusList holds the server's
     * answer for them.
     */
    fun callBackCheckSuccess(statusList: List<CheckAppListStatus>, checkAppList: ArrayList<AppBean>)
}
