/*
 * Callbacks the search screen implements to receive typeahead and full results, or a bare failure
 * signal with no code or message.
 */
package com.xh.appmarket.search.ui

import com.xh.appmarket.main.bean.AppBean
import com.xh.xhcore.common.base.IBaseView

interface ISearchPageView : IBaseView {

    fun callBackPreSearch(keywords: String, searchList: MutableList<AppBean>)

    fun callBackPreSearchFailed()

    fun callBackSearchFailed()

    fun callBackSearch(searchList: MutableList<AppBean>)

}
