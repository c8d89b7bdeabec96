/*
 * Drives the home page by loading recommended and per-category apps for the current school stage,
 * turning them into a list of HomeMultiItem sections for the view and keeping each app's install
 * status current. After each successful load, three queues hold apps whose status is pending, and
 * a 20-second polling loop starts. Each tick asks the server about apps waiting for approval, and
 * every second tick it also checks the device for apps that finished installing or uninstalling.
 * ContextMessage broadcasts about install requests, cancellations and uninstalls update the
 * matching beans and queue them for those checks. detach must be called to stop the loop and drop
 * the message listener.
 */
package com.xh.appmarket.main.presenter

import android.os.Handler

import com.xh.appmarket.MarketApplication
import com.xh.appmarket.R
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.appdetail.model.AppDetailModel
import com.xh.appmarket.appdetail.presenter.impl.AppDetailPresenter
import com.xh.appmarket.main.AppCategoryHelper
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.CategoryBean
import com.xh.appmarket.main.bean.CheckAppListStatus
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.bean.RecommendResBean
import com.xh.appmarket.main.bean.StagesEnum
import com.xh.appmarket.main.bean.ViewStatus
import com.xh.appmarket.main.model.HomeModel
import com.xh.appmarket.main.popwindow.XhFloatMenu
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.appmarket.myapp.bean.UninstallReqBean
import com.xh.appmarket.start.ui.IMainPageView
import com.xh.appmarket.utils.AppUtil
import com.xh.common.base.AppManager
import com.xh.common.base.BusinessApp
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * Main presenter
 */
class MainPagePresenter : XhBasePresenter<IMainPageView?>(), IMainPagePresenter, ContextMessage.IMessageListener {
    private val homeModel = HomeModel(this)
    private val installAppModel = AppDetailModel()

    /**
     * Built once in init with one section per category, in AppCategoryHelper order; the same items
     * are reused on every load, and only their app lists are cleared and refilled.
     */
    val categoryEntityList = ArrayList<HomeMultiItem>()
    /**
     * Indexes the items of categoryEntityList by category id so that apps can be placed into their
     * categories; an id that appears twice keeps only its last item here.
     */
    val categoryMap = HashMap<String?, HomeMultiItem>()

    private var gradeStr: String = ""
    /**
     * Counts polling ticks and is reset to 0 on each load, so the device checks fall on every
     * second tick after it.
     */
    private var loopTimes = 0
    /**
     * Apps waiting for approval, sent to the server on every tick.
     */
    private var webCheckAppList = arrayListOf<AppBean>()
    /**
     * Apps waiting to be installed, checked on the device every second tick.
     */
    private var localWaitAgreeCheckAppList = arrayListOf<AppBean>()
    /**
     * Apps expected to be uninstalled, checked on the device every second tick.
     */
    private var localUnInstallCheckAppList = arrayListOf<AppBean>()
    /**
     * Sections from the last load; the view gets copies of this list, but the AppBean objects
     * inside are shared, so status changes followed by notifyDataSetChanged show up.
     */
    var resultList = arrayListOf<HomeMultiItem>()
    /**
     * Ordinal of StagesEnum sent with each home request; it stays 0 when the grade is not 11, 21
     * or 31.
     */
    private var stage = 0
    private var categoryList: List<CategoryBean>? = null
    /**
     * Handler() takes the looper of the thread that builds the presenter, so the polling runnable
     * runs on that thread.
     */
    lateinit var handler: Handler
    private lateinit var countDownRunnable: Runnable
    private lateinit var limitMenu: XhFloatMenu

