/*
 * Presents an app's detail screen. getDetail loads an AppDetailBean through AppDetailModel and
 * caches it. The install, apply and status methods read the package name from that cache, so they
 * need a successful getDetail first; without it they work on an empty name. An apply status of 2
 * triggers a platform install and starts a handler loop. That loop polls about every five seconds
 * until the package appears locally, then marks the button installed and stops itself.
 */
package com.xh.appmarket.appdetail.presenter.impl

import android.os.Handler
import android.os.SystemClock
import com.xh.appmarket.appdetail.bean.AppDetailBean
import com.xh.appmarket.appdetail.bean.AppDetailListBean
import com.xh.appmarket.appdetail.model.AppDetailModel
import com.xh.appmarket.appdetail.presenter.IAppDetailPresenter
import com.xh.appmarket.appdetail.ui.IAppDetailView
import com.xh.appmarket.main.bean.CheckAppListStatus
import com.xh.appmarket.utils.AppUtil
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter
import com.xuehai.platform.AppManager

class AppDetailPresenter : XhBasePresenter<IAppDetailView>(), IAppDetailPresenter {

    private var appDetailModel: AppDetailModel? = null
    /**
     * Non-null only while install polling runs; removeRequestInstallStatus clears it so the next
     * startCheckInstall builds a fresh one.
     */
    var handler: Handler? = null
    /**
     * Row position of the others section; 2 matches a detail with no intro images, and
     * getAppDetailList overwrites it on each build.
     */
    var othersIndex = 2
    /**
     * Last loaded detail, reset to null when a load fails; install, apply and status calls take
     * their package name from it.
     */
    private var curAppDetail: AppDetailBean? = null

    init {
        if (appDetailModel == null) {
            appDetailModel = AppDetailModel()
        }
    }

    override fun getDetail(packageName: String) {
        appDetailModel?.getDetail(packageName, object : IAppDetailCallback {
            override fun onSuc(appDetail: AppDetailBean?) {
                curAppDetail = appDetail
                mView?.getDetailSuc(appDetail)
            }

            override fun onFail(code: Int, msg: String) {
                curAppDetail = null
                mView?.getDetailFail(code, msg)
            }
        })
    }

    override fun getScrollIndex(): Int {
        return othersIndex
    }

    override fun installApp() {
        // Runs only for a non-empty package that is not yet installed; a failing platform call is
        // logged by the catch.
        if (curAppDetail != null && !curAppDetail?.packageName.isNullOrEmpty() && !AppUtil.isAppInstalled(Utils.getContext(), curAppDetail?.packageName)) {
            try {
                // versionCode falls back to 0 and the download url and md5 to empty strings when
                // the detail lacks them.
                AppManager.install(
                    Utils.getContext(),
                    curAppDetail?.packageName as String,
                    (curAppDetail?.versionCode ?: 0).toLong(),
                    curAppDetail?.downloadUrl ?: "",
                    curAppDetail?.md5 ?: ""
                )
                HLog.d("xhhyj","待安装状态,调用平台方法安装 ${curAppDetail?.packageName }")
            } catch (e: Exception) {
                e.printStackTrace()
                HLog.d("xhhyj", "调平台安装失败！" + e.message)
            }
        }
    }

    /**
     * Builds rows in display order: guidelines, intro title, one row per intro image, others
     * title, then one row per additional image. A null detail gives an empty list. For example,
     * three intro images put the others title at index 5, which is stored for getScrollIndex.
     */
    override fun getAppDetailList(appDetail: AppDetailBean?): List<AppDetailListBean> {
        val data = mutableListOf<AppDetailListBean>()
        if (null != appDetail) {
            val first = AppDetailListBean().apply {
                title = "家长指引"
                textContent = appDetail.guidelines
            }
            data.add(first)

            val second = AppDetailListBean().apply {
                title = "应用简介"
            }
            data.add(second)
            if (!appDetail.images.isNullOrEmpty()) {
                appDetail.images?.forEach {
                    val item = AppDetailListBean().apply { imageUrl = it }
                    data.add(item)
                }
            }
            val third = AppDetailListBean().apply {
                title = "其他"
                textContent = appDetail.additional
            }
            data.add(third)
            othersIndex = data.size - 1
            HLog.d("AppDetailPresenter", "其他的索引othersIndex： $othersIndex")
            if (!appDetail.additionalImages.isNullOrEmpty()) {
                appDetail.additionalImages?.forEach {
                    data.add(AppDetailListBean().apply { imageUrl = it })
                }
            }
        }
        return data
    }

