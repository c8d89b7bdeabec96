/*
 * Holds the signed-in user's details as process-wide mutable state, which AppDetailModel reads
 * when it builds request URLs. initUserInfo fills the fields from the provider's user record. If
 * it returns false before the copy step, the fields keep their earlier values.
 */
package com.xh.appmarket

import android.content.Context
import com.xh.common.log.HLog
import com.xuehai.provider.core.db.CPVDUserData

object UserInfoBean {

    /** 用户id*/
    var mUserId: String? = null

    /** 学校id */
    var mSchoolId: String? = null

    var mToken: String? = null
    var userName: String? = null

    /** 是否动态码登录 */
    var mDynamicCodeLogin = false

    /** 年级类型，11 为小学 */
    var mUserGrade: Int = 11

    /**
     * The getter ignores the backing value and derives the string from mUserGrade: grade 11 gives
     * "primary_version", and any other grade, for example 12, gives "middle_version".
     */
    var mUserGradeStr: String = ""
         get() = if (mUserGrade == 11) "primary_version" else "middle_version"

    /** 环境 */
    var mEnvironment: Int = 1

    /**
     * Returns true only when the user id and school id are both nonzero and the record is in
     * training or has userType 1. context is forced with !!, so a null throws.
     */
    fun initUserInfo(context: Context?): Boolean {
        //清空缓存的用户数据
        CPVDUserData.clearCache("user")
        val user = CPVDUserData.getUser(context!!)
        if (user == null) {
            HLog.d("initUserInfo", "user 为空!")
            return false
        }
        val userId = user.userId.toInt()
        val schoolId = user.schoolId
        val userName = user.accountName
        val token = user.accessToken
        val dynamicCodeLogin = user.isDynamicCodeLogin
        val userRole = user.userType
        if (userId == 0 || schoolId == 0) {
            HLog.d(
                "initUserInfo",
                "userId: $userId schoolId:$schoolId accessToken empty:${token.isNullOrEmpty()}"
            )
            return false
        } else {
            // These fields are only written after both ids pass the zero check, so a rejected
            // record leaves the previous values untouched.
            mUserId = "" + userId
            mSchoolId = "" + schoolId
            mToken = token
            mEnvironment = user.environment
            UserInfoBean.userName = userName
            mDynamicCodeLogin = dynamicCodeLogin
        }

        // A record with valid ids that fails this role test still has its fields stored above, yet
        // the method returns false.
        if (user.isTraining || userRole == 1) {
            HLog.d("initUserInfo", "学生端获取平台用户信息: userId:$userId schoolId:$schoolId")
            return true
        }
        HLog.d("initUserInfo", "用户角色role: 老师")
        return false
    }
}
