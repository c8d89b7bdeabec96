/*
 * Builds a horizontally scrolling banner strip from item.appBanner, with 6dp gaps between cards.
 * Clicking a banner with a non-empty link routes on linkType. The URL type opens the link in
 * WebActivity. The APP_DETAIL type treats the link as a package name and opens the detail screen
 * with an empty app name. Any other link type, or a missing link, does nothing.
 */
package com.xh.appmarket.main.ui.view

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.appmarket.R
import com.xh.appmarket.main.bean.BannerBean
import com.xh.appmarket.main.bean.BannerLinkEnum
import com.xh.appmarket.main.bean.HomeMultiItem
import com.xh.appmarket.main.ui.adapter.ScrollerBannerAdapter
import com.xh.appmarket.main.ui.impl.WebActivity
import com.xh.common.itemdecoration.SpaceItemDecoration
import com.xh.common.util.QuickClickCheckHelper
import com.xh.view.util.DisplayUtil

class ScrollerBannerProvider(inflater: LayoutInflater, parent: ViewGroup) : IViewProvider(inflater, parent, null) {
    /**
     * 6dp is converted to pixels once, at construction, using the parent's context.
     */
    private val dividerWidth = DisplayUtil.dp2px(context, 6f)
    override fun createView(): View {
        val view = inflater.inflate(R.layout.item_home_banner, parent, false)
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            layoutManager = LinearLayoutManager(this@ScrollerBannerProvider.context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(dividerWidth, 0, true))
            adapter = ScrollerBannerAdapter().apply {
                setOnItemClickListener { adapter, _, position ->
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                        return@setOnItemClickListener
                    // getItem is cast straight to BannerBean, so the adapter must hold only
                    // banners.
                    val item = adapter.getItem(position) as BannerBean
                    if (item.link != null && item.link!!.isNotEmpty()) {
                        val linkType = item.linkType
                        // linkType is stored as an int and compared with enum ordinals, so
                        // reordering BannerLinkEnum changes where each banner leads.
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
     * Rebinds the item's banners on each getView call.
     */
    override fun onBindView(view: View, item: HomeMultiItem) {
        view.findViewById<RecyclerView>(R.id.recycle_view_item).apply {
            (adapter as? ScrollerBannerAdapter)?.setNewData(item.appBanner)
        }
    }

    private fun intoWeb(link: String) {
        val intent = Intent(context, WebActivity::class.java).putExtra("url", link)
        context.startActivity(intent)
    }

}
