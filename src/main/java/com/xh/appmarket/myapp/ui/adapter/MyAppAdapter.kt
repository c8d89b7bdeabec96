/*
 * Binds each purchased app to a row and turns its local install status into one of several button
 * states, some of which send a server request when tapped. convert fills in the name, intro and
 * rounded icon. It then calls setContent, which asks AppUtil.checkAppLocalStatus for a button type
 * and picks a branch. Only the apply-install and uninstall states get click handlers, and both go
 * through this adapter's own MyAppModel. A successful uninstall request marks the item
 * pending-uninstall, redraws the list and starts the system uninstall. A successful install
 * request is handed back to the owner through iApplyCallback.
 */
package com.xh.appmarket.myapp.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.myapp.bean.PurchasedAppBean
import com.xh.appmarket.myapp.bean.UninstallReqBean
import com.xh.appmarket.myapp.model.MyAppModel
import com.xh.appmarket.utils.AppUtil
import com.xh.appmarket.utils.GlideUtils
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xuehai.platform.AppManager
import java.util.Date

/**
 * 我的应用 adapter
 */
class MyAppAdapter(data: List<PurchasedAppBean>?) :
    BaseQuickAdapter<PurchasedAppBean, BaseViewHolder>(R.layout.adapter_myapp, data) {
    /**
     * Set by the owner to react to an accepted install request. If it is null, a success only
     * sends the broadcast.
     */
    var iApplyCallback: IApplyCallback? = null
    internal var myAppModel: MyAppModel? = null

    init {
        if (myAppModel == null) {
            myAppModel = MyAppModel()
        }
    }

    override fun convert(helper: BaseViewHolder, item: PurchasedAppBean?) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val tvButton = helper.getView<TextView>(R.id.tv_button)
        val tvTime = helper.getView<TextView>(R.id.tv_time)

        tvTitle.text = item?.appName
        tvContent.text = item?.recommend
        GlideUtils.loadImageRound(item?.icon?:"", 10, ivIcon)
        // item is asserted non-null here, so a null row item throws instead of being bound.
        setContent(tvButton, tvTime, item!!)

    }

    /**
     * 按钮状态设置
     */
    private fun setContent(
        tvButton: TextView,
        tvTime: TextView,
        item: PurchasedAppBean
    ) {
        //获取应用按钮展示类型
        val btnType = AppUtil.checkAppLocalStatus(
            0,
            item.installationStatus, item.packageName, Utils.getContext()
        )
        // Every branch sets visibility, text, style and listener explicitly because row views are
        // recycled. A button type that no branch matches leaves the views as the last bound item
        // set them.
        when (btnType) {
            AppUtil.STATUS_APPLY -> {//申请安装
                // An app in this state gets no button. Its time row shows the modified date with
                // the uninstall suffix, or is hidden when the date is zero or less.
                if (TextUtils.equals(item.shelfStatus, PurchasedAppBean.OFF)){//商品状态不可安装
                    tvButton.visibility = View.GONE
                    // Clearing the listener stops a recycled row from firing an action that was
                    // set for a previous item.
                    tvButton.setOnClickListener(null)
                    if (item.modifiedDate > 0) {
                        tvTime.visibility = View.VISIBLE
                        tvTime.text =
                            TimeUtil.getYea2DayFromDate2(Date(item.modifiedDate)) + "卸载"
                    } else {
                        tvTime.visibility = View.GONE
                    }
                }else{
                    applyInstallApp(tvButton, item, tvTime)
                }
            }
            // The three pending states are drawn the same way: grey and not clickable, with the
            // time row hidden.
            AppUtil.STATUS_WAIT_AGREE -> {//待家长同意
                tvButton.visibility = View.VISIBLE
                tvButton.text = "待家长同意"
                tvButton.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_999999))
                tvButton.background =
                    ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_button_gray)
                tvButton.setOnClickListener(null)
                tvTime.visibility = View.GONE
            }
            AppUtil.STATUS_WAIT_INSTALL -> {//待安装
                tvButton.visibility = View.VISIBLE
                tvButton.text = "待安装"
                tvButton.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_999999))
                tvButton.background =
                    ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_button_gray)
                tvButton.setOnClickListener(null)
                tvTime.visibility = View.GONE
            }
            AppUtil.STATUS_INSTALLED -> {//可卸载
                enableUninstall(tvButton, item, tvTime)
            }
            AppUtil.STATUS_WAIT_UNINSTALL -> {//待卸载
                tvButton.visibility = View.VISIBLE
                tvButton.text = "待卸载"
                tvButton.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_999999))
                tvButton.background =
                    ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_button_gray)
                tvButton.setOnClickListener(null)
                tvTime.visibility = View.GONE
            }
        }

    }

    /**
     * 可卸载设置
     */
    private fun enableUninstall(
        tvButton: TextView,
        item: PurchasedAppBean,
        tvTime: TextView
    ) {
        tvButton.visibility = View.VISIBLE
        tvButton.text = "卸载"
        tvButton.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_3d8cdb))
        tvButton.background =
            ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_button_gray)
        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止重复点击多次
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return
                }
                // The request carries the package name, the current user id and a fixed source
                // value of 11. The user id is asserted non-null, so a missing id throws on tap.
                val reqBean = UninstallReqBean()
                reqBean.packageName = item.packageName
                reqBean.userId = UserInfoBean.mUserId!!
                reqBean.source = 11
                myAppModel?.appUninstall(reqBean, object : MyAppModel.IAppUninstallCallback{
                    override fun onSuc(position: Int) {
                        HLog.d(
                            "xhhyj",
                            " 我的应用 申请卸载成功code：" + item.packageName
                        )
                        // The status is set before notifyDataSetChanged so the rebind shows the
                        // pending-uninstall button at once. This is the status the presenter's
                        // poll later turns into INSTALL_UNINSTALLED once the package is gone.
                        item.installationStatus = AppUtil.INSTALL_WAIT_UNINSTALL
                        notifyDataSetChanged()

                        // The system uninstall starts only after the server has accepted the
                        // request. The position passed to onSuc is not used here.
                        AppManager.uninstall(Utils.getContext(), item.packageName)
                        ContextMessage.sendMsg(
                            "action_uninstall_success",
                            item.packageName
                        )
                    }

                    // On failure the item's status is left unchanged, and the code and message are
                    // shown to the user in a long toast.
                    override fun onFail(code: Int, msg: String) {
                        HLog.d(
                            "xhhyj",
                            "我的应用 应用卸载失败code：" + code + " , msg:" + msg + " "
                        )
                        ToastUtils.showLong("应用卸载失败！code:" + code + ",msg:" + msg)
                    }
                })

            }

        })

        // Installed rows show the modified date with the install suffix. A date of zero or less
        // hides the time row.
        if (item.modifiedDate > 0) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = TimeUtil.getYea2DayFromDate2(Date(item.modifiedDate)) + "安装"
        } else {
            tvTime.visibility = View.GONE
        }
    }

    /**
     * 可申请安装设置
     */
    private fun applyInstallApp(
        tvButton: TextView,
        item: PurchasedAppBean,
        tvTime: TextView
    ) {
        tvButton.visibility = View.VISIBLE
        tvButton.text = "申请安装"
        tvButton.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.white))
        tvButton.background =
            ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_button_bule)
        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止重复点击多次
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return
                }
                myAppModel?.appInstall(item.packageName, object : MyAppModel.IAppInstallCallback{
                    override fun onSuc() {
                        // The item's status is not changed here; moving it into the pending list
                        // is left to the owner of iApplyCallback.
                        iApplyCallback?.onItemApply(item)
                        ContextMessage.sendMsg(
                            "action_apply_install_success",
                            item.packageName
                        )
                    }

                    override fun onFail(code: Int, msg: String) {
                        HLog.d("xhhyj", "应用申请安装失败code：" + code + " , msg:" + msg + " ")
                        ToastUtils.showLong("应用申请安装失败！code:" + code + ",msg:" + msg)
                    }

                })
            }

        })

        // The same date rule as the unavailable-app branch, also with the uninstall suffix.
        if (item.modifiedDate > 0) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = TimeUtil.getYea2DayFromDate2(Date(item.modifiedDate)) + "卸载"
        } else {
            tvTime.visibility = View.GONE
        }
    }

    /**
     * Implemented by the adapter's owner to learn which item's install request the server
     * accepted.
     */
    interface IApplyCallback {
        /**
         * 申请安装成功回调
         */
        fun onItemApply(item: PurchasedAppBean)
    }
}
