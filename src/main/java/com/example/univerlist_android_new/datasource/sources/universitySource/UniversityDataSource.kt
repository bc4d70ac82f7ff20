/*
 * Serves university lists by trying the network source first, saving any successful result into
 * the local cache, then reading that caller's cache entry and passing it to the callback. Callers
 * always receive the cached form, so a failed network call still returns whatever was cached
 * earlier for the same caller.
 */
package com.example.univerlist_android_new.datasource.sources.universitySource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.university.University

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UniversityDataSource(
    private val networkSource: NetworkDataSource<List<University>>,
    private val localSource: LocalDataSource<List<University>>
) : DataSource<List<University>> {
    private val TAG = "UniversityDataSource"


    override suspend fun call(
        caller: Caller<List<University>>,
        callBack: DataSource.CallBack<List<University>>
    ) {
        // Seven university caller kinds share one path; any other caller type throws instead of
        // invoking the callback.
        when (caller) {
            is Caller.UniversityCaller.PopularUniversityCaller,
            is Caller.UniversityCaller.UniversityByCountryCaller,
            is Caller.UniversityCaller.UniversityByCityCaller,
            is Caller.UniversityCaller.AllUniversitiesCaller,
            is Caller.UniversityCaller.BachelorUniversityByCountryCaller,
            is Caller.UniversityCaller.MasterUniversityByCountryCaller,
            is Caller.UniversityCaller.UniversityByDegreeCaller -> {
                callUniversityList(caller, callBack)
            }
            else -> {
                throw(ClassNotFoundException("No such a  UniversityCaller caller type. Type : ${caller::class.java}"))
            }
        }
    }

    private suspend fun callUniversityList(
        universityCaller: Caller<List<University>>,
        callBack: DataSource.CallBack<List<University>>
    ){
        // Fetch, cache write and cache read run in order inside one Main-dispatcher block, so the
        // callback sees the updated cache.
        withContext(Dispatchers.Main) {
            val universities = tryCallingUniversitiesFromNetwork(universityCaller)
            updateCacheWithNetworkResult(universities, universityCaller)
            // Reading back from the cache, rather than using the network list, gives the same
            // result shape whether or not the network succeeded.
            val dataFromCache = getUniversitiesFromCache(universityCaller)
            callBack.onCallBack(dataFromCache)
        }
    }

    private suspend fun updateCacheWithNetworkResult(universities: List<University>?, universityCaller: Caller<List<University>>) {
        // A null list, meaning the network call failed, leaves the existing cache entry untouched.
        universities?.let {
            localSource.saveInCache(it, universityCaller)
        }
    }

    private suspend fun getUniversitiesFromCache(universityCaller: Caller<List<University>>) : List<University>{
        return localSource.getData(universityCaller)
    }

    private suspend fun tryCallingUniversitiesFromNetwork(caller: Caller<List<University>>): List<University>? {
        try {
            return networkSource.call(caller)
        }
        catch (e: Exception) {
            Log.e(TAG,"error:  $e")
        }
        return null
    }


}
