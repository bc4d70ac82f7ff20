/*
 * Send button handler for the question dialog. An empty message hides the dialog and shows a
 * toast. Otherwise the text becomes a QuestionRequest that the presenter sends, and the presenter
 * reports the outcome back to the activity.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.view.View
import android.widget.Toast

import com.example.univerlist_android_new.R
import com.example.univerlist_android_new.model.question.QuestionRequest

internal class SendQuestionClickListener  constructor(private val listener: AskQuestionsClickListener) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // isNullOrEmpty treats only zero-length text as empty, so a message of spaces alone is
        // still sent.
        if (listener.activity.dialogMessage.text.isNullOrEmpty()) {
            listener.activity.dialog.hide()
            Toast.makeText(listener.activity, listener.activity.resources
                    .getString(R.string.FsCannotBeEmpty),
                Toast.LENGTH_LONG).show()
        } else {
            // The question is posted under activity.university_id, with the listener's pk sent as
            // target_uni.
            val questionRequest =
                QuestionRequest(name = listener.activity.dialogMessage.text.toString(),id = listener.pk)
            listener.activity.presenter.sendUniversityQuestion(questionRequest,listener.activity.university_id)
        }
    }
}
