/*
 * Start screen callbacks: continue after login, show status text, open the main page.
 */
package com.xh.appmarket.start.ui

import com.xh.xhcore.common.base.IBaseView

interface IStartPageView: IBaseView {
    fun afterLoginCheck();
    fun showStatus(state: String);

    fun enterMainPage()
}
