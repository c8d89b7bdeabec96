/*
 * Runs the startup sequence: check login, fetch the micro-service list, then request user info,
 * user version and app categories, and finally open the main page. Each success callback asks the
 * model for the next request, so the steps run in that order. A failure callback never asks the
 * model for anything, so no later step starts after a failure. Status text for each step goes to
 * the view; the view may be null, so every view call uses a safe call.
 */
package com.xh.appmarket.start.presenter

import com.xh.appmarket.MarketApplication
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.main.AppCategoryHelper
import com.xh.appmarket.main.bean.CategoryBean
import com.xh.appmarket.start.model.StartModel
import com.xh.appmarket.start.ui.IStartPageView
import com.xh.appmarket.utils.FilePathUtil
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.OperationFileHelper
import com.xh.common.util.ExitApp
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.util.XHSPUtil

class StartPagePresenter: XhBasePresenter<IStartPageView>(), IStartPagePresenter{

    /**
     * Created with this presenter as its argument; its three requests are started one after
     * another from the methods below.
     */
    private var model= StartModel(this)

    /**
     * Only a successful user info init sets up the log path and lets the view continue. Otherwise
     * a dialog shows whose only button exits the app.
     */
    override fun checkLoginStatus() {
        if(UserInfoBean.initUserInfo(MarketApplication.mContext)){
            initLogPath();
            mView?.afterLoginCheck();
            HLog.d("StartPagePresenter", "login" )
        }else{
            //未登陆状态
            showUnLogin()
            HLog.d("StartPagePresenter", "login" )
        }
    }

    /**
     * The same operation log path is saved in preferences, passed to the file helper's init and
     * set as its static logPath.
     */
    private fun initLogPath() {
        XHSPUtil.put("oper_log",FilePathUtil.getOperationLogPath())
        OperationFileHelper.getInstance().init(FilePathUtil.getOperationLogPath())

        OperationFileHelper.logPath = FilePathUtil.getOperationLogPath()
    }

    private fun showUnLogin(){
        CommonDialogHelper.getInstance().setMsgContent("请从平台登陆").setFirstButtonText("确定")
        .setCallBackListener(object: CommonDialogHelper.IDialogButtonOnClickListener{
            override fun firstButtonClick() {
                HLog.d("StartPagePresenter", "showUnLogin click exit")
                ExitApp.exitApp()
            }

            override fun secButtonClick() {
            }
        }).showSingleDialog(false)
    }

    /**
     * The callback captures state and reassigns it before each showStatus call. The error dialog's
     * retry calls this method again, so the whole chain restarts here.
     */
    override fun requestMicroService() {
        var state= "正在启动服务"
        mView?.showStatus(state);
        HLog.d("StartPagePresenter", "requestMicroService")
        XHMicroServer.getInstance()
            .getMicroServiceIPList(object : XHRequestCallBack.HttpCallBack<String>() {
                override fun success(parse: String?) {
                    state= "获取用户信息"
                    mView?.showStatus(state);
                    getUserInfo();
                    HLog.d("StartPagePresenter", "requestMicroService success")
                }

                override fun failed(code: Int, msg: String) {
                    showErrorDialog(msg);
                    state= "获取服务失败"
                    mView?.showStatus(state);
                    HLog.d("StartPagePresenter", "requestMicroService failed")
                }
            })
    }

    fun getUserInfo(){
        HLog.d("StartPagePresenter", "getUserInfo")
        model.getUserInfo();
    }
    override fun callBackUserInfoSuccess() {
        mView?.showStatus("获取用户信息成功")
        model.getUserProVersion()
    }

    override fun callBackUserInfoFailed(code: Int, msg: String) {
        showErrorDialog(msg);
        mView?.showStatus("获取用户信息失败")
    }

    override fun callBackUserProFailed(code: Int, msg: String) {
        showErrorDialog(msg);
        mView?.showStatus("获取用户失败")
    }

    override fun callBackUserProVersion() {
        mView?.showStatus("获取用户版本成功")
        model.getAppCategory()
    }

    /**
     * Stores the list in the shared AppCategoryHelper before entering the main page, so it is
     * already set when the next screen starts.
     */
    override fun callBackAppCategorySuccess(categoryList: List<CategoryBean>) {
        AppCategoryHelper.categoryList = categoryList
        mView?.enterMainPage();
    }

    override fun callBackAppCategoryFailed(code: Int, msg: String) {
        showErrorDialog(msg);
        mView?.showStatus("获取用app分类失败")
    }

    /**
     * A null msg falls back to a default title. Retry restarts from requestMicroService, not from
     * the step that failed, and the other button exits the app.
     */
    private fun showErrorDialog(msg: String?) {
        val s = msg ?: "初始化失败"
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出应用")
            .setSecButtonText("重试").setTitle(s)
            .setCallBackListener(object :
                CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ExitApp.exitApp()
                }

                override fun secButtonClick() {
                    requestMicroService()
                }
            }).show(false)
    }
}
