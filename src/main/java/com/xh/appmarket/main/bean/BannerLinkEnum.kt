package com.xh.appmarket.main.bean

/**
 * value is a plain constructor parameter, not a property, so it cannot be read from an entry.
 */
enum class BannerLinkEnum(value: Int) {
    NONE(0),//不跳转
    URL(1),//链接其跳转
    APP_DETAIL(2),//app详情页
}
