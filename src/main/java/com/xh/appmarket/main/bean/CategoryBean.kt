package com.xh.appmarket.main.bean

/**
 * As a data class, equality and hashing compare id, categoryId and name together.
 */
data class CategoryBean(
    var id: String?,// uuid
    var categoryId: String?,// uuid
    var name: String,// 分类名称
)
