/*
 * Serves department lists by pairing a network source with a local cache. For an accepted caller
 * it first tries the network, logging and discarding any exception, and saves a non-null network
 * result into the cache for that caller. It then reads the cache for the same caller and passes
 * that list to the callback. The cache read happens whether or not the network step succeeded, so
 * a failed fetch still yields whatever the cache holds. The three steps run strictly in order
 * inside one main-dispatcher context.
 */
package com.example.univerlist_android_new.datasource.sources.departmentSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.department.Departments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DepartmentDataSource(
    private val networkSource: NetworkDataSource<List<Departments>>,
    private val localDataSource: LocalDataSource<List<Departments>>
) : DataSource<List<Departments>> {
    private val TAG = "DepartmentDataSource"


    /**
     * Only these five department caller kinds are routed. Any other caller throws
     * ClassNotFoundException and the callback is never invoked.
     */
    override suspend fun call(caller: Caller<List<Departments>>, callBack: DataSource.CallBack<List<Departments>>) {
        when {
            caller is Caller.DepartmentCaller.LandingDepartmentCaller ||
                    caller is Caller.DepartmentCaller.DepartmentByPageCaller ||

                    caller is Caller.DepartmentCaller.DepartmentByPageAndDisciplineNameCaller ||
                    caller is Caller.DepartmentCaller.LandingBachelorDepartmentCaller ||
                    caller is Caller.DepartmentCaller.LandingMasterDepartmentCaller ->
                callDepartments(caller, callBack)
            else -> throw ClassNotFoundException(
                "No such a  Department caller type. Type : ${caller::class.java}"
            )
        }
    }

    // Refreshes the cache from the network when possible, then always answers from the cache.
    private suspend fun callDepartments(
        caller: Caller<List<Departments>>,
        callBack: DataSource.CallBack<List<Departments>>
    ) {
        // Fetch, cache write, cache read and the callback all run one after another in the
        // main-dispatcher context, and call does not return until the callback has finished.
        withContext(Dispatchers.Main) {
            val resultFromNetwork =
                tryCallingResultFromNetwork(caller)
            // Writing before reading is what lets the callback see a fresh network result rather
            // than the previous cache contents.
            updateCacheWithNetworkResult(resultFromNetwork, caller)
            val departmentsFromCache = getDepartmentsFromCache(caller)
            callBack.onCallBack(departmentsFromCache)
        }
    }

    private suspend fun getDepartmentsFromCache(caller: Caller<List<Departments>>): List<Departments> {
        return localDataSource.getData(caller)
    }

    private suspend fun updateCacheWithNetworkResult(
        resultFromNetwork: List<Departments>?,
        caller: Caller<List<Departments>>
    ) {
        // Null means the network call failed, so the existing cache is left untouched.
        resultFromNetwork ?: return
        localDataSource.saveInCache(resultFromNetwork, caller)
    }

    private suspend fun tryCallingResultFromNetwork(caller: Caller<List<Departments>>): List<Departments>? {
        return try {
            networkSource.call(caller)
        } catch (e: Exception) {
            Log.e(TAG, "error:  $e")
            null
        }
    }

}
