package com.xh.appmarket.myapp.ui

import com.xh.appmarket.myapp.bean.PurchasedAppBean
import com.xh.appmarket.myapp.bean.WaitAgreeBean
import com.xh.xhcore.common.base.IBaseView

/**
 * 我的应用的IView
 */
interface IMyAppView : IBaseView {
    /**
     * 我的应用列表查询成功回调
     */
    fun getMyAppListSuc(
        waitAgreeList: List<WaitAgreeBean>?,
        purchasedAppList: List<PurchasedAppBean>?
    )

    /**
     * 我的应用列表查询失败回调
     */
    fun getMyAppListFail(code: Int?, msg: String?)

    /**
     * 取消申请失败
     */
    fun cancelFail(msg: String)

    /**
     * 取消申请成功
     */
    fun cancelApplySuccess(position: Int)

    /**
     * 获得应用的list
     */
    fun getPurchaseds(): List<PurchasedAppBean>?

    /**
     * 刷新我的应用列表中指定位置的项
     */
    fun refreshMyAppAdapter(index: Int)

}
