/*
 * Builds the inner-banner section, a horizontal list of apps fed from item.innerApps. A click on a
 * row's child view hands an eligible app to the OnInstallListener, marks its id in the shared
 * installIng map and redraws that row. A plain row click opens the app's detail screen. Refreshes
 * from outside always redraw the whole cached list.
 */
package com.xh.appmarket.main.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.adapter.AppHorAdapter
import com.xh.appmarket.utils.AppUtil
import com.xh.common.util.QuickClickCheckHelper

class InnerProvider(inflater: LayoutInflater, parent: ViewGroup, onInstallListener: OnInstallListener) : IViewProvider(inflater, parent, onInstallListener) {
    override fun createView(): View {
        val view = inflater.inflate(R.layout.item_inner_banner, parent, false)
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            layoutManager = LinearLayoutManager(this@InnerProvider.context, LinearLayoutManager.HORIZONTAL, false)
            // Keeps up to 50 off-screen rows alive, so scrolling back to them does not rebind
            // them.
            setItemViewCacheSize(50)
            adapter = AppHorAdapter()
            (adapter as AppHorAdapter).setOnItemChildClickListener { appAdapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return@setOnItemChildClickListener
                val appBean = appAdapter.getItem(position) as AppBean
                val status = appBean.status
                // only status 0 or 4 starts an install from the list
                if (status == AppUtil.STATUS_APPLY || status == AppUtil.STATUS_WAIT_UNINSTALL) {
                    // The position passed is the row's place within this inner list, not the
                    // section's place on the page.
                    installListener?.onInstallClick(this@InnerProvider, null, position, appBean)
                    // Apps without an id are not recorded, but the click is still forwarded and
                    // the row is still redrawn.
                    appBean.id?.let { installIng.put(it, "") }
                    appAdapter.notifyItemChanged(position)
                }
            }
            (adapter as AppHorAdapter).setOnItemClickListener { appAdapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
                val appBean = appAdapter.getItem(position) as AppBean
                intoDetail(appBean.packageName, appBean.appName)
            }
            // Adapter changes do not re-measure the list, and its scrolling is not shared with a
            // scrolling parent.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
        return view
    }

    /**
     * Clicks here hand no item (see OnInstallListener), so the one inner list is refreshed instead.
     */
    override fun notifyChanged(item: HomeMultiItem?, childPosition: Int) = notifyChangedAll()

    /**
     * Called on every getView. It replaces the adapter's data with item.innerApps and does nothing
     * if the adapter is not an AppHorAdapter.
     */
    override fun onBindView(view: View, item: HomeMultiItem) {
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            (adapter as? AppHorAdapter)?.setNewData(item.innerApps)
        }
    }
}
