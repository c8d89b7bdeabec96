/*
 * Shows two stacked lists, pending parent-agreement requests above and applied apps below, loaded
 * through MyAppPresenter.getMyAppList. Results come back through getMyAppListSuc or
 * getMyAppListFail, which switch between the pull-to-refresh content and the shared error or empty
 * view. Each successful load builds both adapters again from the lists it receives. Cancelling a
 * pending row goes to presenter.cancelApply, and its success or failure leads to another load.
 * Between loads, ContextMessage messages update install status in place; the listener is added in
 * initView and must be removed in onDestroy.
 */
package com.xh.appmarket.myapp.ui.impl

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.myapp.bean.PurchasedAppBean
import com.xh.appmarket.myapp.bean.WaitAgreeBean
import com.xh.appmarket.myapp.presenter.impl.MyAppPresenter
import com.xh.appmarket.myapp.ui.IMyAppView
import com.xh.appmarket.myapp.ui.adapter.MyAppAdapter
import com.xh.appmarket.myapp.ui.adapter.WaitAgreeAdapter
import com.xh.appmarket.utils.AppUtil
import com.xh.appmarket.view.alpha.AlphaImageView
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.MsgDialog
import com.xh.common.dialog.listener.IDialogListener
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils

/**
 * Acts as the IMyAppView that MyAppPresenter calls back, and as the listener for the back button
 * and for ContextMessage.
 */
class MyAppActivity : BaseActivity<IMyAppView, MyAppPresenter>(), IMyAppView, View.OnClickListener, ContextMessage.IMessageListener {
    private var ivBack: AlphaImageView? = null
    private var tvParentsAgree: TextView? = null
    private var rcParentAgree: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var rcMyapp: RecyclerView? = null
    private var tvMyapp: TextView? = null

