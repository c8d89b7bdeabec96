/*
 * Recommendation response carrying nullable app and banner lists.
 */
package com.xh.appmarket.main.bean

data class RecommendResBean(
    var apps: List<AppBean>?,
    var banners: ArrayList<BannerBean>?,
)
