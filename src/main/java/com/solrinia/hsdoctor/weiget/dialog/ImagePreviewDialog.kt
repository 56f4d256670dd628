/*
 * Shows the image at path in a dialog stretched to fill the whole window, and the close button
 * dismisses it.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.solrinia.hsdoctor.R

class ImagePreviewDialog(context: Context, path: String) : Dialog(context, R.style.custom_dialog) {

    private var mImageView: ImageView? = null

    init {
        setContentView(layoutInflater.inflate(R.layout.dialog_image_preview, null))

        // The edited attributes are set back on the window so that it takes the full-window size.
        // If window is null, the size is left unchanged.
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        this.window?.attributes = attributes
        this.window?.setWindowAnimations(R.style.pickerview_dialogAnim)

        mImageView = findViewById(R.id.imageView)
        // One drawable serves as the placeholder, the error image and the fallback image.
        Glide.with(getContext())
            .load(path)
            .error(R.drawable.nim_image_download_failed)
            .placeholder(R.drawable.nim_image_download_failed)
            .fallback(R.drawable.nim_image_download_failed)
            .into(mImageView!!)

        findViewById<View>(com.jy.im.R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }


}