    var parentAgreeAdapter: WaitAgreeAdapter? = null
    var myAppAdapter: MyAppAdapter? = null
    private var ivError: ImageView? = null
    private var tvError: TextView? = null
    override fun initView() {
        ivBack = findViewById(R.id.iv_back)
        tvParentsAgree = findViewById(R.id.tv_parents_agree)
        rcParentAgree = findViewById(R.id.rc_parent_agree)
        rcMyapp = findViewById(R.id.rc_myapp)
        tvMyapp = findViewById(R.id.tv_myapp)
        swipeRefresh = generateFindViewById(R.id.swipe_refresh)
        ivBack!!.setOnClickListener(this)
        ivError = findViewById(R.id.iv_error)
        tvError = findViewById(R.id.tv_error)
        // Pull-to-refresh and the first load both pass false, while cancelApplySuccess passes
        // true.
        swipeRefresh?.setOnRefreshListener {
            // 从服务上获取应用列表
            presenter?.getMyAppList(false)
        }
        // The first load runs without the refresh spinner, so messages can be handled before any
        // data arrives.
        presenter?.getMyAppList(false)
        // Stays registered for the activity's whole life; onDestroy removes it.
        ContextMessage.addMessageListener(this)
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter(waitAgreeList: List<WaitAgreeBean>?, purchasedAppList: List<PurchasedAppBean>?) {
        //设置待同意的适配器
        setWaitAgreeAdapter(waitAgreeList)
        //设置我的应用
        setMyAppAdapter(purchasedAppList)
    }

    private fun setWaitAgreeAdapter(waitAgreeList: List<WaitAgreeBean>?) {
        // A non-empty list replaces parentAgreeAdapter with a new adapter, and the RecyclerView
        // gets a fresh layout manager each time.
        if (waitAgreeList != null && waitAgreeList.isNotEmpty()) {
            tvParentsAgree?.visibility = View.VISIBLE
            rcParentAgree?.visibility = View.VISIBLE
            parentAgreeAdapter = WaitAgreeAdapter(waitAgreeList)
            // The click reads the parentAgreeAdapter field when it fires, so it always cancels
            // from the adapter currently shown; the position is passed on so the presenter can
            // report which row was cancelled.
            parentAgreeAdapter!!.setOnItemChildClickListener { adapter, view, position -> presenter?.cancelApply(parentAgreeAdapter?.getItem(position), position) }
            //禁止滑动
            val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rcParentAgree!!.layoutManager = layoutManager
            rcParentAgree!!.adapter = parentAgreeAdapter
        } else {
            tvParentsAgree?.visibility = View.GONE
            rcParentAgree?.visibility = View.GONE
            // The old adapter stays assigned and its rows are cleared without a notify; the list
            // is hidden, so nothing is drawn from it.
            parentAgreeAdapter?.data?.clear()
        }
    }

    /**
     * Unlike the pending list, an empty result does not clear myAppAdapter, so getPurchaseds and
     * onMessage still see the previous rows.
     */
    private fun setMyAppAdapter(purchasedAppList: List<PurchasedAppBean>?) {
        if (purchasedAppList != null && purchasedAppList.isNotEmpty()) {
            tvMyapp?.visibility = View.VISIBLE
            rcMyapp?.visibility = View.VISIBLE
            myAppAdapter = MyAppAdapter(purchasedAppList)
            //禁止滑动
            val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rcMyapp!!.layoutManager = layoutManager
            rcMyapp!!.adapter = myAppAdapter
            // Applying from a row reloads everything instead of patching the single row.
            myAppAdapter?.iApplyCallback = (object : MyAppAdapter.IApplyCallback {
                override fun onItemApply(item: PurchasedAppBean) {
                    presenter?.getMyAppList(false)
                }
            })
            // Called on every load that has applied apps, including each pull-to-refresh.
            presenter?.startCheckStatus()
        } else {
            tvMyapp?.visibility = View.GONE
            rcMyapp?.visibility = View.GONE
        }
    }


    /**
     * index is a position in myAppAdapter's data, counted the same way onMessage counts it.
     */
    override fun refreshMyAppAdapter(index: Int) {
        myAppAdapter?.notifyItemChanged(index)
    }

    /**
     * 取消申请成功
     *
     * @param position 取消的position
     */
    override fun cancelApplySuccess(position: Int) {
        // 刷新状态
        presenter?.getMyAppList(true)
    }

    override fun cancelFail(msg: String) {
        // Confirming turns the spinner on before reloading; while isRefreshing is true, onMessage
        // ignores messages until the result arrives.
        var dialog = MsgDialog(this);
        dialog.setConfirm("我知道了")
        dialog.setDialogListener(object : IDialogListener() {
            override fun onConfirm(vararg msg: String?) {
                super.onConfirm(*msg)
                swipeRefresh?.isRefreshing = true
                presenter?.getMyAppList(false)
            }
        })
        dialog.setText(msg).show()
    }

    override fun initPresenter(): MyAppPresenter {
        return MyAppPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_myapp
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}
    override fun onClick(v: View?) {
        val id = v?.id
        // A tap that comes too soon after the last one is dropped before the view id is checked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * 获取应用列表成功
     *
     * @param waitAgreeList     待同意列表
     * @param purchasedAppList  已申请列表
     */
    override fun getMyAppListSuc(waitAgreeList: List<WaitAgreeBean>?, purchasedAppList: List<PurchasedAppBean>?) {
        //无数据显示空页面
        if ((waitAgreeList == null || waitAgreeList.isEmpty()) && (purchasedAppList == null || purchasedAppList.isEmpty())) {
            // Both lists must be null or empty for the empty page; one row in either list shows
            // the content.
            swipeRefresh?.visibility = View.INVISIBLE
            setEmptyView()
        } else {
            swipeRefresh?.visibility = View.VISIBLE
            ivError?.visibility = View.INVISIBLE
            tvError?.visibility = View.INVISIBLE
            initAdapter(waitAgreeList, purchasedAppList)
        }
        // Runs on both branches, which ends the refresh state that blocks onMessage.
        swipeRefresh?.isRefreshing = false
    }

    fun setEmptyView() {
        ivError?.visibility = View.VISIBLE
        ivError?.setImageResource(R.mipmap.ic_empty)
        tvError?.text = "暂无数据"
        tvError?.visibility = View.VISIBLE
    }

    /**
     * 获取应用列表失败
     *
     * @param code 错误code
     * @param msg  错误msg
     */
    override fun getMyAppListFail(code: Int?, msg: String?) {
        // Hides the lists even if earlier data was on screen, but the adapters keep their rows.
        swipeRefresh?.visibility = View.INVISIBLE
        ivError?.visibility = View.VISIBLE
        ivError?.setImageResource(R.mipmap.ic_error)
        tvError?.visibility = View.VISIBLE
        tvError?.text = "加载失败"
        swipeRefresh?.isRefreshing = false
        ToastUtils.showLong("获取应用列表失败！code:" + code + ",msg:" + msg)
    }

    /**
     * Returns null until a load has shown at least one applied app.
     */
    override fun getPurchaseds(): List<PurchasedAppBean>? {
        return myAppAdapter?.data
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the presenter is torn down, so no message reaches a
        // destroyed view through this path.
        ContextMessage.removeMessageListener(this)
        presenter?.onDestroy()
    }

    override fun onMessage(action: String?, obj: Any?) {
        // 如果列表处在刷新状态，应该直接返回，保证以服务器上的数据为准
        if (swipeRefresh != null && true == swipeRefresh?.isRefreshing) {
            return
        }
        try {
            // Only this action with an AppBean payload is handled; anything else falls through
            // with no change.
            if ("action_wait_agree_change" == action && obj is AppBean) {
                // 监听到被同意的应用状态
                val appBean = obj
                // 已申请列表
                val purchasedAppList = myAppAdapter?.data
                // 等待同意列表
                val waitAgreeList = parentAgreeAdapter?.data
                if (purchasedAppList != null && purchasedAppList.size > 0) {

                    var index = 0
                    // Every applied row whose package name matches exactly, case included, gets
                    // the new installationStatus and is redrawn at its own index.
                    for (purchasedBean in purchasedAppList) {
                        if (appBean.packageName.equals(purchasedBean.packageName, false)) {
                            HLog.d(
                                "xhhyj",
                                "定时轮询待同意的，我的应用 包名： " + purchasedBean.packageName + " 安装状态: " + appBean.installationStatus
                            )
                            purchasedBean.installationStatus = appBean.installationStatus
                            refreshMyAppAdapter(index)
                        }
                        index++
                    }
                }
                if (waitAgreeList != null && waitAgreeList.size > 0) {

                    var index = 0
                    for (waitAgreeBean in waitAgreeList) {
                        if (appBean.packageName.equals(waitAgreeBean.packageName, false)) {
                            HLog.d(
                                "xhhyj",
                                "定时轮询待同意的，待同意列表 包名： " + waitAgreeBean.packageName + " 安装状态: " + appBean.installationStatus
                            )
                            // Only STATUS_APPLY or STATUS_WAIT_INSTALL removes the pending row;
                            // other statuses leave it in place.
                            if (appBean.status == AppUtil.STATUS_APPLY || appBean.status == AppUtil.STATUS_WAIT_INSTALL) {
                                if (parentAgreeAdapter!!.data.size > 0) {
                                    // Removes by object, then notifies by the counted position.
                                    // For example, with pending rows A, B and C and a message for
                                    // B, index is 1, B goes, and C is never checked.
                                    parentAgreeAdapter!!.data.remove(waitAgreeBean)
                                    parentAgreeAdapter?.notifyItemRemoved(index)
                                    // Once the last pending row is gone, the header and list are
                                    // hidden, the same as the empty branch of
                                    // setWaitAgreeAdapter.
                                    if (parentAgreeAdapter!!.data.isEmpty()) {
                                        tvParentsAgree?.visibility = View.GONE
                                        rcParentAgree?.visibility = View.GONE
                                    }
                                    // The list was changed, so the loop over it ends here.
                                    break
                                }
                            }
                        }
                        index++
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and dropped, and rows changed before it keep their new
            // values.
            e.printStackTrace()
        }
    }
}
