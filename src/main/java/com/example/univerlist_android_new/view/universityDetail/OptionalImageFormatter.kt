/*
 * Gives the image viewer the image string of each optional image item; a null item throws through
 * the !! dereference.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.model.universitydetail.OptionalImagesItem
import com.stfalcon.frescoimageviewer.ImageViewer

object OptionalImageFormatter: ImageViewer.Formatter<OptionalImagesItem> {
    override fun format(resource: OptionalImagesItem?): String? {
        return resource!!.image
    }

}
