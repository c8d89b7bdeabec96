/*
 * Builds and binds a home-screen section: a title over a horizontal three-row grid of apps backed
 * by AppHorAdapter. createView creates the list, adapter and click listeners once per view, and
 * onBindView later reuses that adapter, giving it the HomeMultiItem and its categoryApps. A status
 * tap calls the install listener, marks the app's id in the shared IViewProvider.installIng map
 * and rebinds the cell. An item tap opens the detail page, and getCacheViewKey lets views be
 * reused per category id.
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
import com.xh.appmarket.main.ui.adapter.AppHorAdapter
import com.xh.appmarket.utils.AppUtil
import com.xh.common.util.QuickClickCheckHelper

class AppHorProvider(inflater: LayoutInflater, parent: ViewGroup, onInstallListener: OnInstallListener) : IViewProvider(inflater, parent, onInstallListener) {

    override fun onBindView(view: View, item: HomeMultiItem) {
        val rvView = view.findViewById<RecyclerView>(R.id.recycle_view_item)
        val titleView = view.findViewById<TextView>(R.id.item_tv_title)
        // Safe cast: a view not built by createView still gets its title but no app data.
        val adapter= rvView.adapter as? AppHorAdapter
        titleView.text = item.category?.name
        adapter?.item = item
        adapter?.setNewData(item.categoryApps)
    }

    override fun createView(): View {
        val view = inflater.inflate(R.layout.item_category_home, parent, false)
        val rvView = view.findViewById<RecyclerView>(R.id.recycle_view_item)
        rvView.setItemViewCacheSize(50)
        // Three rows laid out horizontally, so apps fill each column top to bottom and the row
        // scrolls sideways.
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
        layoutManager.recycleChildrenOnDetach = true
        rvView.layoutManager = layoutManager
        rvView.adapter = AppHorAdapter()
        (rvView.adapter as AppHorAdapter).setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                // Repeated taps inside the helper's quick-click window return here before any
                // listener call.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return
                }
                val bean = adapter?.getItem(i) as AppBean
                // This acts on the raw status, so only apply and wait-uninstall cells respond. The
                // listener gets the row item set in onBindView, then the id is marked so the
                // rebind from notifyItemChanged shows the in-progress label.
                if (bean.status == AppUtil.STATUS_APPLY || bean.status == AppUtil.STATUS_WAIT_UNINSTALL) {
                    installListener?.onInstallClick(this@AppHorProvider, (adapter as AppHorAdapter).item, i, bean)
                    bean.id?.let { IViewProvider.installIng.put(it, "") }
                    adapter.notifyItemChanged(i)
                }
            }

        })

        (rvView.adapter as AppHorAdapter).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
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
