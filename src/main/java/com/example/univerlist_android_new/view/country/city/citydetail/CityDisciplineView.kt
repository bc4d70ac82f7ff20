/*
 * Callbacks in call order: onGetDisciplineDetail comes first, and its handler in
 * CityDisciplineUniActivity starts the request that feeds onGetUniversityCityDetail.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University

interface CityDisciplineView {
    fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail)
    fun onGetUniversityCityDetail(list: List<University>)
}
