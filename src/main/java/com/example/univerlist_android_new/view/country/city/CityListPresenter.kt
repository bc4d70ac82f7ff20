/*
 * Fetches one page of provinces for a country id and passes it to CityListView: page 1 goes to
 * onGetCityList, and any later page goes to nextPage. Each successful response also recomputes the
 * shared Constants.PROVINCE_TOTAL_PAGES, so any reader sees the count from the latest response.
 */
package com.example.univerlist_android_new.view.country.city

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.province.Province
import com.example.univerlist_android_new.presenter.UniverlistCallback

class CityListPresenter(
    val cityListView: CityListView,
    applicationContext: Context
) : BasePresenter(applicationContext) {

    private val apiInterface: UniverlistApi =
        UniverlistApplication(language).client.create(UniverlistApi::class.java)

    fun getCityList(pk: Int, page: Int) {

        apiInterface.getCountryProvinceList(pk,page).enqueue(object : UniverlistCallback<List<Province>>(cityListView){
            override fun onSuccess(value: ApiResponse<List<Province>>) {
                println("COUNTTTTT"+value.count)
                // Rounds count up to whole pages of 8. A count of 17 gives 2 + 1 = 3 pages, and 16
                // gives exactly 2. A null count throws here.
                Constants.PROVINCE_TOTAL_PAGES = if (value.count!!.toInt() % 8 == 0) {
                     value.count!!.toInt() / 8
                } else {
                    (value.count!!.toInt() / 8) + 1
                }
                // Any page number other than 1 is treated as a continuation.
                if (page==1){
                    cityListView.onGetCityList(value.results!!)
                }else{
                    cityListView.nextPage(value.results!!)
                }

            }
        })
    }
}