    init {
        // Any grade code other than these three leaves stage at 0 and the label empty.
        when (UserInfoBean.mUserGrade) {
            11 -> {
                //小学
                stage = StagesEnum.SMALL.ordinal
                gradeStr = "小学"
            }
            21 -> {
                //初中
                stage = StagesEnum.MIDDLE.ordinal
                gradeStr = "初中"
            }
            31 -> {
                //高中
                stage = StagesEnum.HIGH.ordinal
                gradeStr = "高中"
            }
            else -> {
            }
        }
        categoryList = AppCategoryHelper.categoryList
        categoryList?.let {
            for (categoryBean in it) {
                val categoryItem = HomeMultiItem(HomeMultiItem.CATEGORY_VER_TYPE)
                categoryItem.category = categoryBean
                categoryEntityList.add(categoryItem)
                categoryMap[categoryBean.id] = categoryItem
            }
        } ?: run {
            // Without categories there is nothing to build the sections from, so construction
            // fails.
            throw NullPointerException()
        }
        //注册消息
        ContextMessage.addMessageListener(this)
        handler = Handler()
        // Every tick polls the server; on even ticks (2, 4, ...) it also checks the device, so
        // device checks happen every 40 seconds. The runnable reposts itself until stopCheckStatus
        // or detach removes it.
        countDownRunnable = object : Runnable {
            override fun run() {
                loopTimes++
                if (loopTimes % 2 == 0) {
                    //本地status
                    localWaitInstallCheckAppStatus()
                    //待检验卸载的app
                    localWaitUnInstallAppStatus()
                }
                //从服务器获取status
                webCheckAppStatus()
                handler.postDelayed(this, 20 * 1000L)
            }
        }
    }

    /**
     *首页数据
     */
    override fun getHomeAll(isFirst: Boolean) {
        // A refresh reports SUCCESS at once so the current content stays; on a first load the
        // status is set later by callBackHomeAllSuccess or callBackHomeAllFailed.
        if (!isFirst) {
            mView?.callBackViewStatus(ViewStatus.SUCCESS)
        } else {
            // The view is attached only after init, so the first load shows the starting stage.
            mView?.setGradeStr(gradeStr)
        }
        homeModel.getHomeAll(stage, isFirst)
    }

    override fun callBackHomeAllSuccess(data: RecommendResBean?, isFirst: Boolean) {
        // Rebuilds everything from scratch: queues and category lists are emptied and polling
        // stops first, so apps from the previous load are neither shown nor polled.
        resultList.clear()
        //刷新loop
        resetLoopData()
        for (mutableEntry in categoryMap) {
            mutableEntry.value.categoryApps.clear()
        }
        stopCheckStatus()
        // Only a non-null response whose apps and banners are both present and empty shows the
        // NULL state; a null response falls through and yields an empty list, with SUCCESS on a
        // first load.
        if (data != null && data.apps?.isEmpty() == true && data.banners?.isEmpty() == true) {
            BusinessApp.mMainHandler.post {
                mView?.callBackViewStatus(ViewStatus.NULL)
                //刷新页面
                mView?.setViewList(ArrayList(resultList))
            }
            return
        }

        //轮播区域
        data?.banners?.let {
            if (it.isNotEmpty()) {
                //2个及以上用类型1，否则类型0
                val item = HomeMultiItem(if (it.size >= 2) HomeMultiItem.BANNER_SCROLLER_TYPE else HomeMultiItem.BANNER_TYPE)
                item.appBanner = it
                resultList.add(item)
            }
        }

        //推荐区域
        val innerApps = arrayListOf<AppBean>()
        // The same AppBean object goes into the recommended list and into every category it names,
        // so a status change shows in all those sections; category ids missing from categoryMap
        // are ignored.
        data?.apps?.forEach { app ->
            if (app.programType == 0) {
                //应用
                innerApps.add(app)
            }

            //类别区域
            app.categories?.forEach { category ->
                categoryMap[category.categoryId]?.categoryApps?.add(app)
            }
            // Computes the display status and queues the app for whichever check that status
            // needs.
            setAppStatus(app, true)
        }
        if (innerApps.isNotEmpty()) {
            val item = HomeMultiItem(HomeMultiItem.INNER_APP_TYPE)
            item.innerApps = innerApps
            resultList.add(item)
        }

        // Sections keep category order; for example, 7 apps give CATEGORY_HOR_TYPE and 6 give
        // CATEGORY_VER_TYPE, while categories with no apps are left out.
        resultList.addAll(categoryEntityList.apply {
            forEach {
                //多于6个app用类型4
                it.type = if (it.categoryApps.size > 6) HomeMultiItem.CATEGORY_HOR_TYPE else HomeMultiItem.CATEGORY_VER_TYPE
            }
        }.filter {
            it.categoryApps.isNotEmpty()//只显示有数据类型
        })

        // The view is updated on the main handler, and the copy keeps the view's list apart from
        // resultList, which the next load clears.
        BusinessApp.mMainHandler.post {
            if (isFirst) mView?.callBackViewStatus(ViewStatus.SUCCESS)
            mView?.setViewList(ArrayList(resultList))
        }
        // Polling starts 20 seconds after a load, using the queues that setAppStatus has just
        // filled.
        startCheckStatus()
    }

