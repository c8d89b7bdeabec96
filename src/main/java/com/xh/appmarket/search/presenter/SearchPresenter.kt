/*
 * Relays search requests from the view to a SearchModel it owns, and relays the model's results
 * back to the attached view.
 */
package com.xh.appmarket.search.presenter

import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.search.model.SearchModel
import com.xh.appmarket.search.ui.ISearchPageView
import com.xh.xhcore.common.base.XhBasePresenter

class SearchPresenter : XhBasePresenter<ISearchPageView>(), ISearchPresenter {

    /**
     * The model receives this presenter, so its network callbacks arrive in the callBack methods
     * below.
     */
    private var model = SearchModel(this)

    override fun search(keyword: String) {
        model.search(keyword)
    }

    override fun preSearch(keyword: String) {
        model.preSearch(keyword)
    }

    override fun callBackPreSearch(keywords: String, searchList: MutableList<AppBean>) {
        mView?.callBackPreSearch(keywords, searchList)
    }

    override fun callBackPreSearchFailed(code: Int, msg: String) {
        // The code and message go no further; the view only learns that the request failed, and
        // nothing is delivered when mView is null.
        mView?.callBackPreSearchFailed()
    }

    override fun callBackSearchFailed(code: Int, msg: String) {
        mView?.callBackSearchFailed()
    }

    override fun callBackSearch(searchList: MutableList<AppBean>) {
        mView?.callBackSearch(searchList)
    }

}
