/*
 * Builds the app market home screen as a vertical stack of section views, one per HomeMultiItem,
 * and hands loading, the grade menu and install clicks to MainPagePresenter. initView binds the
 * views, shows the loading state, registers the exit/login receiver and then asks the presenter
 * for the home data. The presenter reports back through the IMainPageView overrides: setViewList
 * fills the container, callBackViewStatus switches between the status image and the list, and the
 * notify methods refresh single providers. Each section type has one provider that is reused
 * across reloads, and install clicks go back to the presenter through onInstallListener.
 */
package com.xh.appmarket.main.ui.impl

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.appmarket.MarketApplication
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.bean.ViewStatus
import com.xh.appmarket.main.presenter.MainPagePresenter
import com.xh.appmarket.main.ui.view.AppHorProvider
import com.xh.appmarket.main.ui.view.AppVerProvider
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.appmarket.main.ui.view.InnerProvider
import com.xh.appmarket.main.ui.view.OnInstallListener
import com.xh.appmarket.main.ui.view.ScrollerBannerProvider
import com.xh.appmarket.main.ui.view.SingleBannerProvider
import com.xh.appmarket.myapp.ui.impl.MyAppActivity
import com.xh.appmarket.search.ui.impl.SearchActivity
import com.xh.appmarket.start.ui.IMainPageView
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.receiver.PlatformExitOrLoginReceiver
import com.xh.common.util.ExitApp
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.view.util.DisplayUtil

class MainActivity : BaseActivity<IMainPageView, MainPagePresenter>(), IMainPageView, View.OnClickListener {
    private lateinit var scEtTextView: TextView
    /**
     * Time of the last unconfirmed back press in milliseconds; starting at 0 means the first press
     * always falls outside the exit window.
     */
    private var exitTime = 0L

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var tvLimit: TextView
    private lateinit var tvMine: TextView


    private lateinit var llContainer: LinearLayout

    private lateinit var inflater: LayoutInflater

    /**
     * The providers are lazy and capture inflater and llContainer on first use, so no provider may
     * be read before initView assigns those lateinit fields.
     */
    private val scrollerBannerProvider: IViewProvider by lazy { ScrollerBannerProvider(inflater, llContainer) }
    private val singleBannerProvider: IViewProvider by lazy { SingleBannerProvider(inflater, llContainer) }
    /**
     * onInstallListener is declared further down, but lazy defers reading it until first use, when
     * construction has already set it.
     */
    private val categoryHorProvider: IViewProvider by lazy { AppHorProvider(inflater, llContainer, onInstallListener) }
    private val categoryVerProvider: IViewProvider by lazy { AppVerProvider(inflater, llContainer, onInstallListener) }
    private val innerAppHorProvider: IViewProvider by lazy { InnerProvider(inflater, llContainer, onInstallListener) }

