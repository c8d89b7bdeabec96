/*
 * Binds full search results to rows: each row loads the app icon through GlideUtils with a corner
 * value of 10 and the launcher icon resource. It then fills in the name, recommendation, size,
 * suggested duration and stage text from the AppBean.
 */
package com.xh.appmarket.search.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.utils.GlideUtils
import com.xh.appmarket.utils.SizeUtil

class SearchAdapter : BaseQuickAdapter<AppBean, BaseViewHolder>(R.layout.item_search_result) {

    override fun convert(helper: BaseViewHolder?, item: AppBean?) {

        // A missing icon URL becomes an empty string, not null, before it reaches the image
        // loader.
        val logoUrl = item?.icon ?: ""

        GlideUtils.loadImageRound(
                logoUrl,
                10,
                helper?.getView<ImageView>(R.id.item_iv_logo),
                R.mipmap.ic_launcher)

        helper
                ?.setText(R.id.item_tv_name, item?.appName)
                ?.setText(R.id.item_tv_desc, item?.recommend)
                ?.setText(R.id.item_tv_size, SizeUtil.bytes2kb(item?.packageSize ?: 0L))
                ?.setText(R.id.item_tv_user_advice, item?.getSuggestDurationStr())
                ?.setText(R.id.item_tv_grade, item?.getStageStr())

    }

}