    override fun applyInstall() {
        // With no loaded detail this applies for an empty package name.
        appDetailModel?.applyInstall(true, curAppDetail?.packageName ?: "", object : IApplyInstallCallback {
            override fun onSuc() {
                mView?.applyInstallSuc()
                // On success, other components are told through ContextMessage which package was
                // applied for.
                ContextMessage.sendMsg("action_apply_install_success", curAppDetail?.packageName)
            }

            override fun onFail(code: Int, msg: String) {
                mView?.applyInstallFail(code, msg)
            }
        })
    }

    override fun getApplyStatus() {
        appDetailModel?.getApplyStatus(curAppDetail?.packageName ?: "", object : IApplyStatusCallback {
            override fun onSuc(status: String) {
                try {
                    HLog.d("xhhyj","轮询申请状态 status:${status}")
                    val result = GsonUtil.fromJson(CheckAppListStatus::class.java, status)
                    // Status 2 switches the button to 2, asks the platform to install and starts
                    // polling for the local install; 3 or 4 resets it to 0; other values change nothing.
                    if (result.remoteStatus == 2) {
                        mView?.removeRequestStatus()
                        mView?.setButtonStatus(AppUtil.STATUS_WAIT_INSTALL)
                        installApp()
                        startCheckInstall()
                    } else if (result.remoteStatus == 3 || result.remoteStatus == 4) {
                        mView?.removeRequestStatus()
                        mView?.setButtonStatus(AppUtil.STATUS_APPLY)
                    }
                } catch (e: Exception) {
                    // An unparsable status is only logged, and the button is left unchanged.
                    HLog.d("xhhyj", "获取状态强转失败 status:${status}")
                }
            }
        })
    }

    override fun removeRequestInstallStatus() {
        // Cancels the pending check and drops the handler. A run that is already underway then
        // finds handler null and posts nothing more.
        handler?.removeCallbacks(countDownRunnable)
        handler = null
    }

    override fun onDestroy() {
        // Stops install polling so the runnable no longer reposts itself or updates the view.
        removeRequestInstallStatus()
    }

    override fun startCheckInstall() {
        // Restarts polling rather than stacking it: an existing handler has its pending check
        // removed. Otherwise a new Handler is bound to the calling thread's Looper. The first
        // check runs 5000 ms later.
        handler?.let {
            it.removeCallbacks(countDownRunnable)
        } ?: let {
            handler = Handler()
        }
        handler?.postDelayed(countDownRunnable, 5000)
    }

    interface IAppDetailCallback {
        fun onSuc(appDetail: AppDetailBean?)

        fun onFail(code: Int, msg: String)
    }


    interface IApplyStatusCallback {
        fun onSuc(status: String)
    }

    interface IApplyInstallCallback {
        fun onSuc()

        fun onFail(code: Int, msg: String)
    }

    // Periodically checks whether the current app has been installed locally
    private val countDownRunnable = object : Runnable {
        override fun run() {
            // The runnable reposts itself before checking, so removeRequestInstallStatus in the
            // installed branch cancels that post.
            val now = SystemClock.uptimeMillis()
            // Aligns the next run to a whole second 4 to 5 s ahead. For example, now 12345 gives
            // 12345 + (5000 - 345) = 17000.
            val next = now + (5000 - now % 1000)
            handler?.postAtTime(this, next)
            val installed = AppUtil.isAppInstalled(Utils.getContext(), curAppDetail?.packageName ?: "")
            HLog.d("xhhyj","检测本地是否安装：${installed} 包名： ${curAppDetail?.packageName}")
            if (installed) {
                removeRequestInstallStatus()
                mView?.setButtonStatus(AppUtil.STATUS_INSTALLED)
            }
        }
    }

}
