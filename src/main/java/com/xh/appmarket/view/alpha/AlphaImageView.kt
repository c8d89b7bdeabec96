/*
 * An image view that drops to half opacity while pressed and returns to full opacity on release,
 * giving touch feedback without a selector drawable.
 */
package com.xh.appmarket.view.alpha

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 按下时半透明的 ImageView
 */
class AlphaImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) 0.5f else 1f
    }
}
