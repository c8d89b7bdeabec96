/*
 * Start screen that shows the app version and a status line and hands login and startup work to
 * StartPagePresenter. It moves on to MainActivity once the presenter reports success.
 */
package com.xh.appmarket.start.ui.impl

import android.content.Intent
import android.widget.TextView
import com.xh.appmarket.R
import com.xh.appmarket.main.ui.impl.MainActivity
import com.xh.appmarket.start.presenter.StartPagePresenter
import com.xh.appmarket.start.ui.IStartPageView
import com.xh.common.base.BaseActivity
import com.xh.xhcore.common.util.XHAppUtil

class StartActivity: BaseActivity<IStartPageView, StartPagePresenter>(), IStartPageView{

    private lateinit var tvVersionName: TextView;
    private lateinit var tvServiceState: TextView;
    /**
     * Both views must be bound before checkLoginStatus runs, because the presenter's showStatus
     * calls write to the lateinit tvServiceState.
     */
    override fun initView() {

        tvVersionName=generateFindViewById(R.id.stu_version_name_tv)
        tvServiceState=generateFindViewById(R.id.service_state_tv)

        tvVersionName.text = XHAppUtil.getVersionName();
        presenter.checkLoginStatus();
    }

    override fun initPresenter() = StartPagePresenter()

    override fun afterLoginCheck() {
        presenter.requestMicroService()
    }

    override fun showStatus(state: String) {
        tvServiceState.text = state
    }

    /**
     * finish() removes the start screen, so going back from MainActivity does not return here.
     */
    override fun enterMainPage() {
        startActivity(
            Intent(this, MainActivity::class.java)
        )
        finish()
    }

    override fun getLayoutResId()= R.layout.activity_start_layout
}
