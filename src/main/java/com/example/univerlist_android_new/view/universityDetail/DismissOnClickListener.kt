/*
 * Dialog button listener whose onClick does nothing; it reads neither its stored resource ids nor
 * the activity.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.content.DialogInterface

class DismissOnClickListener constructor(
    val titleId: Int,
    val messageId: Int,
    val posButtonLabelId: Int,
    val negButtonLabelId: Int,
    val activity: UniversityDetailActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
