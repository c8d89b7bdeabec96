/*
 * Smooth scroller that always lines up the target item's top edge with the top of the
 * RecyclerView.
 */
package com.xh.appmarket.appdetail.weiget

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TopLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
