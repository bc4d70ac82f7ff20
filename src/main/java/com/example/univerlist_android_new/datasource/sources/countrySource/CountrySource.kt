/*
 * Serves country lists network-first but always answers from the local cache. Any successful
 * network result is saved to the cache before the cache is read. A network failure is logged and
 * swallowed, so callers still get whatever the cache holds. Popular-country and country-list
 * callers share the same path.
 */
package com.example.univerlist_android_new.datasource.sources.countrySource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.country.Country

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountrySource(
    private val networkSource: NetworkDataSource<List<Country>>,
    private val localSource: LocalDataSource<List<Country>>
) : DataSource<List<Country>> {
    private val TAG = "CountrySource"
    /**
     * Only the two CountryCaller subtypes are accepted. Any other caller throws
     * ClassNotFoundException before any network or cache work starts.
     */
    override suspend fun call(caller: Caller<List<Country>>, callBack: DataSource.CallBack<List<Country>>) {
        when (caller) {
            is Caller.CountryCaller.PopularCountryCaller -> {
                callCountry(caller, callBack)
            }
            is Caller.CountryCaller.CountryListCaller -> {
                callCountry(caller, callBack)
            }
            else -> throw ClassNotFoundException("No such a  BlogDetail caller type. " +
                                                 "Type : ${caller::class.java}")
        }
    }


    private suspend fun callCountry(
        caller: Caller<List<Country>>,
        callBack: DataSource.CallBack<List<Country>>
    ) {
        // The steps must stay in this order, fetch then save then read, so that the cache read
        // sees fresh network data. The callback runs on the Main dispatcher.
        withContext(Dispatchers.Main) {
            val networkResult = tryCallingResultFromNetwork(caller)
            updateCacheWithNetworkResult(networkResult, caller)
            val result = getCountriesFromCache(caller)
            callBack.onCallBack(result)
        }
    }

    private suspend fun tryCallingResultFromNetwork(
        caller: Caller<List<Country>>
    ): List<Country>? {
        var networkResult: List<Country>? = null
        // Any Exception is caught and the method returns null, which marks the network call as
        // failed for updateCacheWithNetworkResult.
        try {
            networkResult = networkSource.call(caller)
        } catch (e: Exception) {
            Log.e(TAG, "error:  $e")
        }
        return networkResult
    }

    private suspend fun updateCacheWithNetworkResult(
        networkResult: List<Country>?,
        caller: Caller<List<Country>>
    ) {
        // On failure the cache is left untouched, so earlier cached countries are still served.
        if (networkResult == null) {
            return
        }
        localSource.saveInCache(networkResult, caller)
    }

    private suspend fun getCountriesFromCache(
        caller: Caller<List<Country>>
    ): List<Country> {
        // The result always comes from localSource, even when the network succeeded.
        return localSource.getData(caller)
    }

}
