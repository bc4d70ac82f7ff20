/*
 * Opens the activity's shared question dialog and points its send button at a new
 * SendQuestionClickListener carrying this listener's pk.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.View

internal class AskQuestionsClickListener  constructor(
    internal val activity: UniversityDetailActivity,
    internal val pk: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.dialog.show()

        activity.dialogSendButton.setOnClickListener(SendQuestionClickListener(this))
    }
}
