/*
 * CityListPresenter uses these two callbacks: onGetCityList for the first page of provinces and
 * nextPage for every later page.
 */
package com.example.univerlist_android_new.view.country.city

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.province.Province

interface CityListView : BaseView {
    fun onGetCityList(list: List<Province>)
    fun nextPage(list: List<Province>)
}
