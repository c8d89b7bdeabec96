/*
 * Shows the detail page of one app, looked up by the package name passed in the intent, and lets
 * the user request its installation. initView binds the views and calls initData, which builds
 * three tabs and asks the presenter for details; the presenter answers through getDetailSuc or
 * getDetailFail. A successful answer fills the header, sets the button from the app's local
 * status, and builds a section list whose scroll position and the selected tab follow each other,
 * with isScroll stopping the loop between them. While the status is "waiting for parent",
 * countDownRunnable polls the presenter about every ten seconds on handler until
 * removeRequestStatus or onDestroy stops it.
 */
package com.xh.appmarket.appdetail.ui.impl

import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.xh.appmarket.R
import com.xh.appmarket.appdetail.adapter.AppDetailAdapter
import com.xh.appmarket.appdetail.bean.AppDetailBean
import com.xh.appmarket.appdetail.bean.AppDetailListBean
import com.xh.appmarket.appdetail.presenter.impl.AppDetailPresenter
import com.xh.appmarket.appdetail.ui.IAppDetailView
import com.xh.appmarket.appdetail.weiget.TopLinearSmoothScroller
import com.xh.appmarket.utils.AppUtil
import com.xh.appmarket.utils.GlideUtils
import com.xh.appmarket.utils.SizeUtil
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

import kotlin.math.abs

/**
 * Acts as the IAppDetailView the presenter reports to, and as the click listener for the back
 * button and both install buttons.
 */
