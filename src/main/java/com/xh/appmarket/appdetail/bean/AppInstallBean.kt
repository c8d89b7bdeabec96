/*
 * Sent as the POST payload by AppDetailModel.applyInstall and carries only the package name.
 */
package com.xh.appmarket.appdetail.bean

class AppInstallBean (var packageName:String?)
