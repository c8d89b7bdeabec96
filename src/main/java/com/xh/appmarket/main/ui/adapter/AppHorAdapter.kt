/*
 * Binds AppBean entries into fixed-width cells of a horizontally scrolling category row, filling
 * name, summary, rounded icon and a status label. convert sizes the cell and fills the text and
 * icon, then hands off to setStatus, which picks the label and colour from the app's status and
 * registers the status view for child clicks; the owning provider handles those clicks. The label
 * also reads the shared IViewProvider.installIng map, so when a provider records an id there and
 * calls notifyItemChanged, the rebound cell shows the in-progress apply label.
 */
package com.xh.appmarket.main.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.MarketApplication
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.appmarket.utils.AppUtil
import com.xh.appmarket.utils.GlideUtils
import com.xh.view.util.DisplayUtil

class AppHorAdapter : BaseQuickAdapter<AppBean, BaseViewHolder>(R.layout.item_category_app_hor) {

    /**
     * Cell width is half of what remains after subtracting the pixel value DisplayUtil.dp2px
     * returns for 100 from the screen width. For example, a 1080-pixel screen where that call
     * returns 300 gives (1080 - 300) / 2 = 390 pixels. It is computed once per adapter.
     */
    private val picSize = (DisplayUtil.getScreenSize(MarketApplication.mContext).x - DisplayUtil.dp2px(MarketApplication.mContext, 100f))  / 2

    /**
     * Set by AppHorProvider.onBindView and read only by that provider's child click listener;
     * reading it before any bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: HomeMultiItem

    override fun convert(helper: BaseViewHolder?, item: AppBean?) {
        (helper?.getView<ConstraintLayout>(R.id.item_root_view)?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            width = picSize
        }
        helper?.setText(R.id.item_tv_name, item?.appName)
        helper?.setText(R.id.item_tv_desc, item?.recommend)
        // A null icon skips the image load entirely.
        item?.icon?.let {
            GlideUtils.loadImageRound(it, 10, helper?.getView(R.id.item_iv_logo), R.mipmap.ic_launcher)
        }
        setStatus(helper, item)
    }

    private fun setStatus(helper: BaseViewHolder?, appBean: AppBean?) {
        val status: TextView? = helper?.getView(R.id.item_tv_status)
        // An app waiting for installation that is already on the device is shown as installed
        val shownStatus: Int? = if (appBean?.status == AppUtil.STATUS_WAIT_INSTALL && AppUtil.isAppInstalled(MarketApplication.mContext, appBean?.packageName)) {
            AppUtil.STATUS_INSTALLED
        } else {
            appBean?.status
        }
        status?.let {
            when(shownStatus) {
                // Child clicks are registered only in this branch and the installed branch, so
                // only those labels reach the provider's onItemChildClick. A status with no branch
                // here, including null, leaves the view as it was last bound.
                AppUtil.STATUS_APPLY -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_3d8cdb))
                    if (IViewProvider.installIng.containsKey(appBean?.id)) {
                        status.text = "申请中"
                    } else {
                        status.text = "申请"
                    }
                    helper?.addOnClickListener(R.id.item_tv_status)
                }
                AppUtil.STATUS_WAIT_AGREE -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_999999))
                    status.text = "待同意"
                }
                AppUtil.STATUS_WAIT_INSTALL -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_999999))
                    status.text = "待安装"
                }
                AppUtil.STATUS_INSTALLED, AppUtil.STATUS_WAIT_UNINSTALL -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_999999))
                    status.text = "已安装"
                    helper?.addOnClickListener(R.id.item_tv_status)
                }
            }
        }
    }
}
