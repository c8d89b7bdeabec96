/*
 * Base for home-page section builders. Each subclass inflates a section layout that holds a
 * RecyclerView with id recycle_view_item. getView reuses the view cached under getCacheViewKey, so
 * later calls only rebind the item's data. notifyChanged and notifyChangedAll reach back into
 * those cached views to refresh their inner list adapters, and intoDetail opens the app detail
 * screen.
 */
package com.xh.appmarket.main.ui.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xh.appmarket.R
import com.xh.appmarket.appdetail.ui.impl.AppDetailActivity
import com.xh.appmarket.main.bean.HomeMultiItem

abstract class IViewProvider(val inflater: LayoutInflater, parent: ViewGroup, val installListener: OnInstallListener?) {

    /**
     * Views are keyed by getCacheViewKey and live as long as the provider, so each key is inflated
     * at most once.
     */
    private val cachedViews = HashMap<String, View>()

    var parent: ViewGroup = parent

    protected var context: Context = parent.context

    companion object {
        /**
         * Shared by every provider instance. InnerProvider adds an app id with an empty value when
         * it passes on an install click.
         */
        var installIng = HashMap<String, String>()
    }

    abstract fun createView(): View
    abstract fun onBindView(view: View, item: HomeMultiItem)

    fun getView(item: HomeMultiItem): View {
        var view = cachedViews[getCacheViewKey(item)]
        if (null == view) {
            view = createView()
            onBindView(view, item)
            cachedViews[getCacheViewKey(item)] = view
            onBindView(view, item)
        } else {
            onBindView(view, item)
        }
        return view
    }

    /**
     * By default a provider keeps one view per item type, and items of the same type share and
     * rebind it.
     */
    open fun getCacheViewKey(item: HomeMultiItem) = item.type.toString()


    protected fun intoDetail(packageName: String?, appName: String?) {
        val intent = Intent(context, AppDetailActivity::class.java).putExtra("packageName", packageName).putExtra("appName", appName)
        context.startActivity(intent)
    }

    /**
     * A childPosition of -1 refreshes the whole inner list, and any other value refreshes that one
     * row. Nothing happens if item is null or no view is cached under its key.
     */
    open fun notifyChanged(item: HomeMultiItem?, childPosition: Int) {
        item?.apply {
            var mRecyclerView: RecyclerView? = null
            cachedViews[getCacheViewKey(item)]?.apply {
                mRecyclerView = findViewById(R.id.recycle_view_item)
            }
            if (childPosition == -1) {
                mRecyclerView?.adapter?.notifyDataSetChanged()
            } else {
                mRecyclerView?.adapter?.notifyItemChanged(childPosition)
            }
        }
    }

    fun notifyChangedAll() {
        cachedViews.forEach { entry ->
            entry.value.findViewById<RecyclerView>(R.id.recycle_view_item)?.apply {
                this.adapter?.notifyDataSetChanged()
            }
        }
    }
}
