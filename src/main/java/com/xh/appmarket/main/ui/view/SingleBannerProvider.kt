/*
 * Builds a single-row banner section from item.appBanner. It uses the same item_home_banner layout
 * as the scrolling banner, but lays it out with a one-row horizontal grid and adds no spacing
 * decoration. Banner clicks follow the same routing: a non-empty link with the URL type opens
 * WebActivity, with the APP_DETAIL type opens the detail screen by package name, and anything else
 * is ignored.
 */
package com.xh.appmarket.main.ui.view

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.appmarket.R
import com.xh.appmarket.main.bean.BannerBean
import com.xh.appmarket.main.bean.BannerLinkEnum
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.adapter.SingleBannerAdapter
import com.xh.appmarket.main.ui.impl.WebActivity
import com.xh.common.util.QuickClickCheckHelper

class SingleBannerProvider(inflater: LayoutInflater, parent: ViewGroup) : IViewProvider(inflater, parent, null) {
    override fun createView(): View {
        val view = inflater.inflate(R.layout.item_home_banner, parent, false)
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            // A span count of 1 with HORIZONTAL orientation puts every banner in one row that
            // scrolls sideways.
            layoutManager = GridLayoutManager(this@SingleBannerProvider.context, 1, GridLayoutManager.HORIZONTAL, false)
            adapter = SingleBannerAdapter().apply {
                setOnItemClickListener { adapter, _, position ->
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                        return@setOnItemClickListener
                    val item = adapter.getItem(position) as BannerBean
                    if (item.link != null && item.link!!.isNotEmpty()) {
                        val linkType = item.linkType
                        if (linkType == BannerLinkEnum.URL.ordinal) {
                            intoWeb(item.link!!)
                        } else if (linkType == BannerLinkEnum.APP_DETAIL.ordinal) {
                            intoDetail(item.link!!, "")
                        }
                    }
                }
            }
        }
        return view
    }

    /**
     * Replaces the adapter's banners on every getView call, and does nothing if the adapter is not
     * a SingleBannerAdapter.
     */
    override fun onBindView(view: View, item: HomeMultiItem) {
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            (adapter as? SingleBannerAdapter)?.setNewData(item.appBanner)
        }
    }

    /**
     * Opens the banner link, passed under the extra key url.
     */
    private fun intoWeb(link: String) {

        val intent = Intent(context, WebActivity::class.java).putExtra("url", link)
        context.startActivity(intent)
    }

}
