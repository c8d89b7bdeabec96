/*
 * Declares the start screen's presenter contract: two steps with empty default bodies that start
 * the flow, plus success and failure callbacks for the user info, user version and app category
 * requests.
 */
package com.xh.appmarket.start.presenter

import com.xh.appmarket.main.bean.CategoryBean
import com.xh.xhcore.common.base.IBasePresenter

interface IStartPagePresenter: IBasePresenter {
    fun checkLoginStatus(){}

    fun requestMicroService(){}

    fun callBackUserInfoSuccess()
    fun callBackUserInfoFailed(code: Int, msg: String)

    fun callBackUserProFailed(code: Int, msg: String)
    fun callBackUserProVersion()


    //获取app分类列表成功的回调
    fun callBackAppCategorySuccess(categoryList: List<CategoryBean>)
    fun callBackAppCategoryFailed(code: Int, msg: String)

}
