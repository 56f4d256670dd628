/*
 * Dialog that loads one image from path into a screen-sized window and offers a close button. It
 * keeps BaseDialog's default cancelability, so back and outside touches also dismiss it. It
 * overrides the theme with its own preview style.
 */
package com.solrinia.hsdoctor.widget.dialog

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.widget.R

/**
 * 图片浏览
 */
class ImagePreviewDialog(context: Context, path: String?) : BaseDialog(context, R.layout.dialog_image_preview) {

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The same failure image is shown while loading, when loading fails and, as the fallback,
        // when path is null.
        Glide.with(this.context)
            .load(path)
            .error(R.mipmap.bg_image_download_failed)
            .placeholder(R.mipmap.bg_image_download_failed)
            .fallback(R.mipmap.bg_image_download_failed)
            .into(findViewById<ImageView>(R.id.imageView))
    }

    override fun getStyle(): Int {
        return R.style.image_preview_dialog
    }

    /**
     * Screen height and width together make the dialog cover the whole screen.
     */
    override fun getHeight(): Int {
        return RxDeviceTool.getScreenHeights(context)
    }

    override fun getWidth(): Int {
        return RxDeviceTool.getScreenWidths(context)
    }

    override fun getWindowAnimation(): Int {
        return R.style.anim_dialog_scale
    }

}
