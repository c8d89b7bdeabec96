/*
 * Connects the my-app screen to MyAppModel and runs a five-second poll over the view's purchased
 * list. getMyAppList and cancelApply pass anonymous callbacks to the model and forward the results
 * to mView. On success, cancelApply also broadcasts the package name. startCheckStatus creates or
 * reuses handler and posts countDownRunnable. That runnable reschedules itself on every run, asks
 * the view for its current purchased list and updates entries whose install state has changed.
 * onDestroy must be called on exit: it removes the pending runnable and clears handler, and since
 * the runnable only reposts through handler, polling then stops.
 */
package com.xh.appmarket.myapp.presenter.impl

import android.os.Handler
import android.os.SystemClock
import com.xh.appmarket.myapp.bean.MyAppListBean
import com.xh.appmarket.myapp.bean.PurchasedAppBean
import com.xh.appmarket.myapp.bean.WaitAgreeBean
import com.xh.appmarket.myapp.model.MyAppModel
import com.xh.appmarket.myapp.presenter.IMyAppPresenter
import com.xh.appmarket.myapp.ui.IMyAppView
import com.xh.appmarket.utils.AppUtil
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 我的应用的Presenter
 */
class MyAppPresenter : XhBasePresenter<IMyAppView>(), IMyAppPresenter {

    private var myAppModel: MyAppModel? = null
    /**
     * Created by startCheckStatus. Handler() binds to the calling thread's Looper, so that thread
     * must have one, and every poll then runs on that thread. removeRequestInstallStatus sets it
     * back to null.
     */
    var handler: Handler? = null

    init {
        if (myAppModel == null) {
            myAppModel = MyAppModel()
        }
    }

    /**
     * 查找我的应用信息
     */
    override fun getMyAppList(isCancel: Boolean) {
        myAppModel?.getMyAppList(isCancel, object : IMyAppListCallback {
            override fun onSuc(myAppListBean: MyAppListBean?) {
                // If the model returns a null bean, both lists reach the view as null.
                mView?.getMyAppListSuc(myAppListBean?.applies, myAppListBean?.purchaseds)
            }

            override fun onFail(code: Int?, msg: String?) {
                mView?.getMyAppListFail(code, msg)
            }

        })
    }


    /**
     * 开始检测应用的安装，卸载状态
     */
    override fun startCheckStatus() {
        if (handler == null){
            handler = Handler()
        }else{
            // Removing the pending runnable before posting again keeps repeated calls from
            // starting two polls at once. The first run comes five seconds after this call.
            handler?.removeCallbacks(countDownRunnable)
        }
        handler?.postDelayed(countDownRunnable, 5 * 1000L)
        HLog.d("xhhyj", "我的应用 开启本地轮询")
    }

    /**
     * 定时轮询 检测应用安装、卸载状态
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            val uptimeMillis = SystemClock.uptimeMillis()
            // Aims at a whole-second uptime mark between four and five seconds ahead: at uptime
            // 12345 ms, 12345 % 1000 = 345, so next = 12345 + 4655 = 17000.
            var next = uptimeMillis + (5000 - uptimeMillis % 1000)
            // Posting before any check means the early return on an empty or null list still keeps
            // the poll alive.
            handler?.postAtTime(this, next)

            var purchaseds: List<PurchasedAppBean>? = mView?.getPurchaseds()
            if (purchaseds == null || purchaseds.size <= 0) {
                return
            }
            // index counts every entry, skipped ones included, so it always equals the entry's
            // position in the list the view returned and can be passed to refreshMyAppAdapter.
            var index = 0
            purchaseds.forEach {
                val installationStatus = it.installationStatus
                if (installationStatus == AppUtil.INSTALL_DEFAULT ||
                    installationStatus == AppUtil.INSTALL_INSTALLED ||
                    installationStatus == AppUtil.INSTALL_UNINSTALLED
                ) {
                    //非待安装，非待卸载 无需检测应用是否安装
                    index++
                    return@forEach
                }
                // Only pending-install and pending-uninstall entries reach this check, and a null
                // package name is checked as an empty string.
                val result = AppUtil.isAppInstalled(Utils.getContext(), it.packageName ?: "")
                if (installationStatus == AppUtil.INSTALL_WAIT_INSTALL) {
                    // The status is changed on the bean in the view's own list, then only that
                    // position is redrawn. An app that is still missing stays pending and is
                    // checked again on the next run.
                    if (result) {
                        //待安装状态 检测到已安装 刷新状态为已安装
                        it.installationStatus = AppUtil.INSTALL_INSTALLED
                        HLog.d("xhhyj", "待安装状态 检测到已安装 " + it.packageName + " index:" + index)
                        mView?.refreshMyAppAdapter(index)
                    } else {
                        //待安装状态 检测到未安装
                        HLog.d("xhhyj", "待安装状态 检测到未安装 " + it.packageName + " index:" + index)
                    }
                } else if (installationStatus == AppUtil.INSTALL_WAIT_UNINSTALL) {
                    if (!result) {
                        //待卸载状态 检测到已卸载 刷新状态为已卸载
                        it.installationStatus = AppUtil.INSTALL_UNINSTALLED
                        HLog.d(
                            "xhhyj",
                            "状态" + installationStatus + " 检测到已卸载 " + it.packageName + " index:" + index
                        )
                        mView?.refreshMyAppAdapter(index)
                    } else {
                        //待卸载状态 检测到未卸载
                        HLog.d(
                            "xhhyj",
                            "状态" + installationStatus + " 检测到未卸载 " + it.packageName + " index:" + index
                        )
                    }
                }
                index++

            }
        }
    }

    /**
     * 退出时移除轮询回调
     */
    private fun removeRequestInstallStatus() {
        // After this, a later startCheckStatus call creates a new Handler instead of reusing this
        // one.
        handler?.removeCallbacks(countDownRunnable)
        handler = null
    }

    /**
     * 退出时需要取消回调
     */
    override fun onDestroy() {
        removeRequestInstallStatus()
    }

    /**
     * 取消申请
     */
    override fun cancelApply(item: WaitAgreeBean?, position: Int) {
        myAppModel?.cancelApply(item, position, object : MyAppModel.IAppUninstallCallback {
            override fun onSuc(position: Int) {
                mView?.cancelApplySuccess(position)
                // The broadcast is sent only after the view has been told of success. It carries
                // the item's package name, or null if item is null.
                ContextMessage.sendMsg(
                    "action_cancel_install",
                    item?.packageName
                )
            }

            override fun onFail(code: Int, msg: String) {
                mView?.cancelFail(msg)
            }
        })
    }

    /**
     * 复制PurchasedAppBean的图标、简介、名称、包名到新的WaitAgreeBean中
     */
    override fun transitionBean(item: PurchasedAppBean): WaitAgreeBean {
        // Only icon, recommend, appName and packageName are copied; any other WaitAgreeBean field
        // keeps its default.
        var tempBean = WaitAgreeBean()
        tempBean.icon = item.icon
        tempBean.recommend = item.recommend
        tempBean.appName = item.appName
        tempBean.packageName = item.packageName
        return tempBean
    }

    /**
     * Result contract between MyAppModel and this presenter for the list query. On failure, both
     * the code and the message may be null.
     */
    interface IMyAppListCallback {
        /**
         * 我的应用列表查询
         */
        fun onSuc(myAppListBean: MyAppListBean?)

        /**
         * 失败回调
         */
        fun onFail(code: Int?, msg: String?)
    }
}
