package com.xh.appmarket.main.bean

/**
 * categoryIds is one comma-separated string, such as "a,b", not a list.
 */
data class HomeRecommendReqBean(
    //学生用户ID
    var userId: Long?,
    //学段：0 全学段，1 小学，2 初中，3 高中
    val stages: Int?,
    //应用分类列表，多个逗号分隔
    var categoryIds: String?,
    //广告显示场景：0 学生端，1 学生端应用市场
    var bannerScenes: Int?,
)
