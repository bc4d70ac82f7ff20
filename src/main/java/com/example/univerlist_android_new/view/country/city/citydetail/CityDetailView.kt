/*
 * Declares three separate callbacks that deliver a list of University, a list of DisciplineDetail
 * and one Province to an implementing screen. Nothing here fixes the order in which they arrive.
 */
package com.example.univerlist_android_new.view.country.city.citydetail

import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University

interface CityDetailView {
    fun onGetUniversityCityDetail(list: List<University>)
    fun onGetDisciplineCityDetail(list: List<DisciplineDetail>)
    fun onGetCityDetail(province: Province)
}
