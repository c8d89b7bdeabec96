/*
 * One row of the multi-type home list: getItemType reports the constructor type, matched against
 * the companion constants, and the nullable fields hold that row's banner, app or category data.
 */
package com.xh.appmarket.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeMultiItem(var type: Int) : MultiItemEntity {
    override fun getItemType(): Int = this.type
    companion object {
        const val BANNER_TYPE = 0//轮播图单独一条
        const val BANNER_SCROLLER_TYPE = 1//轮播图单独一条
        const val INNER_APP_TYPE = 2//内网自我应用单独一条
        const val CATEGORY_VER_TYPE = 3//应用分类，竖屏
        const val CATEGORY_HOR_TYPE = 4//应用分类,横屏
    }

    var innerApps: List<AppBean>? = null//内网应用数据
    var appBanner: List<BannerBean>? = null//轮播图数据

    //应用分类信息
    var category: CategoryBean? = null
    var categoryApps: ArrayList<AppBean> = arrayListOf()
}
