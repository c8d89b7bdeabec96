/*
 * Loads each banner's image into its ImageView with corners rounded by dp2px(10) and -1 as the
 * placeholder argument, leaving the size to the layout; a banner with a null image gets no load
 * call.
 */
package com.xh.appmarket.main.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.BannerBean
import com.xh.appmarket.utils.GlideUtils
import com.xh.view.util.DisplayUtil

class SingleBannerAdapter: BaseQuickAdapter<BannerBean, BaseViewHolder>(R.layout.item_banner_layout) {

    override fun convert(helper: BaseViewHolder?, item: BannerBean?) {
        val ivView = helper?.getView<ImageView>(R.id.item_banner_iv)
        item?.image?.let {
            GlideUtils.loadImageRound(it, DisplayUtil.dp2px(mContext, 10f), ivView, -1)
        }
    }
}
