/*
 * Marker presenter contract for the default screen, adding nothing to IBasePresenter.
 */
package com.xh.appmarket.main.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IDefaultPresenter : IBasePresenter
