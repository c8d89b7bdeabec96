/*
 * Issues the app-store requests behind the user's apps screen: fetching the purchased and
 * pending-apply lists, applying to install, applying to uninstall, and cancelling an apply. Each
 * method builds a path, in most cases from UserInfoBean.mUserId, shows the shared progress dialog
 * and sends the request through HttpBusinessBaseReq with an anonymous BaseRequestCallBack. Results
 * reach the caller only through the callback interfaces, and each callback may be null, in which
 * case the outcome is only logged. Install, uninstall and cancel always show the dialog, while the
 * list fetch lets the caller skip it.
 */
package com.xh.appmarket.myapp.model

import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.appdetail.bean.AppInstallBean
import com.xh.appmarket.http.HttpBusinessBaseReq
import com.xh.appmarket.myapp.bean.MyAppListBean
import com.xh.appmarket.myapp.bean.UninstallReqBean
import com.xh.appmarket.myapp.bean.WaitAgreeBean
import com.xh.appmarket.myapp.presenter.impl.MyAppPresenter
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * Keeps no fields, so one instance can serve any number of concurrent requests; all user context
 * comes from UserInfoBean at call time.
 */
class MyAppModel {

    /**
     * 获取我的应用列表
     */
    fun getMyAppList(isCancel : Boolean, iMyAppListCallback: MyAppPresenter.IMyAppListCallback?) {
        // UserInfoBean.mUserId and mUserGradeStr are read when this runs, so they must already be
        // set, or the query will carry whatever they hold.
        var url = String.format(
            Locale.getDefault(),
            "/api/v1/pub/appStore/users/apps?userId=%s&productVersion=%s",
            UserInfoBean.mUserId, UserInfoBean.mUserGradeStr
        )
        HLog.d("xhhyj", "获取我的应用列表请求url: $url")
        // When isCancel is true no dialog is shown here, yet both callbacks still call
        // hideProgress.
        if(!isCancel){
            CommonDialogHelper.getInstance().showProgress(false)
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object :
                BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {
                    HLog.d("xhhyj", "获取我的应用列表成功")
                    CommonDialogHelper.getInstance().hideProgress()
                    // The raw success string is parsed straight into MyAppListBean rather than
                    // MyAppListResBean, so purchaseds and applies are read from the top level of
                    // that string, and either list keeps its null default if missing.
                    val myAppListBean = GsonUtil.fromJson(MyAppListBean::class.java,baseResBean)
                    iMyAppListCallback?.onSuc(myAppListBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("xhhyj", "获取我的应用列表失败，code：$code,msg:$msg")
                    iMyAppListCallback?.onFail(code, msg)
                }
            })
    }

    /**
     * 申请安装回调
     */
    interface IAppInstallCallback {
        fun onSuc()
        fun onFail(code: Int, msg: String)
    }

    /**
     * 申请安装请求
     */
    fun appInstall(packageName: String, iAppInstallCallback: IAppInstallCallback?) {
        // Only userId goes in the query; the package name travels in the POST body as an
        // AppInstallBean.
        var url = String.format(
            Locale.getDefault(),
            "/api/v1/pub/appStore/installation/apply?userId=%s",
            UserInfoBean.mUserId
        )
        HLog.d("xhhyj", "申请安装请求url: $url")
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            AppInstallBean(packageName),
            object : BaseRequestCallBack<String>() {
                // The response body is only logged; onSuc passes no data to the caller.
                override fun successCallBack(resBean: String) {
                    HLog.d("xhhyj", "申请安装成功$resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    iAppInstallCallback?.onSuc()
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("xhhyj", "应用申请安装失败，code：$code,msg:$msg")
                    iAppInstallCallback?.onFail(code, msg)
                }
            })
    }

    /**
     * 申请卸载回调
     */
    interface IAppUninstallCallback {
        /**
         * @param position 申请卸载时为 0，取消申请时为列表位置
         */
        fun onSuc(position: Int)
        fun onFail(code: Int, msg: String)
    }

    /**
     * 申请卸载请求
     */
    fun appUninstall(uninstallReqBean: UninstallReqBean, iAppUninstallCallback: IAppUninstallCallback?) {
        // Fixed path with no query, because userId, source and packageName are all sent in the
        // PATCH body.
        var url = "/api/v1/pub/appStore/apps/uninstall"
        HLog.d("xhhyj", "应用申请卸载请求url: $url ,bean:"+uninstallReqBean.toString())
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PATCH,
            url,
            uninstallReqBean,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(resBean: String) {
                    HLog.d("xhhyj", "应用申请卸载成功 $resBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    // cancelApply uses the same callback type, so a listener given position 0
                    // cannot tell which request succeeded when cancelApply was also called with
                    // position 0.
                    iAppUninstallCallback?.onSuc(0)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("xhhyj", "应用申请卸载失败，code：$code,msg:$msg")
                    iAppUninstallCallback?.onFail(code, msg)
                }
            })
    }

    /**
     * 取消申请
     */
    fun cancelApply(item: WaitAgreeBean?, position: Int, iAppUninstallCallback: IAppUninstallCallback?) {
        // With a null item, item?.id is null and %s formats it as the text "null" in applyId.
        val url = String.format(
            "/api/v1/pub/appStore/installation/apply/cancel?userId=%s&applyId=%s",
            UserInfoBean.mUserId,
            item?.id
        )
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(resBean: String) {
                    HLog.d("xhhyj", "取消申请成功 $resBean")
                    // Returns the caller's position unchanged, and the response body is only
                    // logged.
                    iAppUninstallCallback?.onSuc(position)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The dialog is hidden before onFail, so the listener can show its own UI
                    // without the progress overlay.
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("xhhyj", "取消申请失败，code：$code,msg:$msg")
                    iAppUninstallCallback?.onFail(code, msg)
                }
            })
    }
}
