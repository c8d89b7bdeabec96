package com.xh.appmarket.main.presenter

import com.xh.appmarket.start.ui.IDefaultView
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 默认界面
 */
class DefaultPresenter : XhBasePresenter<IDefaultView?>(), IDefaultPresenter
