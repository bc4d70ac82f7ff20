/*
 * Extends BaseView with two callbacks, each handing the implementer a list of University objects.
 */
package com.example.univerlist_android_new.view.list

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.university.University

interface UniversityView : BaseView {
    fun onUniversityListGet(list: List<University>)
    fun nextPage(list: List<University>)
}
