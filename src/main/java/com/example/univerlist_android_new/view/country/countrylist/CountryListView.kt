/*
 * Adds to BaseView the single callback through which the presenter delivers the loaded countries.
 */
package com.example.univerlist_android_new.view.country.countrylist

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.country.Country

interface CountryListView: BaseView {
    fun onGetCountryList(list: List<Country>)
}