    private fun resetLoopData() {
        // Called before new data refills the queues, so stale beans from the previous load are not
        // polled.
        loopTimes = 0
        webCheckAppList.clear()
        localWaitAgreeCheckAppList.clear()
        localUnInstallCheckAppList.clear()
    }

    override fun callBackHomeAllFailed(code: Int?, msg: String?) {
        //刷新界面
        BusinessApp.mMainHandler.post {
            mView?.callBackViewStatus(ViewStatus.FAILED)
        }
    }

    /**
     * 显示
     */
    override fun showLimitMenu() {
        // A new menu is created on every call, anchored to the current activity and marked with
        // the current stage.
        val mContext = AppManager.getAppManager().currentActivity()
        limitMenu = XhFloatMenu(mContext, stage)
        limitMenu.items(Utils.getContext().resources.getStringArray(R.array.limit_statge))
        limitMenu.setOnItemClickListener { v, position ->
            val mStage = when (position) {
                0 -> {
                    gradeStr = "初中"
                    StagesEnum.MIDDLE.ordinal
                }
                1 -> {
                    gradeStr = "高中"
                    StagesEnum.HIGH.ordinal
                }
                else -> {
                    0
                }
            }
            //判断是否改变了，如果没有改变则什么都不做
            if (stage != mStage) {
                stage = mStage
                mView?.setRefreshIng(true)
                mView?.setGradeStr(gradeStr)
                getHomeAll(false)
            }
        }
        // The menu is shown only when the view supplies an anchor point.
        val showPoint = mView?.getShowPoint()
        if (showPoint != null) {
            limitMenu.show(showPoint)
        }
    }

    override fun callBackAppCategoryFailed(code: Int?, msg: String?) {
        // Unlike callBackHomeAllFailed, this updates the view on the calling thread without
        // posting.
        mView?.callBackViewStatus(ViewStatus.FAILED)
    }

    override fun applyInstall(
        viewProvider: IViewProvider, item: HomeMultiItem?, childPosition: Int, appBean: AppBean
    ) {
        // No request is sent for an app without a package name.
        appBean.packageName?.let {
            installAppModel.applyInstall(false, it, object : AppDetailPresenter.IApplyInstallCallback {
                // On success the app is marked as applied and waiting for approval, its
                // in-progress mark in IViewProvider is cleared, and it joins the server queue so
                // the polling loop picks up the decision.
                override fun onSuc() {
                    appBean.installationStatus = AppUtil.INSTALL_APPLY
                    appBean.status = AppUtil.STATUS_WAIT_AGREE
                    webCheckAppList.add(appBean)
                    IViewProvider.installIng.remove(appBean.id)
                    mView?.applyInstallSuccess(viewProvider, item, childPosition)
                }

                // Failure also clears the in-progress mark and calls applyInstallSuccess so the
                // item redraws with its old status, then shows the server message.
                override fun onFail(code: Int, msg: String) {
                    //刷新状态
                    IViewProvider.installIng.remove(appBean.id)
                    mView?.applyInstallSuccess(viewProvider, item, childPosition)
                    ToastUtils.showLong(msg)
                }
            })
        }
    }

