/*
 * Plain holder of a title, text content, one image URL and an image list.
 */
package com.xh.appmarket.appdetail.bean

class AppDetailListBean{
    var title:String?=""
    var textContent:String?=""
    var imageUrl=""
    var images:List<String>?=null
}
