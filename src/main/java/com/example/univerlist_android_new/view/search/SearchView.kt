/*
 * Callbacks a search screen implements to receive discipline and country lists, university results
 * through onUniversitySearchGet, and further university results through nextPage.
 */
package com.example.univerlist_android_new.view.search

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.UniversityShort

interface SearchView : BaseView {
    fun onSeachDisciplineGet(disciplineList: List<Discipline>)
    fun onUniversitySearchGet(list: List<UniversityShort>)
    fun onGetCountryList(countrySearch: List<Country>)
    fun nextPage(universitySearch: List<UniversityShort>)
}
