/*
 * Binds AppBean entries into cells of a two-column category grid, filling name, summary, rounded
 * icon and a status label. It works as AppHorAdapter does, except that cells keep their layout
 * width and the installed check uses the adapter's own mContext. setStatus chooses the label and
 * colour from the status and checks the shared IViewProvider.installIng map for ids that
 * AppVerProvider marked after a tap. It registers the status view for child clicks only in the
 * apply and installed cases.
 */
package com.xh.appmarket.main.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.view.IViewProvider
import com.xh.appmarket.utils.AppUtil
import com.xh.appmarket.utils.GlideUtils

class AppVerAdapter : BaseQuickAdapter<AppBean, BaseViewHolder>(R.layout.item_category_app_ver) {

    /**
     * Assigned by AppVerProvider.onBindView before the data is set; the provider's child click
     * listener passes it on as the row that owns the tapped app.
     */
    lateinit var item: HomeMultiItem

    override fun convert(helper: BaseViewHolder?, item: AppBean?) {
        helper?.setText(R.id.item_tv_name, item?.appName)
        helper?.setText(R.id.item_tv_desc, item?.recommend)
        item?.icon?.let {
            GlideUtils.loadImageRound(it, 10, helper?.getView(R.id.item_iv_logo), R.mipmap.ic_launcher)
        }
        setStatus(helper, item)
    }

    private fun setStatus(helper: BaseViewHolder?, appBean: AppBean?) {
        val status: TextView? = helper?.getView(R.id.item_tv_status)
        // An app waiting for installation that is already on the device is shown as installed
        val shownStatus: Int? = if (appBean?.status == AppUtil.STATUS_WAIT_INSTALL && AppUtil.isAppInstalled(mContext, appBean?.packageName)) {
            AppUtil.STATUS_INSTALLED
        } else {
            appBean?.status
        }
        status?.let {
            when(shownStatus) {
                AppUtil.STATUS_APPLY -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_3d8cdb))
                    // The provider puts the id here right after a tap and then calls
                    // notifyItemChanged, so this rebind shows the in-progress label. An app with a
                    // null id is never marked.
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
                // A waiting-to-install app already on the device also lands here and gets a
                // clickable label. The provider acts only on the raw status, so that tap does
                // nothing.
                AppUtil.STATUS_INSTALLED, AppUtil.STATUS_WAIT_UNINSTALL -> {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_999999))
                    status.text = "已安装"
                    helper?.addOnClickListener(R.id.item_tv_status)
                }
            }
        }
    }
}
