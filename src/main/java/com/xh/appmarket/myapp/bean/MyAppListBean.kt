/*
 * Holds two nullable lists parsed from JSON: purchased apps and pending apply entries.
 */
package com.xh.appmarket.myapp.bean

class MyAppListBean {

    var purchaseds: MutableList<PurchasedAppBean>? = null
    var applies: MutableList<WaitAgreeBean>? = null


}
