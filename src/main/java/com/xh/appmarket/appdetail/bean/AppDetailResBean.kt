/*
 * Response wrapper adding an AppDetailBean in data, which stays null when absent.
 */
package com.xh.appmarket.appdetail.bean

import com.xh.common.base.BaseResBean

class AppDetailResBean:BaseResBean() {
    var data:AppDetailBean?=null
}
