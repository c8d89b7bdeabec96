/*
 * Sends the two app store search requests and hands the parsed results back to the presenter it
 * was built with. search and preSearch build the same kind of GET URL from the user's grade values
 * in UserInfoBean and the URL-encoded keyword, and differ only in path and callbacks. Each
 * response body is parsed as a JSON list of AppBean. Success and failure go to the matching
 * presenter callbacks, and preSearch also passes its keyword back along with the results.
 */
package com.xh.appmarket.search.model

import com.google.gson.reflect.TypeToken
import com.xh.appmarket.UserInfoBean
import com.xh.appmarket.http.HttpBusinessBaseReq
import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.search.presenter.SearchPresenter
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.util.JsonUtil
import java.net.URLEncoder

class SearchModel(var presenter: SearchPresenter) {

    /**
     * Full search. The keyword is URL-encoded into the query string, together with the user's grade
     * and grade string.
     */
    fun search(keyword: String) {
        // %d requires mUserGrade to be an integer type. URLEncoder uses form encoding, so the
        // keyword "a b" is sent as "a+b".
        var url = String.format(
                "/api/v1/pub/appStore/apps/search?stages=%d&keywords=%s&productVersion=%s",
                UserInfoBean.mUserGrade,
                URLEncoder.encode(keyword, "UTF-8"),
                UserInfoBean.mUserGradeStr)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                object : BaseRequestCallBack<String>() {

                    override fun successCallBack(baseResBean: String) {
                        // TypeToken keeps the List<AppBean> element type, which JVM generics erase
                        // at runtime.
                        val searchList = JsonUtil.parseToList<AppBean>(baseResBean, object : TypeToken<List<AppBean>>() {}.type)
                        HLog.d("StartModel", "search" + baseResBean)
                        presenter.callBackSearch(searchList)
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d("StartModel", "search:" + msg)
                        presenter.callBackSearchFailed(code, msg)
                    }

                }
        )
    }

    fun preSearch(keyword: String) {

        var url = String.format(
                "/api/v1/pub/appStore/apps/search/typeahead?stages=%d&keywords=%s&productVersion=%s",
                UserInfoBean.mUserGrade,
                URLEncoder.encode(keyword, "UTF-8"),
                UserInfoBean.mUserGradeStr)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                object : BaseRequestCallBack<String>() {

                    override fun successCallBack(baseResBean: String) {
                        val searchList = JsonUtil.parseToList<AppBean>(baseResBean, object : TypeToken<List<AppBean>>() {}.type)
                        HLog.d("StartModel", "preSearch" + baseResBean)
                        // The keyword captured by this call goes back with the list, so a late
                        // typeahead response still names the input it was made for.
                        presenter.callBackPreSearch(keyword, searchList)
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d("StartModel", "preSearch:" + msg)
                        presenter.callBackPreSearchFailed(code, msg)
                    }

                }
        )
    }

}