    override fun applyUnInstall(position: Int, appBean: AppBean) {
        val reqBean = UninstallReqBean()
        reqBean.packageName = appBean.packageName.toString()
        reqBean.userId = UserInfoBean.mUserId ?: throw NullPointerException()
        reqBean.source = 11
    }

    private fun startCheckStatus() {
        // Removing first keeps a single chain, because two posts of the same runnable would each
        // repost themselves and double the checks.
        stopCheckStatus()
        handler.postDelayed(countDownRunnable, 20 * 1000L)
    }

    private fun stopCheckStatus() {
        handler.removeCallbacks(countDownRunnable)
    }

    /**
     * web是否已经安装上了
     */
    override fun callBackCheckSuccess(statusList: List<CheckAppListStatus>, checkAppList: ArrayList<AppBean>) {
        // Iterates a copy so beans can be removed from checkAppList during the loop. For each
        // matched package, remoteStatus 1 leaves the bean queued, 2 sets INSTALL_WAIT_INSTALL and
        // any other value sets INSTALL_DEFAULT. Changed beans leave the queue, have their status
        // recomputed without re-entering the server or install queues, and are broadcast as
        // action_wait_agree_change.
        var isRefresh = false
        val copy = ArrayList(checkAppList)
        statusList.forEach { status ->
            copy.forEach { bean ->
                if (status.packageName == bean.packageName) {
                    if (status.remoteStatus != 1) {
                        if (status.remoteStatus == 2) {
                            bean.installationStatus = AppUtil.INSTALL_WAIT_INSTALL
                        } else {
                            bean.installationStatus = AppUtil.INSTALL_DEFAULT
                        }
                        checkAppList.remove(bean)
                        setAppStatus(bean, false)
                        ContextMessage.sendMsg("action_wait_agree_change", bean)
                        isRefresh = true
                    }
                }
            }
        }

        HLog.d("MainPagePresenter", "web loop refresh:$isRefresh")
        // The view is redrawn at most once per poll, and only when some bean changed.
        if (isRefresh) {
            mView?.notifyDataSetChanged()
        }
    }

    /**
     * 待检验是否卸载成功的app
     */
    private fun localWaitUnInstallAppStatus() {
        if (localUnInstallCheckAppList.isEmpty()) {
            return
        }
        var isRefresh = false
        val copy = ArrayList(localUnInstallCheckAppList)
        // Each app no longer found on the device is marked uninstalled, set back to the apply
        // status and dropped from the queue; apps still installed wait for the next even tick.
        copy.forEach { bean ->
            if (!AppUtil.isAppInstalled2(
                    MarketApplication.mContext,
                    bean.packageName
                )
            ) {
                //并不存在说明已经卸载
                bean.installationStatus = AppUtil.INSTALL_UNINSTALLED
                bean.status = AppUtil.STATUS_APPLY
                localUnInstallCheckAppList.remove(bean)
                isRefresh = true
            }
        }

        HLog.d("MainPagePresenter", "local uninstall loop refresh:$isRefresh")
        if (isRefresh) {
            mView?.notifyDataSetChanged()
        }
    }

    /**
     * 待检验是否安装成功的app
     */
    private fun localWaitInstallCheckAppStatus() {
        if (localWaitAgreeCheckAppList.isEmpty()) {
            return
        }
        var isRefresh = false
        val copy = ArrayList(localWaitAgreeCheckAppList)
        // Apps now found on the device leave the queue and their package name is broadcast as
        // action_install_success; the bean's own status is not changed here.
        copy.forEach { bean ->
            if (AppUtil.isAppInstalled2(MarketApplication.mContext, bean.packageName)) {
                isRefresh = true
                localWaitAgreeCheckAppList.remove(bean)
                ContextMessage.sendMsg("action_install_success", bean.packageName)
            }
        }

        HLog.d("MainPagePresenter", "local loop refresh:$isRefresh")
        if (isRefresh) {
            mView?.notifyDataSetChanged()
        }
    }

    /**
     * Skips the server request while the queue is empty; both branches yield Unit.
     */
    private fun webCheckAppStatus() = if (webCheckAppList.isNullOrEmpty()) {

    } else {
        homeModel.checkAppStatus(webCheckAppList)
    }

