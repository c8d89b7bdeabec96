package com.xh.appmarket.myapp.presenter

import com.xh.appmarket.myapp.bean.PurchasedAppBean
import com.xh.appmarket.myapp.bean.WaitAgreeBean

/**
 * 我的应用的IPresenter
 */
interface IMyAppPresenter {
    /**
     * 查找我的应用信息
     */
    fun getMyAppList(isCancel: Boolean)

    /**
     * 开始检测应用的安装，卸载状态
     */
    fun startCheckStatus()

    /**
     * 退出时需要取消回调
     */
    fun onDestroy()

    /**
     * 取消申请
     */
    fun cancelApply(item: WaitAgreeBean?, position: Int)

    /**
     * 复制PurchasedAppBean的图标、简介、名称、包名到新的WaitAgreeBean中
     */
    fun transitionBean(item: PurchasedAppBean): WaitAgreeBean
}
