/*
 * Sends the home page's GET requests and passes the parsed results to the MainPagePresenter given
 * at construction. getHomeAll fetches recommendations for the user's grade and reports success or
 * failure to the presenter. checkAppStatus sends the package names of the given apps and, on
 * success, returns the parsed status list to the presenter together with the same app list. Both
 * requests read the user id from UserInfoBean, and results arrive through BaseRequestCallBack
 * callbacks rather than return values.
 */
package com.xh.appmarket.main.model

import com.google.gson.Gson
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.http.HttpBusinessBaseReq
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.main.bean.BannerSceneEnum
import com.xh.appmarket.main.bean.CheckAppListStatus
import com.xh.appmarket.main.bean.HomeRecommendReqBean
import com.xh.appmarket.main.bean.RecommendResBean
import com.xh.appmarket.main.presenter.MainPagePresenter
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest

/**
 * @description 首页model
 */
class HomeModel(var mainPagePresenter: MainPagePresenter) {
    /**
     * isFirst is not sent to the server; it is only passed through to callBackHomeAllSuccess. The
     * request bean carries the user id as a Long (null when absent), the stage, an empty string
     * and the ordinal of STUDENT_APP.
     */
    fun getHomeAll(stage: Int, isFirst: Boolean) {
        HLog.d("HomeModel", "getHomeAll")
        val bean = HomeRecommendReqBean(
            UserInfoBean.mUserId?.toLong(), stage, "", BannerSceneEnum.STUDENT_APP.ordinal
        )
        // The grade string goes into the query through String.format, so a null grade becomes the
        // literal text null in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            String.format(
                "/api/v2/pub/appStore/apps/recommended?productVersion=%s", UserInfoBean.mUserGradeStr
            ),
            bean,
            null,
            false,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {
                    // The raw body is logged after parsing, and the parsed bean goes to the
                    // presenter with the original isFirst flag.
                    val bean = GsonUtil.fromJson(RecommendResBean::class.java, baseResBean)
                    HLog.d("xhhyj", "getHomeAll:$baseResBean")
                    mainPagePresenter.callBackHomeAllSuccess(bean, isFirst)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("xhhyj", "getHomeAll failedCallBack:$msg")
                    mainPagePresenter.callBackHomeAllFailed(code, msg)
                }
            })
    }


    fun checkAppStatus(checkAppList: ArrayList<AppBean>) {
        // joinToString uses its default ", " separator, so apps with package names a and b give
        // "a, b".
        val packageNames = checkAppList.map { it.packageName }.joinToString()
        val map = HashMap<String, Any?>()
        map["packageNames"] = packageNames
        map["userId"] = UserInfoBean.mUserId
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            "/api/v1/pub/appStore/installation/useful/applies",
            map,
            object : BaseRequestCallBack<String?>() {
                override fun successCallBack(jsonStr: String?) {
                    HLog.d("xhhyj", "checkAppStatus:$jsonStr")
                    // The type token keeps the element type that a plain class literal would lose.
                    // checkAppList is handed back unchanged next to the statuses.
                    val statusList: List<CheckAppListStatus> =
                        Gson().fromJson(jsonStr, CheckAppStatusTypeToken().getType())
                    mainPagePresenter.callBackCheckSuccess(statusList, checkAppList)
                }

                // A failure is only logged, and the presenter is not told, unlike getHomeAll.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("xhhyj", "checkAppStatus error:$msg")
                }
            })
    }

}
