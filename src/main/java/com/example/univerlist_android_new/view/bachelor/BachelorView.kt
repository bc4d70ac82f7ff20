/*
 * Callback contract for the bachelor screen, on top of BaseView: each method receives one loaded
 * list of universities (general, UK or USA), disciplines, countries or departments.
 */
package com.example.univerlist_android_new.view.bachelor

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University

interface BachelorView: BaseView {
    fun onBachelorUniversityListGet(list: List<University>)
    fun onBachelorDisciplineGet(list: List<Discipline>)
    fun onBachelorUKUniversityListGet(list: List<University>)
    fun onBachelorUSAUniversityListGet(list: List<University>)
    fun onBachelorcountryListGet(list: List<Country>)
    fun onDepartmentGet(list: List<Departments>)
}
