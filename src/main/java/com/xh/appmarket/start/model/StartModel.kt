/*
 * Fetches start-up data over HTTP and reports each outcome to StartPagePresenter. getUserInfo and
 * getUserProVersion build their paths from UserInfoBean.mUserId, so it must be set before they are
 * called, and on success they write the parsed grade or the first version code into UserInfoBean
 * before notifying the presenter. getAppCategory parses a JSON array into CategoryBean objects and
 * passes the list on. Each request has its own success and failure callback on the presenter, and
 * a parse failure in either of the first two is sent to the failure callback with code 200.
 */
package com.xh.appmarket.start.model

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.http.HttpBusinessBaseReq
import com.xh.appmarket.main.bean.CategoryBean
import com.xh.appmarket.start.presenter.StartPagePresenter
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest

/**
 * Held for the model's lifetime; it receives the result callback of every request.
 */
class StartModel constructor(var presenter: StartPagePresenter) {

    fun getUserInfo() {
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            String.format("/api/v1/users/%s", UserInfoBean.mUserId),
            null,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {

                    val gradeBean = GsonUtil.fromJson(UserGrade::class.java, baseResBean)
                    // A null body goes to the failure path, as in getUserProVersion.
                    if (gradeBean == null) {
                        failedCallBack(200, "数据获取失败")
                        return
                    }
                    // Stored before the presenter is told, so callBackUserInfoSuccess can already
                    // read UserInfoBean.mUserGrade.
                    UserInfoBean.mUserGrade = gradeBean.grade
                    HLog.d("StartModel", "getUserInfo$baseResBean")
                    presenter.callBackUserInfoSuccess()
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("StartModel", "getUserInfo failedCallBack:" + msg)
                    presenter.callBackUserInfoFailed(code, msg)
                }
            })
    }

    fun getUserProVersion() {
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            String.format("/api/v1/pub/users/%s/product/versions", UserInfoBean.mUserId),
            null,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {
                    HLog.d("StartModel", "getUserProVersion$baseResBean")
                    val pvsBean = GsonUtil.fromJson(ProductListVersion::class.java, baseResBean)
                    // A failed parse and an empty list are both treated as failure; otherwise only
                    // the first entry is used, so versions [a, b] store a.
                    if (pvsBean == null || pvsBean.pvs.isEmpty()) {
                        // Calling failedCallBack directly logs and forwards code 200 to
                        // callBackUserProFailed, the same path a transport error takes.
                        failedCallBack(200, "数据获取失败")
                    } else {
                        UserInfoBean.mUserGradeStr = pvsBean.pvs[0].versionCode
                        presenter.callBackUserProVersion()
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("StartModel", "getUserInfo failedCallBack:" + msg)
                    presenter.callBackUserProFailed(code, msg)
                }
            })
    }

    fun getAppCategory() {
        HLog.d("HomeModel", "getAppCategory")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/api/v1/pub/appStore/categories", "",
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResBean: String) {
                    // The anonymous TypeToken subclass captures List<CategoryBean> so Gson can
                    // build typed elements; it is Guava's TypeToken, whose type serves Gson as a
                    // parameterized type.
                    val localResultList: List<CategoryBean> = Gson()
                        .fromJson(baseResBean, object : TypeToken<List<CategoryBean>>() {}.type)
                    HLog.d("xhhyj", "getAppCategory:" + localResultList)
                    // The list is passed on as parsed, in the order the server sent it.
                    presenter.callBackAppCategorySuccess(localResultList)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("xhhyj", "getAppCategory failedCallBack:" + msg)
                    presenter.callBackAppCategoryFailed(code, msg)
                }
            })
    }
}
