/*
 * Contract for the search presenter: views start search and typeahead requests, and the model
 * reports success or failure back through the four callBack methods.
 */
package com.xh.appmarket.search.presenter

import com.xh.appmarket.main.bean.AppBean
import com.xh.xhcore.common.base.IBasePresenter

interface ISearchPresenter : IBasePresenter {

    fun search(keyword: String)

    fun preSearch(keyword: String)

    fun callBackPreSearch(keywords: String, searchList: MutableList<AppBean>)

    fun callBackPreSearchFailed(code: Int, msg: String)

    fun callBackSearchFailed(code: Int, msg: String)

    fun callBackSearch(searchList: MutableList<AppBean>)

}
