package com.xh.appmarket.search.presenter

import com.xh.appmarket.main.bean.AppBean
import com.xh.appmarket.search.model.SearchModel
import com.xh.appmarket.search.ui.ISearchPageView
import com.xh.xhcore.common.base.XhBasePresenter

class SearchPresenter : XhBasePresenter<ISearchPageView>(), ISearchPresenter {

    /**
     * The model keeps a reference to this presenter to deliver its results.
     */
    private var model = SearchModel(this)

    override fun search(it: String) {
        model.search(it)
    }

    override fun preSearch(it: String) {
        model.preSearch(it)
    }

    override fun callBackPreSearch(keywords: String, searchList1: MutableList<AppBean>) {
        // When mView is null the result is dropped.
        mView?.callBackPreSearch(keywords, searchList1)
    }

    override fun callBackPreSearchFailed(code: Int, msg: String) {
        // The code and message stop here; the view only learns that the request failed.
        mView?.callBackPreSearchFailed()
    }

    override fun callBackSearchFailed(code: Int, msg: String) {
        mView?.callBackSearchFailed()
    }

    override fun callBackSearch(searchList: MutableList<AppBean>) {
        mView?.callBackSearch(searchList)
    }

}
