/*
 * Binds each AppDetailListBean to one row of the adapter_app_detail layout, hiding the title,
 * content or image view whose source field is empty, so a row shows only what its bean carries.
 */
package com.xh.appmarket.appdetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.appdetail.bean.AppDetailListBean
import com.xh.appmarket.utils.GlideUtils

/**
 * 应用详情列表：有标题的行显示标题和内容，有 imageUrl 的行显示图片
 */
class AppDetailAdapter(data: List<AppDetailListBean>) :
    BaseQuickAdapter<AppDetailListBean, BaseViewHolder>(R.layout.adapter_app_detail, data) {

    override fun convert(helper: BaseViewHolder, item: AppDetailListBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        // Rows are recycled, so each view's visibility is set on every bind.
        tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvContent.visibility = if (item.textContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        // imageUrl is checked with isEmpty, not isNullOrEmpty, because it is a non-null String
        // here.
        ivImage.visibility = if (item.imageUrl.isEmpty()) View.GONE else View.VISIBLE
        tvTitle.text = item.title
        tvContent.text = item.textContent
        // The image is handed to GlideUtils on every bind, even when the view was just hidden.
        GlideUtils.loadImage(item.imageUrl, ivImage)
    }
}
