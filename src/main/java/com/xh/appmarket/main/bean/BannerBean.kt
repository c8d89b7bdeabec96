package com.xh.appmarket.main.bean

class BannerBean(
    var image: String?, //图片地址
    var link: String?,//链接信息
    var linkType: Int,// 链接类型
)
