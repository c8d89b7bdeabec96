/*
 * Holds the generic type List<CheckAppListStatus?>? so Gson can parse JSON into a typed list.
 */
package com.xh.appmarket.main.model

import com.google.common.reflect.TypeToken
import com.xh.appmarket.main.bean.CheckAppListStatus

class CheckAppStatusTypeToken : TypeToken<List<CheckAppListStatus?>?>() {}
