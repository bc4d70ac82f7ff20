/*
 * Callbacks through which a screen receives the master page data: universities, countries,
 * disciplines, departments, and a second University list through onUSAUnisGet. Each callback
 * delivers a whole list.
 */
package com.example.univerlist_android_new.view.master

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.department.Departments
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University

interface MasterView : BaseView {
    fun onMasterUniversityListGet(list: List<University>)
    fun onMasterCountryListGet(list: List<Country>)
    fun onMasterDisciplineGet(list: List<Discipline>)
    fun onDepartmentGet(list: List<Departments>)
    fun onUSAUnisGet(list: List<University>)
}
