/*
 * Callbacks through which the presenter delivers results to the screen. There is one per loaded
 * dataset, plus success and failure pairs for question and lead sends; error messages arrive
 * through showErrorMessage, inherited from BaseView.
 */
package com.example.univerlist_android_new.view.universityDetail

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.department.DepartmentList
import com.example.univerlist_android_new.model.question.Question
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

interface UniversityDetailView : BaseView {
    fun onUniversityDetailGet(universityDetail: UniversityDetail)

    fun onUniversityBlogGet(blogList: List<Blog>)

    fun onDepatmentGet(departmentList: List<DepartmentList>)

    fun onQuestionGet(questionList: List<Question>)

    fun onCommentSendSuccess()

    fun onCommentSendFailed()

    fun onLeadSendFailed()

    fun onLeadSendSuccess()

}
