/*
 * Declares the detail-screen presenter contract: loading an app's detail, building its list rows,
 * applying for the app, installing it and polling its install status.
 */
package com.xh.appmarket.appdetail.presenter

import com.xh.appmarket.appdetail.bean.AppDetailBean
import com.xh.appmarket.appdetail.bean.AppDetailListBean

interface IAppDetailPresenter {
    fun getDetail(packageName: String)

    fun getScrollIndex(): Int

    fun installApp()

    fun getAppDetailList(appDetail: AppDetailBean?): List<AppDetailListBean>

    fun applyInstall()

    fun getApplyStatus()

    fun removeRequestInstallStatus()

    fun startCheckInstall()

    fun onDestroy()
}
