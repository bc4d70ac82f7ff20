/*
 * Adapts a Kotlin callback to DialogInterface.OnClickListener for a dialog's negative button; of
 * its six constructor values, onClick uses only the negative callback.
 */
package com.example.univerlist_android_new

import android.content.DialogInterface

class NegativeClickListener(val titleId: Int, val messageId: Int, val posButtonLabelId: Int,
                            val onPosButtonClickListener: (DialogInterface) -> Unit, val negButtonLabelId: Int,
                            val onNegButtonClickListener: (DialogInterface) -> Unit): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        onNegButtonClickListener.invoke(dialog)
    }
}
