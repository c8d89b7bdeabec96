/*
 * Binds a list of image URLs to rows of adapter_app_detail_images, loading each URL into that
 * row's iv_image view through GlideUtils.
 */
package com.xh.appmarket.appdetail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.utils.GlideUtils

class AppDetailImagesAdapter(data :List<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_app_detail_images,data) {


    override fun convert(helper: BaseViewHolder, item: String) {
        val imageView:ImageView=helper.getView(R.id.iv_image)

        GlideUtils.loadImage(item,imageView)
    }

}
