/*
 * Renders typeahead rows: each app name is shown with the first case-sensitive match of keyword
 * tinted blue, using whatever keyword holds at the moment the row is bound.
 */
package com.xh.appmarket.search.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.appmarket.R
import com.xh.appmarket.main.bean.AppBean

class PreSearchAdapter : BaseQuickAdapter<AppBean, BaseViewHolder>(R.layout.item_pre_search_result) {

    /**
     * 保存输入框的值
     */
    var keyword: String? = ""

    override fun convert(helper: BaseViewHolder?, item: AppBean?) {

        val ss = SpannableString(item?.appName)

        if (keyword != null) {
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#3d8cdb"))
            // indexOf gives the first match or -1; for example, name "WeChat" with keyword "Chat"
            // gives 2, so characters 2 to 6 are tinted.
            val index = item?.appName?.indexOf(keyword!!) ?: 0
            // Only highlight when the keyword actually occurs in the name
            if (index >= 0) {
                ss.setSpan(foregroundColorSpan, index, index + (keyword?.length ?: 0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        helper
                ?.setText(R.id.item_tv_name, ss)
    }


}
