/*
 * Follows the same flow as AppHorProvider, but the apps sit in a vertical two-column grid of
 * AppVerAdapter cells with no enlarged item view cache. createView wires the list, adapter and
 * listeners once per view, and onBindView swaps in the item and its categoryApps. Status taps on
 * apply or wait-uninstall apps go to the install listener with the row item, then the id is marked
 * in IViewProvider.installIng and the cell rebinds. Item taps call intoDetail with the package and
 * app name.
 */
package com.xh.appmarket.main.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.adapter.AppVerAdapter
import com.xh.appmarket.utils.AppUtil
import com.xh.common.util.QuickClickCheckHelper

class AppVerProvider(inflater: LayoutInflater, parent: ViewGroup, onInstallListener: OnInstallListener) : IViewProvider(inflater, parent, onInstallListener) {

    override fun onBindView(view: View, item: HomeMultiItem) {
        val rvView = view.findViewById<RecyclerView>(R.id.recycle_view_item)
        val titleView = view.findViewById<TextView>(R.id.item_tv_title)
        // Safe cast: a view not built by createView still gets its title but no app data.
        val adapter= rvView.adapter as? AppVerAdapter
        titleView.text = item.category?.name
        adapter?.item = item
        adapter?.setNewData(item.categoryApps)
    }

    override fun createView(): View {
        val view = inflater.inflate(R.layout.item_category_home, parent, false)
        val rvView = view.findViewById<RecyclerView>(R.id.recycle_view_item)
        // Span count 2 with the default vertical orientation, so apps fill two columns row by row.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.recycleChildrenOnDetach = true
        rvView.layoutManager = layoutManager
        rvView.adapter = AppVerAdapter()

        (rvView.adapter as AppVerAdapter).setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                // Repeated taps inside the helper's quick-click window return here before any
                // listener call.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return
                }
                val bean = adapter?.getItem(i) as AppBean
                // Only apply and wait-uninstall statuses act; the listener is called before the id
                // is marked, and notifyItemChanged rebinds the cell with the in-progress label.
                if (bean.status == AppUtil.STATUS_APPLY || bean.status == AppUtil.STATUS_WAIT_UNINSTALL) {
                    installListener?.onInstallClick(this@AppVerProvider, (adapter as AppVerAdapter).item, i, bean)
                    bean.id?.let { IViewProvider.installIng.put(it, "") }
                    adapter.notifyItemChanged(i)
                }
            }
        })

        (rvView.adapter as AppVerAdapter).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val bean = adapter.getItem(i) as AppBean
                intoDetail(bean.packageName, bean.appName)
            }
        })

        rvView.setHasFixedSize(true)
        rvView.isNestedScrollingEnabled = false
        return view
    }

    override fun getCacheViewKey(item: HomeMultiItem): String {
        // Items with no category all share the "default" key.
        return item.category?.id ?: "default"
    }
}
