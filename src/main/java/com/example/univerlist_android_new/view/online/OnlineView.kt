/*
 * Defines the callbacks a presenter uses to deliver fetched country, discipline and university
 * lists to its view, on top of the BaseView contract.
 */
package com.example.univerlist_android_new.view.online

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.country.Country
import com.example.univerlist_android_new.model.discipline.Discipline
import com.example.univerlist_android_new.model.university.University

interface OnlineView : BaseView {
    fun onOnlineCountryListGet(list: List<Country>)
    fun onOnlineDisciplineGet(list: List<Discipline>)
    fun onOnlineUniversityListGet(list: List<University>)
}
