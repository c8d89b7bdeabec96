/*
 * Loads images into ImageViews with Glide as bitmaps, center-cropped and in some methods with
 * rounded corners. Each method uses the current activity as the Glide context when there is one,
 * and otherwise the context from Utils.
 */
package com.xh.appmarket.utils

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.xh.common.base.AppManager
import com.xh.common.util.Utils

object GlideUtils {
    fun loadImageRound(
        url: String,
        radius: Int,
        imageView: ImageView?
    ) {
        // An empty url returns before anything else, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            return
        }

        // Passing an activity to Glide.with ties the request to that activity's lifecycle. The
        // fallback is used when no activity is current, and the !! throws if both are null.
        var context: Context? = AppManager.getAppManager().currentActivity()
        if (context == null) {
            context = Utils.getContext()
        }

        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already cropped
        // image.
        val options1 = RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
        Glide.with(context!!)
            .asBitmap()
            .load(url)
            .apply(options1)
            .into(imageView!!)
    }

    fun loadImageRound(
        url: String,
        radius: Int,
        imageView: ImageView?,
        defaultImgRes: Int
    ) {
        var context: Context? = AppManager.getAppManager().currentActivity()
        if (context == null) {
            context = Utils.getContext()
        }

        val options1 = RequestOptions().transform(CenterCrop(), RoundedCorners(radius))
        // With an empty url, a defaultImgRes of -1 means there is no default image, and the view
        // is cleared instead.
        if (TextUtils.isEmpty(url)) {
            //如果资源id 有效，用默认图片
            if (defaultImgRes != -1) {
                Glide.with(context!!)
                    .asBitmap()
                    .load(defaultImgRes)
                    .apply(options1)
                    .into(imageView!!)
            } else {
                // A safe call here, so a null imageView with an empty url and no default does
                // nothing. An earlier load into the view is cancelled first.
                imageView?.let { Glide.with(context!!).clear(it) }
                imageView?.setImageBitmap(null)
            }
        } else {
            Glide.with(context!!)
                .asBitmap()
                .load(url)
                .apply(options1)
                .into(imageView!!)
        }
    }

    //加载图片
    fun loadImage(
        url: String,
        imageView: ImageView?
    ) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        var context: Context? = AppManager.getAppManager().currentActivity()
        if (context == null) {
            context = Utils.getContext()
        }

        // Only CenterCrop is applied here; the corners are not rounded.
        val options1 = RequestOptions().transform(CenterCrop())
        Glide.with(context!!)
            .asBitmap()
            .load(url)
            .apply(options1)
            .into(imageView!!)
    }
}