    private var dividerWidth = 0
    private lateinit var tvStatus: TextView
    private lateinit var ivStatus: ImageView


    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView() {
        inflater = LayoutInflater.from(this)
        tvLimit = generateFindViewById(R.id.tv_limit)
        tvMine = generateFindViewById(R.id.tv_mine)
        swipeRefresh = generateFindViewById(R.id.swipe_refresh)
        llContainer = generateFindViewById(R.id.ll_container)
        scEtTextView = generateFindViewById(R.id.et_search)
        ivStatus = generateFindViewById(R.id.iv_status)
        tvStatus = generateFindViewById(R.id.tv_status)
        // Shows the status image and text before any data is requested; LOADING leaves
        // llContainer's visibility unchanged.
        callBackViewStatus(ViewStatus.LOADING)

        tvMine.setOnClickListener(this)
        dividerWidth = DisplayUtil.dp2px(MarketApplication.mContext, 6f)

        // Pull-to-refresh passes false, while the first load below passes true.
        swipeRefresh.setOnRefreshListener { presenter.getHomeAll(false) }
        // While a refresh is running the limit menu is refused with a long toast asking the user
        // to retry later.
        tvLimit.setOnClickListener { if (!swipeRefresh.isRefreshing) presenter.showLimitMenu() else ToastUtils.showLong("数据加载中，请稍后重试") }
        registerBroadcastReceiver()
        scEtTextView.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }
        // The request is sent last, after the listeners and the receiver are in place.
        presenter.getHomeAll(true)
    }

    /**
     * 广播注册
     */
    private fun registerBroadcastReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.xh.launcher.exit")
        filter.addAction("com.xuehai.cpvd.session.reset.success")
        mExitOrLoginReceiver = PlatformExitOrLoginReceiver()
        // The same receiver instance is kept in mExitOrLoginReceiver so that onMyDestroy can
        // unregister it.
        registerReceiver(mExitOrLoginReceiver, filter)
    }

    override fun initPresenter(): MainPagePresenter = MainPagePresenter()

    /**
     * 形成View完成展示
     */
    override fun setViewList(homeItems: List<HomeMultiItem>) {
        // Every delivery of data stops the pull-to-refresh spinner, including one that follows the
        // initial load.
        swipeRefresh.isRefreshing = false
            HLog.d("MainPagePresenter", "setViewList")

        // The list is rebuilt from scratch each time; item types not matched below fall back to
        // innerAppHorProvider.
        llContainer.removeAllViews()
            homeItems.forEach { homeItem ->
                val view = when (homeItem.type) {
                    HomeMultiItem.BANNER_TYPE -> singleBannerProvider.getView(homeItem)
                    HomeMultiItem.BANNER_SCROLLER_TYPE -> scrollerBannerProvider.getView(homeItem)
                    HomeMultiItem.INNER_APP_TYPE -> innerAppHorProvider.getView(homeItem)
                    HomeMultiItem.CATEGORY_VER_TYPE -> categoryVerProvider.getView(homeItem)
                    HomeMultiItem.CATEGORY_HOR_TYPE -> categoryHorProvider.getView(homeItem)
                    else -> innerAppHorProvider.getView(homeItem)
                }
                // A provider may hand back a view it created earlier, and a View with a parent
                // makes addView throw IllegalStateException, so it is detached first.
                if (view.parent != null) (view.parent as? ViewGroup)?.removeView(view)
                llContainer.addView(view)
            }
    }

    /**
     * 刷新所有应用列表的展示
     */
    override fun notifyDataSetChanged() {
        // Only the three app-list providers are refreshed; the two banner providers are not
        // notified.
        categoryHorProvider.notifyChangedAll()
        categoryVerProvider.notifyChangedAll()
        innerAppHorProvider.notifyChangedAll()
    }

    /**
     * 根据item对应的index进行刷新
     */
    override fun notifyDataSetChangedWithIndex(homeItem: HomeMultiItem?, index: Int) {
        (when (homeItem?.type) {
            // A null homeItem matches no type, so it goes to innerAppHorProvider and null is still
            // passed on to notifyChanged.
            HomeMultiItem.BANNER_TYPE -> singleBannerProvider
            HomeMultiItem.BANNER_SCROLLER_TYPE -> scrollerBannerProvider
            HomeMultiItem.INNER_APP_TYPE -> innerAppHorProvider
            HomeMultiItem.CATEGORY_VER_TYPE -> categoryVerProvider
            HomeMultiItem.CATEGORY_HOR_TYPE -> categoryHorProvider
            else -> innerAppHorProvider
        }).notifyChanged(homeItem, index)
    }

    override fun setRefreshIng(refreshing: Boolean) {
        swipeRefresh.isRefreshing = refreshing

    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which reaches the else branch; the quick-click check runs
        // first, so it throttles every click routed here.
        val viewId = v?.id
        //事件限制操作
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (viewId) {
            R.id.tv_mine -> startActivity(Intent(this, MyAppActivity::class.java))
            else -> return
        }
    }

    /**
     * 获取限制菜单的显示位置
     */
    override fun getShowPoint(): Point = intArrayOf(0, 0).run {
        // getLocationInWindow writes the window x and y of tvLimit's top-left corner; adding the
        // height gives its bottom-left, e.g. (40, 100) with height 48 gives (40, 148). Before
        // layout, measuredHeight is 0.
        tvLimit.getLocationInWindow(this)
        Point(this[0], this[1] + tvLimit.measuredHeight)
    }

    override fun callBackViewStatus(viewStatus: ViewStatus) {
        when (viewStatus) {
            ViewStatus.LOADING -> {
                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.ic_empty)
                tvStatus.text = "正在努力获取数据中"
                tvStatus.visibility = View.VISIBLE

            }
            // SUCCESS does not stop the refresh spinner; setViewList does that.
            ViewStatus.SUCCESS -> {
                llContainer.visibility = View.VISIBLE
                ivStatus.visibility = View.GONE
                tvStatus.visibility = View.GONE

            }
            // FAILED is the only state here that both hides the list and stops the spinner, so the
            // user can pull again.
            ViewStatus.FAILED -> {
                llContainer.visibility = View.GONE
                swipeRefresh.isRefreshing = false

                ivStatus.visibility = View.VISIBLE
                ivStatus.setImageResource(R.mipmap.ic_error)
                tvStatus.text = "加载失败，请下拉刷新"
                tvStatus.visibility = View.VISIBLE

            }
            // NULL clears the section views but leaves llContainer's visibility as it was.
            ViewStatus.NULL -> {
                ivStatus.visibility = View.VISIBLE
                llContainer.removeAllViews()
                ivStatus.setImageResource(R.mipmap.ic_empty)
                tvStatus.text = "暂无数据"
                tvStatus.visibility = View.VISIBLE

            }
            else -> {
            }
        }
    }

    override fun applyInstallSuccess(viewProvider: IViewProvider, item: HomeMultiItem?, childPosition: Int) {
        // Only the given provider is refreshed, at childPosition within that section.
        viewProvider.notifyChanged(item, childPosition)
    }

    /**
     * 连按返回键退出的间隔
     */
     val TIME_INFO=2000 /**2秒 */


    /**
     * 设置显示的等级
     * @param gradeStr
     */
    override fun setGradeStr(gradeStr: String?) {
        // A null grade string clears the label.
        tvLimit.text = gradeStr
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        // The receiver is set only in registerBroadcastReceiver, so it stays null if initView
        // never ran.
        mExitOrLoginReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit: a press at 10000 stores exitTime, one at 11500
            // differs by 1500 and exits, and one at 12500 differs by 2500, so the toast shows
            // again and the time is reset.
            if (System.currentTimeMillis() - exitTime > TIME_INFO) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                ExitApp.exitApp()
            }
        }
        // BACK is consumed, so the default back handling never runs here; other keys, such as
        // volume, go on to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    private var mExitOrLoginReceiver: PlatformExitOrLoginReceiver? = null
    /**
     * 各应用列表中安装按钮的点击，统一交给presenter处理
     */
    private val onInstallListener: OnInstallListener = object : OnInstallListener {
        // The provider and position are passed on unchanged, matching the parameters that
        // applyInstallSuccess takes to refresh that entry.
        override fun onInstallClick(viewProvider: IViewProvider, item: HomeMultiItem?, position: Int, appBean: AppBean) {
            presenter.applyInstall(viewProvider, item, position, appBean)
        }

    }

}