    /**
     * 设置app状态
     */
    private fun setAppStatus(appBean: AppBean, onQueue: Boolean) {
        var status =
            AppUtil.checkAppLocalStatus(0, appBean.installationStatus, appBean.packageName, Utils.getContext())
        // With onQueue false, as in the status-check path, a bean is not added to the server or
        // install queues again.
        if (status == AppUtil.STATUS_WAIT_AGREE && onQueue) {
            webCheckAppList.add(appBean)
        }

        if (status == AppUtil.STATUS_WAIT_INSTALL && onQueue) {
            localWaitAgreeCheckAppList.add(appBean)
        }

        // An app awaiting uninstall is shown as installed while it is queued for the device check,
        // whatever the value of onQueue.
        if (status == AppUtil.STATUS_WAIT_UNINSTALL) {
            status = AppUtil.STATUS_INSTALLED
            localUnInstallCheckAppList.add(appBean)
        }

        appBean.status = status
    }

    override fun onMessage(action: String, obj: Any?) {
        // Maps the three ContextMessage actions to changeInstallStatus flags; all other actions
        // are ignored.
        when (action) {
            "action_apply_install_success" -> {
                changeInstallStatus(obj, true, false)
            }
            "action_uninstall_success" -> {
                changeInstallStatus(obj, false, false)
            }
            "action_cancel_install" -> {
                changeInstallStatus(obj, false, true)
            }
            else -> {
            }
        }
    }

    private fun changeInstallStatus(obj: Any?, install: Boolean = false, cancelApply: Boolean = false) {
        // obj must be a package name String, and anything else is ignored. In every app section,
        // each bean with that package is updated: cancelApply wins, resets the bean to apply and
        // drops it from the server queue; install marks it waiting for approval and adds it to
        // that queue; with neither flag the bean only joins the uninstall queue, and the next even
        // tick decides its status.
        if (obj is String) {
            //遍历所有数据进行更改项
            for (item in resultList) {
                // Banner sections hold no AppBean lists, so they are skipped.
                if (item.type == HomeMultiItem.BANNER_TYPE || item.type == HomeMultiItem.BANNER_SCROLLER_TYPE) {
                    continue
                }

                var innerApps: List<AppBean>?
                when (item.type) {
                    HomeMultiItem.INNER_APP_TYPE -> {
                        //推荐
                        innerApps = item.innerApps
                    }
                    HomeMultiItem.CATEGORY_VER_TYPE, HomeMultiItem.CATEGORY_HOR_TYPE -> {
                        //类别
                        innerApps = item.categoryApps
                    }
                    else -> innerApps = null
                }
                innerApps?.let {
                    for (appBean in it) {
                        if (appBean.packageName == obj) {
                            if (cancelApply) {
                                appBean.installationStatus = AppUtil.INSTALL_DEFAULT
                                appBean.status = AppUtil.STATUS_APPLY
                                webCheckAppList.remove(appBean)
                                //刷新item
                                mView?.notifyDataSetChangedWithIndex(item, -1)
                                // continue moves on to the next bean in the same section.
                                continue
                            }
                            //申请安装成功
                            if (install) {
                                appBean.installationStatus = AppUtil.INSTALL_APPLY
                                appBean.status = AppUtil.STATUS_WAIT_AGREE
                                webCheckAppList.add(appBean)
                                //刷新item
                                mView?.notifyDataSetChangedWithIndex(item, -1)
                                continue
                            }
                            //卸载后加入待检验列表
                            localUnInstallCheckAppList.add(appBean)
                        }
                    }
                }
            }
        }
    }

    override fun detach() {
        // Without removing the runnable and the listener, polling would go on every 20 seconds and
        // this presenter would stay registered with ContextMessage after the view is gone.
        super.detach()
        //停止倒计时
        handler.removeCallbacks(countDownRunnable)
        //移除消息监听
        ContextMessage.removeMessageListener(this)
    }
}
