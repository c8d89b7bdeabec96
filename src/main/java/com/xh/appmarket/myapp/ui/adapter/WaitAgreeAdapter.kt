/*
 * Binds each pending-approval request to a row showing the app's name, intro and rounded icon. The
 * adapter keeps no state of its own.
 */
package com.xh.appmarket.myapp.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.myapp.bean.WaitAgreeBean
import com.xh.appmarket.utils.GlideUtils

/**
 * 待家长同意 adapter
 */
class WaitAgreeAdapter(data: List<WaitAgreeBean>?) :
    BaseQuickAdapter<WaitAgreeBean, BaseViewHolder>(R.layout.adapter_wait_agree, data) {
    override fun convert(helper: BaseViewHolder, item: WaitAgreeBean?) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvContent = helper.getView<TextView>(R.id.tv_content)

        tvTitle.text = item?.appName
        tvContent.text = item?.recommend
        GlideUtils.loadImageRound(item?.icon?:"", 10, ivIcon)

        // Registering the button as a child view sends taps to the owner's item-child-click
        // listener, so the owner, not this adapter, decides what a tap does.
        helper.addOnClickListener(R.id.tv_button)
    }

}
