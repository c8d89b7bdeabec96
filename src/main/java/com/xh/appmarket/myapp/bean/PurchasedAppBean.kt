/*
 * Describes one purchased app: its listing text, icon, package name and shelf status, with
 * modified, install and uninstall times kept as Long values.
 */
package com.xh.appmarket.myapp.bean

class PurchasedAppBean {
    var id: String = ""
    var appName: String = ""
    var description: String = ""
    var recommend: String = ""
    var icon: String = ""
    var packageName: String = ""
    var shelfStatus: String = ""

    var modifiedDate: Long = 0L
    var uninstallTime: Long = 0L
    var installationTime: Long = 0L
    var installationStatus: Int = 0

    /**
     * These are plain vals rather than const, so Kotlin code reads PurchasedAppBean.ON, while Java
     * code has to go through the Companion getters.
     */
    companion object {
        val ON = "ON"
        val OFF = "OFF"
    }

}
