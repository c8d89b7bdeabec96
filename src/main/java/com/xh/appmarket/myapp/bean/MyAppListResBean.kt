/*
 * Carries a MyAppListBean as the data field of a BaseResBean response.
 */
package com.xh.appmarket.myapp.bean

import com.xh.common.base.BaseResBean

class MyAppListResBean : BaseResBean() {

    var data : MyAppListBean? = null

}
