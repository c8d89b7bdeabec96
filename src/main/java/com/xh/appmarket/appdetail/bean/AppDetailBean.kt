/*
 * Mutable holder for one app's store details, filled by GsonUtil.fromJson in
 * AppDetailModel.getDetail. Its field names must match the response's JSON keys for values to be
 * set.
 */
package com.xh.appmarket.appdetail.bean

class AppDetailBean{
    var createdDate:Long=0
    var modifiedDate:Long=0
    var platform:String?=null
    var id:String?=null

    var appName:String?=null
    var order:Int=0
    var packageName:String?=null
    var versionName:String?=null

    /** 版本更新类型*/
    var updateLevel:String?=null
    var appCode:String?=null

    /**
     * 上架状态
     */
    var shelfStatus:String?=null
    var versionCode:Int=0
    var downloadUrl:String?=null
    var icon:String?=null // 图标

    var images:List<String>?=null
    var description:String?=null // 描述
    var guidelines:String?=null //指导意见
    /**
     * 适用学段
     */
    var applicableStages:List<Int>?=null
    var md5:String?=null
    /**
     * 建议时长
     */
    var suggestDuration:Int=0
    /**
     * This is a nullable Long, unlike the other numeric fields, so readers must handle null even
     * though it starts at 0.
     */
    var packageSize: Long? = 0// 包大小

    var programType: Int = 0//程序类型
    /**
     * 安装状态
     */
    var installationStatus: Int=0

    var additional:String?=null
    var additionalImages:List<String>?=null
    var recommend:String?=null
}
