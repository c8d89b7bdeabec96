/*
 * Binds banner images into cells whose width is half of what remains after subtracting the pixel
 * value of dp2px(76) from the screen width. Each image loads with corners rounded by dp2px(10) and
 * -1 as the placeholder argument.
 */
package com.xh.appmarket.main.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.MarketApplication
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.BannerBean
import com.xh.appmarket.utils.GlideUtils
import com.xh.view.util.DisplayUtil

class ScrollerBannerAdapter : BaseQuickAdapter<BannerBean, BaseViewHolder>(R.layout.item_banner_scroller_layout) {

    private val picSize = (DisplayUtil.getScreenSize(MarketApplication.mContext).x - DisplayUtil.dp2px(MarketApplication.mContext, 76f))  / 2

    override fun convert(helper: BaseViewHolder?, item: BannerBean?) {
        val ivView = helper?.getView<ImageView>(R.id.item_banner_iv)
        // The !! throws if the holder is null, and the image load is skipped when the banner has
        // no image.
        ivView!!.layoutParams.width = picSize
        item?.image?.let {
            GlideUtils.loadImageRound(it, DisplayUtil.dp2px(mContext, 10f), ivView, -1)
        }
    }
}
