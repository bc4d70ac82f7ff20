/*
 * Callbacks through which the presenter hands back a discipline's detail and the list of
 * universities linked to it.
 */
package com.example.univerlist_android_new.view.discipline

import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University

interface DisciplineDetailView {
    fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail)
    fun onGetUniversityDisciplineDetail(list: List<University>)
}
