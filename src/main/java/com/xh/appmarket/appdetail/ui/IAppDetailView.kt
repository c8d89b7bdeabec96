/*
 * Callbacks a view implements to receive app-detail load results, install-request outcomes and
 * button status changes.
 */
package com.xh.appmarket.appdetail.ui

import com.xh.appmarket.appdetail.bean.AppDetailBean

interface IAppDetailView {
    fun getDetailSuc(appDetail: AppDetailBean?)

    fun getDetailFail(code: Int?, msg: String?)

    fun applyInstallSuc()


    fun applyInstallFail(code: Int?, msg: String?)


    fun setButtonStatus(status: Int)

    fun removeRequestStatus()
}
