/*
 * Request body for the uninstall PATCH sent by MyAppModel.appUninstall, whose log line uses this
 * toString.
 */
package com.xh.appmarket.myapp.bean

class UninstallReqBean {
    var userId: String = ""
    var source: Int = 0
    var packageName: String = ""

    override fun toString(): String {
        return "UninstallReqBean(userId='$userId', source=$source, packageName='$packageName')"
    }
}
