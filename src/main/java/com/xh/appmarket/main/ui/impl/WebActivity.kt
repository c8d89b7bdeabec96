/*
 * Shows a web page in a WebView, taking its address from the intent's "url" extra; the presenter
 * is a DefaultPresenter that BaseActivity creates and attaches.
 */
package com.xh.appmarket.main.ui.impl

import android.webkit.WebView
import android.webkit.WebViewClient
import com.xh.appmarket.R
import com.xh.appmarket.main.presenter.DefaultPresenter
import com.xh.appmarket.start.ui.IDefaultView
import com.xh.common.base.BaseActivity

/**
 * 网页界面：显示 banner 链接，地址由 extra "url" 传入
 */
class WebActivity : BaseActivity<IDefaultView, DefaultPresenter>(), IDefaultView {

    override fun initView() {
        val webView = generateFindViewById<WebView>(R.id.web_view)
        // 链接在本界面内打开，不跳到浏览器
        webView.webViewClient = WebViewClient()
        // A missing extra becomes an empty string instead of null.
        webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    override fun initPresenter() = DefaultPresenter()

    override fun getLayoutResId() = R.layout.activity_web
}
