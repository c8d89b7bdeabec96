/*
 * Sends the app store's detail, install-apply and apply-status requests through
 * HttpBusinessBaseReq, each with UserInfoBean.mUserId in the query. initUserInfo should succeed
 * first, otherwise String.format writes "null" as the id. Results go to the presenter's callback
 * interfaces, and a null callback simply drops them. getDetail always shows a progress dialog,
 * applyInstall shows one by default, and each hides it in both callbacks; getApplyStatus shows
 * none.
 */
package com.xh.appmarket.appdetail.model

import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.appdetail.bean.AppDetailBean
import com.xh.appmarket.appdetail.bean.AppInstallBean
import com.xh.appmarket.appdetail.presenter.impl.AppDetailPresenter
import com.xh.appmarket.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import java.util.Locale

class AppDetailModel{

    /**
     * 获取应用详情
     */
    fun getDetail(packageName:String,iappDetailCallback: AppDetailPresenter.IAppDetailCallback?){

        // productVersion comes from mUserGradeStr, so grade 11 sends
        // productVersion=primary_version and other grades send middle_version.
        val url = String.format(Locale.getDefault(),"/api/v1/pub/appStore/apps?userId=%s&packageName=%s&checkApply=true&productVersion=%s",UserInfoBean.mUserId,packageName, UserInfoBean.mUserGradeStr)
        HLog.d("xhhyj","获取应用详情请求url: $url")

        // The dialog is shown before the request starts; the success and failure callbacks both
        // hide it.
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                ""
                , HttpRequest.RequestMethod.GET
                , url
                ,null
                , object : BaseRequestCallBack<String>() {

            override fun successCallBack(baseResBean:String) {
                HLog.d("xhhyj","获取应用详情成功 $baseResBean")
                CommonDialogHelper.getInstance().hideProgress()
                // The whole response string is parsed as AppDetailBean itself, not as the
                // AppDetailResBean wrapper.
                val resBean=GsonUtil.fromJson(AppDetailBean::class.java,baseResBean)
                iappDetailCallback?.onSuc(resBean)
            }

            override fun failedCallBack(code: Int, msg: String) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("xhhyj","获取应用详情失败，code：$code,msg:$msg")
                iappDetailCallback?.onFail(code,msg)
            }
        })
    }

    /**
     * When showProgress is false, the dialog is neither shown nor hidden, so the show and hide
     * calls always stay paired.
     */
    fun applyInstall(showProgress:Boolean=true,packageName:String,iApplyInstallCallback: AppDetailPresenter.IApplyInstallCallback?){
        val url = String.format(Locale.getDefault(),"/api/v1/pub/appStore/installation/apply?userId=%s",UserInfoBean.mUserId)
        HLog.d("xhhyj","申请安装请求url: $url")
        if (showProgress){
            CommonDialogHelper.getInstance().showProgress(false)
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(""
                , HttpRequest.RequestMethod.POST
                , url
                , AppInstallBean(packageName), object : BaseRequestCallBack<String>() {

            override fun successCallBack(resBean: String) {
                HLog.d("xhhyj","申请安装成功$resBean")
                if (showProgress){
                    CommonDialogHelper.getInstance().hideProgress()
                }
                // onSuc carries no data, and the response text is only logged.
                iApplyInstallCallback?.onSuc()
            }

            override fun failedCallBack(code: Int, msg: String) {
                if (showProgress){
                    CommonDialogHelper.getInstance().hideProgress()
                }
                HLog.d("xhhyj","申请安装失败，code：$code,msg:$msg")
                iApplyInstallCallback?.onFail(code,msg)
            }
        })

    }

    /**
     *     获取应用安装申请状态
     */
    fun getApplyStatus(packageName:String,iApplyStatusCallback: AppDetailPresenter.IApplyStatusCallback?){
        // Unlike getDetail, this request has no productVersion and shows no progress dialog.
        val url = String.format(Locale.getDefault(),"/api/v1/pub/appStore/installation/apply/status?userId=%s&packageName=%s",UserInfoBean.mUserId,packageName)
        HLog.d("xhhyj","获取应用安装申请状态url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                ""
                , HttpRequest.RequestMethod.GET
                , url
                ,null
                , object : BaseRequestCallBack<String>() {

            override fun successCallBack(baseResBean:String) {
                HLog.d("xhhyj","获取应用安装申请状态$baseResBean")
                // The raw response string is passed on unparsed, so the callback's receiver has to
                // interpret it.
                iApplyStatusCallback?.onSuc(baseResBean)
            }

            // Failure is only logged, and iApplyStatusCallback is not called on this path.
            override fun failedCallBack(code: Int, msg: String) {
                HLog.d("xhhyj","获取应用安装申请状态失败，code：$code,msg:$msg")
            }
        })
    }


}
