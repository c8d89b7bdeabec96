/*
 * One version entry; StartModel copies the first entry's versionCode into UserInfoBean.
 */
package com.xh.appmarket.start.model

data class ProductVersion(val versionCode: String = "primary_version")