class AppDetailActivity : BaseActivity<IAppDetailView, AppDetailPresenter>(),
    IAppDetailView, View.OnClickListener {

    private var ivBack: ImageView? = null
    private var ivTitle: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvAppName: TextView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvSize: TextView? = null
    private var rcContent: RecyclerView? = null
    private var tablayout: TabLayout? = null
    private var appbarlayout: AppBarLayout? = null
    private var tvButton: TextView? = null
    private var tvTitleButton: TextView? = null
    private var clTitle: ConstraintLayout? = null
    private var clMain: CoordinatorLayout? = null
    var appDetailAdapter: AppDetailAdapter? = null
    /**
     * Tab ids. onTabSelected maps them to list positions: 0, 1, and presenter.getScrollIndex() for
     * OTHERS.
     */
    private val PARENT_GUIDE = 100_0001//家长指引
    private val APP_INTRODUCTORY = 100_0002//应用简介
    private val OTHERS = 100_0003//其他
    /**
     * Created only in startGetStatus and set back to null in removeRequestStatus, so a later
     * startGetStatus builds a new one.
     */
    var handler: Handler? = null

    /**
     * 是否正在滚动
     */
    private var isScroll = false

    /**
     * 请求状态
     */
    private var countDownRunnable: Runnable = object : Runnable {
        override fun run() {
            val systemUpTime = SystemClock.uptimeMillis()
            // Reposts itself before polling, so the loop keeps going until its callbacks are
            // removed. Example: uptime 123456 ms gives 123456 % 1000 = 456, so next = 123456 +
            // 9544 = 133000, a whole second about 9.5 to 10 s later.
            val nextTime = systemUpTime + (10 * 1000 - systemUpTime % 1000)
            handler?.postAtTime(this, nextTime)
            presenter?.getApplyStatus()//状态轮训
        }
    }


    override fun initView() {
        ivBack = findViewById(R.id.iv_back)
        ivBack?.setOnClickListener(this)
        ivTitle = findViewById(R.id.iv_title)
        tvAppName = findViewById(R.id.tv_app_name)
        tvTitleButton = findViewById(R.id.tv_title_button)
        tvButton = findViewById(R.id.tv_button)
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        tvSize = findViewById(R.id.tv_size)
        rcContent = findViewById(R.id.rc_content)
        tablayout = findViewById(R.id.tablayout)
        appbarlayout = findViewById(R.id.appbarlayout)
        clTitle = findViewById(R.id.cl_title)
        clMain = findViewById(R.id.cl_main)
        // The title icon and title button show only when the app bar's offset exactly equals
        // clTitle's height. A null clTitle makes the comparison false, so they stay hidden.
        appbarlayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val offset = abs(verticalOffset)
                ivTitle?.visibility =
                    if (offset == clTitle?.height) View.VISIBLE else View.GONE
                tvTitleButton?.visibility =
                    if (offset == clTitle?.height) View.VISIBLE else View.GONE
            }

        })
        // Must run after the lookups above, because initData dereferences tablayout with !!.
        initData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_app_detail
    }

    private fun initData() {
        // Tabs are added in this order, so indexes 0, 1 and 2 match the getTabAt calls in the
        // list's scroll listener.
        var tab = tablayout!!.newTab();
        tab.id = PARENT_GUIDE
        tab.setText("家长指引")
        tablayout!!.addTab(tab)

         tab = tablayout!!.newTab();
        tab.id = APP_INTRODUCTORY
        tab.setText("应用简介")
        tablayout!!.addTab(tab)

         tab = tablayout!!.newTab();
        tab.id = OTHERS
        tab.setText("其他")
        tablayout!!.addTab(tab)

        //tab点击事件处理
        tablayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // When the scroll listener selects a tab, it sets isScroll first, so that
                // selection does not scroll the list again.
                if (isScroll) {
                    return
                }
                HLog.d("xhhyj", "onTabSelected:${tab?.id}")
                if (tab != null && tab.id == PARENT_GUIDE) {
                    // Collapses the app bar so the target section can come up under the tabs.
                    // smoothScrollToPosition goes to the overridden manager in initAdapter.
                    appbarlayout?.setExpanded(false)
                    rcContent?.let {
                        val manager = it.layoutManager
                        manager?.smoothScrollToPosition(rcContent, null, 0)
                    }
                    return
                } else if (tab != null && tab.id == APP_INTRODUCTORY) {
                    appbarlayout?.setExpanded(false)
                    rcContent?.let {
                        val manager = it.layoutManager
                        manager?.smoothScrollToPosition(rcContent, null, 1)
                    }
                    return
                } else if (tab != null && tab.id == OTHERS) {
                    appbarlayout?.setExpanded(false)
                    rcContent?.let {
                        val manager = it.layoutManager
                        manager?.smoothScrollToPosition(
                            rcContent, null,
                            presenter?.getScrollIndex() ?: 2
                        )
                    }
                    return
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Tapping the tab that is already selected does nothing, so it does not scroll back to
            // its section.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        val packageName = intent.getStringExtra("packageName")
        val appName = intent.getStringExtra("appName")
        tvAppName?.text = appName;
        // With no package name, no request is made and the main content stays invisible.
        if (packageName.isNullOrEmpty()) {
            ToastUtils.showLong("数据错误，packageName为空")
            clMain?.visibility = View.INVISIBLE
        } else {
            presenter?.getDetail(packageName)
        }
    }


    /**
     * 给 布局补充 数据
     */
    private fun setDetailData(appDetail: AppDetailBean) {
        // A null icon URL is passed as an empty string.
        GlideUtils.loadImageRound(appDetail.icon ?: "", 10, ivTitle)
        GlideUtils.loadImageRound(appDetail.icon ?: "", 10, ivIcon)
        tvAppName?.text = appDetail.appName
        tvTitle?.text = appDetail.appName
        tvContent?.text = appDetail.recommend
        // A null packageSize is shown as size 0.
        val appSize = appDetail.packageSize ?: 0L
        tvSize?.text = "大小： ${SizeUtil.bytes2kb(appSize)}"
        //如果是已经申请/已待安装状态
        val status = AppUtil.checkAppLocalStatus(
            0,
            appDetail.installationStatus,
            appDetail.packageName, Utils.getContext()
        )
        // For an app already approved and waiting to install, the presenter starts the install and
        // the install check before the button is set.
        if (status == AppUtil.STATUS_WAIT_INSTALL) {
            presenter?.installApp()
            presenter?.startCheckInstall()
        }
        setButtonStatus(status)
    }


    /**
     * 设置按钮状态
     */
    override fun setButtonStatus(status: Int) {
        // Polling runs only in the waiting-for-parent state; any other status cancels pending
        // polls. A status matching none of the branches below leaves the button texts unchanged.
        if (status == AppUtil.STATUS_WAIT_AGREE) {
            startGetStatus()
        } else {
            handler?.removeCallbacks(countDownRunnable)
        }
        if (status == AppUtil.STATUS_APPLY) {  //未申请
            tvButton?.text = "申请安装"
            tvButton?.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_bule)
            // Only the "apply" state attaches a click listener; every other handled state clears
            // it, so the button does nothing in those states.
            tvButton?.setOnClickListener(this)
            tvTitleButton?.text = "申请安装"
            tvTitleButton?.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvTitleButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_bule)
            tvTitleButton?.setOnClickListener(this)
        } else if (status == AppUtil.STATUS_WAIT_AGREE) { //待审核
            tvButton?.text = "待家长同意"
            tvButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvButton?.setOnClickListener(null)
            tvTitleButton?.text = "待家长同意"
            tvTitleButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvTitleButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvTitleButton?.setOnClickListener(null)
        } else if (status == AppUtil.STATUS_WAIT_INSTALL) { //待安装
            tvButton?.text = "待安装"
            tvButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvButton?.setOnClickListener(null)
            tvTitleButton?.text = "待安装"
            tvTitleButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvTitleButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvTitleButton?.setOnClickListener(null)
        } else if (status == AppUtil.STATUS_INSTALLED || status == AppUtil.STATUS_WAIT_UNINSTALL) { //已安装
            tvButton?.text = "已安装"
            tvButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvButton?.setOnClickListener(null)
            tvTitleButton?.text = "已安装"
            tvTitleButton?.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
            tvTitleButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_gray)
            tvTitleButton?.setOnClickListener(null)
        }
    }

    /**
     * Also drops the handler; startGetStatus creates a new one if polling is needed again.
     */
    override fun removeRequestStatus() {
        handler?.removeCallbacks(countDownRunnable)
        handler = null;
    }

    /**
     * 初始化列表
     */
    private fun initAdapter(appDetailList: List<AppDetailListBean>?) {
        // With a null list, no layout manager is set, so the manager?. calls in onTabSelected do
        // nothing.
        if (appDetailList == null) {
            return;
        }
        appDetailAdapter = AppDetailAdapter(appDetailList)
        // One scroller instance is reused for every tab jump.
        val scroller = TopLinearSmoothScroller(this)
        // 设置布局管理器
        rcContent!!.layoutManager =
            object : LinearLayoutManager(this) {
                override fun smoothScrollToPosition(
                    recyclerView: RecyclerView,
                    state: RecyclerView.State?,
                    position: Int
                ) {
                    // super starts the default smooth scroll; startSmoothScroll then replaces it
                    // with the top-aligning scroller aimed at the same position.
                    super.smoothScrollToPosition(recyclerView, state, position)
                    scroller.targetPosition = position
                    startSmoothScroll(scroller)
                }
            }.apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        rcContent!!.adapter = appDetailAdapter
        // Maps what is visible to a tab. If the first visible item is 0, tab 0 is selected; if the
        // last visible item is at or past getScrollIndex(), tab 2; otherwise tab 1. Example: with
        // a scroll index of 5, visible items 2..4 select tab 1 and 3..5 select tab 2. Exceptions
        // here are caught and ignored.
        rcContent!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val count = recyclerView.childCount
                if (count > 0) {
                    try {
                        isScroll = true
                        val firstChild = recyclerView.getChildAt(0)
                        var layoutParams = firstChild.layoutParams as RecyclerView.LayoutParams
                        val position = layoutParams.viewAdapterPosition
                        val firstPosition = manager.findFirstVisibleItemPosition()
                        val lastPosition = manager.findLastVisibleItemPosition()
                        if (firstPosition == 0) {//表示最顶部
                            tablayout?.selectTab(tablayout?.getTabAt(firstPosition));
                            isScroll = false
                            return
                        }
                        if (lastPosition >= presenter?.getScrollIndex()!!) {
                            tablayout?.selectTab(tablayout?.getTabAt(2));
                            isScroll = false
                            return
                        }
                        tablayout?.selectTab(tablayout?.getTabAt(1));
                        isScroll = false
                    } catch (e: Exception) {
                    }

                }
            }
        })

    }


    override fun initPresenter(): AppDetailPresenter {
        return AppDetailPresenter()
    }


    override fun onClick(v: View?) {
        val id = v?.id
        //防止多次点击
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
        when {
            id != null && id == R.id.iv_back -> {
                finish()
            }
            // Both install buttons send the same request.
            id != null && id == R.id.tv_button -> {
                presenter?.applyInstall()
            }
            id != null && id == R.id.tv_title_button -> {
                presenter?.applyInstall()
            }
        }
    }

    override fun getDetailSuc(appDetail: AppDetailBean?) {
        if (appDetail != null) {
            clMain?.visibility = View.VISIBLE
            // The header and button are set before the list is built.
            setDetailData(appDetail)
            val list = presenter?.getAppDetailList(appDetail)
            initAdapter(list)
        } else {
            clMain?.visibility = View.INVISIBLE
            ToastUtils.showLong("获取应用详情为空！")
        }
    }


    override fun getDetailFail(code: Int?, msg: String?) {
        clMain?.visibility = View.INVISIBLE
        ToastUtils.showLong("获取应用详情失败！code:${code},msg:${msg}")
    }

    override fun applyInstallSuc() {
        ToastUtils.showLong("申请成功！")
        // A successful request moves the button to "waiting for parent", which also starts
        // polling.
        setButtonStatus(AppUtil.STATUS_WAIT_AGREE)
    }

    override fun applyInstallFail(code: Int?, msg: String?) {
        ToastUtils.showLong("申请安装失败！code:${code},msg:${msg}")
    }

    /**
     * Clears any pending poll, so repeated calls keep a single loop. The first poll comes 10 s
     * after this call; later polls are rescheduled by the runnable itself.
     */
    fun startGetStatus() {
        if (handler == null) {
            handler = Handler()
        } else {
            handler?.removeCallbacks(countDownRunnable)
        }
        handler?.postDelayed(countDownRunnable, 10 * 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling before the presenter is torn down, so no poll is posted after it is
        // destroyed.
        removeRequestStatus()
        presenter?.onDestroy()
    }

}
