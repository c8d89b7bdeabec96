/*
 * Marker view interface that adds nothing to IBaseView.
 */
package com.xh.appmarket.start.ui

import com.xh.xhcore.common.base.IBaseView

interface IDefaultView: IBaseView {
}
