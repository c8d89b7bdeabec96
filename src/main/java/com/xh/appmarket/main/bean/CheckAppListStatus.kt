/*
 * Pairs a package name with its remote status string and maps that string to a numeric code on
 * each read.
 */
package com.xh.appmarket.main.bean

import com.google.gson.annotations.SerializedName

data class CheckAppListStatus(
    val packageName: String,
    @SerializedName("status") var _status: String
) {
    /**
     * An unrecognized string leaves the backing field as it was, initially 0.
     */
    var remoteStatus: Int = 0
        get() {
            //远程状态(1：审核中  2：已通过   3：已拒绝   4：已过期)
            if (_status == "APPLY") field = 1
            if (_status == "AGREE") field = 2
            if (_status == "REFUSE") field = 3
            if (_status == "EXPIRE") field = 4
            return field
        }
}
