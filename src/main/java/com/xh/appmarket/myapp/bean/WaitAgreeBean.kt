/*
 * One pending apply entry; MyAppModel.cancelApply sends its id as the applyId query parameter.
 */
package com.xh.appmarket.myapp.bean

class WaitAgreeBean {
    var id: String = ""
    var appCode: String = ""
    var appName: String = ""
    var description: String = ""
    var recommend: String = ""
    var packageName: String = ""
    var icon: String = ""
    var parentId: Long = 0L
    var studentId: Long = 0L
    var status: Int = 0
}
