/*
 * Turns a country Caller into one UniverlistApi request and returns that response's results, which
 * may be null. The call method picks the request from the Caller subtype: the popular-country
 * caller sends no arguments, while the full-list caller passes its pageSize on. Any other subtype
 * throws ClassNotFoundException.
 */
package com.example.univerlist_android_new.datasource.sources.network.country

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.country.Country

class CountryNetworkSource(private val api: UniverlistApi) : NetworkDataSource<List<Country>> {

    override suspend fun call(caller: Caller<List<Country>>): List<Country>? {
        return when (caller) {
            is Caller.CountryCaller.PopularCountryCaller -> {
                callPopularCountries()
            }
            is Caller.CountryCaller.CountryListCaller -> {
                callCountries(caller.pageSize)
            }
            else -> throw ClassNotFoundException("No such a " +
                    " Country caller type. Type : ${caller.javaClass}")
        }
    }

    /**
     * No paging argument is sent, so the length of this list is set by the endpoint alone.
     */
    private suspend fun callPopularCountries(): List<Country>? {
        return api.getPopularCountryList().results
    }

    private suspend fun callCountries(pageSize: Int): List<Country>? {
        return api.getCountryAllList(pageSize).results
    }
}
