/*
 * Callbacks the presenter uses to deliver search results, question-send success or an error code.
 * Dialog and error-message calls come from BaseView.
 */
package com.example.univerlist_android_new.view.universityDetail.AskQuestion

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.university.UniversityShort

interface QuestionView: BaseView {

    fun onSearchResultGet(list:List<UniversityShort>)
    fun onSuccessfulQuestionSend()

    fun onUnsuccessfulQuestionSend(code:Int)

}
