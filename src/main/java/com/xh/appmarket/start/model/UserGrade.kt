/*
 * Parsed user record; StartModel stores its grade in UserInfoBean.mUserGrade.
 */
package com.xh.appmarket.start.model

data class UserGrade(var grade: Int)
