/*
 * Models one market app as received in app lists, with two helpers that turn its suggested daily
 * duration and applicable stages into Chinese display strings.
 */
package com.xh.appmarket.main.bean

class AppBean(
    var appName: String?,//应用名称
    var applicableStages: List<Int>?,//适用学段，0 全学段，1 小学，2 初中，3 高中，4 学龄前
    var categories: List<CategoryBean>?,//应用分类信息
    var icon: String?,//应用图标
    var id: String?,//应用ID
    var packageName: String?,//包名
    var platform: String?, //支持平台，ANDROID: 安卓，IOS: 苹果
    var recommend: String?, //推荐理由
    var versionName: String?, //版本号
    var installationStatus: Int,//当前安装状态（0：未安装，1：已安装，2：可升级）
    var status: Int,//0未安装，1黑名单、2申请安装、3可安装、4已安装、5禁止安装、6可升级、7申请升级
    var modifiedDate: Long,// 最后修改日期
    var order: Int, //优先级
    var programType: Int, //程序类型  1：免安装  2：安卓原生安装包
    var suggestDuration: Long,//建议使用时长
    var versionCode: Int,//版本号,用来跟别人比较,安装包上的版本号
    //自己加的字段
    var packageSize: Long? = 0,// 安装包文件大小 字节
    var installIng: Boolean = false,// 是否正在安装中 用来标识是否在安装中(不区分下载,移动,安装)
    ) {
    /**
     * Treats suggestDuration as seconds: under 3600 it prints whole minutes, so 1800 gives 30分钟
     * and anything below 60 gives 0分钟.
     */
    fun getSuggestDurationStr(): String {
        return if (suggestDuration < 3600) {
            "使用建议：不超过${suggestDuration / 60}分钟/天"
        } else {
            // Exact hours print alone (7200 gives 2小时); otherwise the leftover minutes are
            // appended, so 5400 gives 1小时30分钟.
            if (suggestDuration % 3600 == 0L) {
                "使用建议：不超过${suggestDuration / 3600}小时/天"
            } else {
                "使用建议：不超过${suggestDuration / 3600}小时${suggestDuration % 3600 / 60}分钟/天"
            }
        }
    }

    /**
     * Appends each known stage name in list order with no separator, so [1,2] gives 适合：小学初中;
     * unknown codes are skipped, and a null or empty list leaves only the prefix.
     */
    fun getStageStr(): String {
        var stageStr = StringBuilder("适合：")
        applicableStages?.forEach {
            when (it) {
                0 -> {
                    stageStr.append("全学段")
                }
                1 -> {
                    stageStr.append("小学")
                }
                2 -> {
                    stageStr.append("初中")
                }
                3 -> {
                    stageStr.append("高中")
                }
                4 -> {
                    stageStr.append("学龄前")
                }
            }
        }
        return stageStr.toString()
    }
}
