/*
 * Callbacks for the country discipline screen, which its presenter calls only after a successful
 * response.
 */
package com.example.univerlist_android_new.view.country.countrydetail

import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.university.University

interface CountryDisciplineView {
    fun onGetDisciplineDetail(disciplineDetail: DisciplineDetail)
    fun onGetUniversityCityDetail(list:List<University>)

}
