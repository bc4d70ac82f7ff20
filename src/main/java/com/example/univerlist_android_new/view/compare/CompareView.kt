/*
 * Callbacks the compare presenter invokes: search matches, then detail for the first or second
 * compared university, each after its own request succeeds.
 */
package com.example.univerlist_android_new.view.compare

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail

interface CompareView : BaseView {

    fun onGetSearchUniversity(list: List<University>)

    fun onGetFirstUniversity(university: UniversityDetail)

    fun onGetSecondUniversity(university: UniversityDetail)
}
