/*
 * Dialog button listener that calls the activity's onBackPressed whichever button was pressed;
 * onClick reads none of the four stored resource ids.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.content.DialogInterface

class BackOnClickListener constructor(
    val titleId: Int,
    val messageId: Int,
    val posButtonLabelId: Int,
    val negButtonLabelId: Int,
    val activity: UniversityDetailActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.onBackPressed()
    }
}
