/*
 * Callbacks through which CountryDetailPresenter delivers each of its four fetched results to the
 * screen; each is called only after a successful request, with the results list already unwrapped
 * from the API response.
 */
package com.example.univerlist_android_new.view.country.countrydetail

import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.DisciplineDetail
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.model.university.University

interface CountryDetailView {
    fun onGetCountryDetail(country: Country)
    fun onGetUniversityCountryDetail(list:List<University>)
    fun onGetDisciplineCountryDetail(list:List<DisciplineDetail>)
    fun onGetProvinceCountryDetail(list:List<Province>)
}
