/*
 * Holds one mutable category list, shared process-wide through the companion object.
 */
package com.xh.appmarket.main

import com.xh.appmarket.main.bean.CategoryBean

class AppCategoryHelper {
    companion object {
        var categoryList: List<CategoryBean> = arrayListOf()
    }
}
