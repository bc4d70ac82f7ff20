/*
 * Serves discipline lists the same way the department source does: try the network, cache any
 * non-null result under the caller, then answer the callback from the cache. Only two discipline
 * caller kinds are accepted, and any other caller throws ClassNotFoundException before any fetch,
 * so the callback is never invoked. Network exceptions are logged and turned into null, so a
 * failed fetch still answers with the cached list.
 */
package com.example.univerlist_android_new.datasource.sources.disciplineSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.discipline.Discipline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisciplineDataSource(
    private val networkSource: NetworkDataSource<List<Discipline>>,
    private val localSource: LocalDataSource<List<Discipline>>
) : DataSource<List<Discipline>> {
    private val TAG = "DisciplineDataSource"


    override suspend fun call(caller: Caller<List<Discipline>>, callBack: DataSource.CallBack<List<Discipline>>) {
        when {
            // Both accepted kinds take one path, and the caller object is passed on as-is to both
            // sources.
            caller is Caller.DisciplineCaller.LandingDiscipline || caller is Caller.DisciplineCaller.DisciplineByPageSizeCaller ->
                callDisciplines(
                    caller,
                    callBack
                )
            else -> throw ClassNotFoundException(
                "No such a  Department caller type. Type : ${caller::class.java}"
            )
        }
    }

    // Refreshes the cache from the network when possible, then always answers from the cache.
    private suspend fun callDisciplines(
        caller: Caller<List<Discipline>>,
        callBack: DataSource.CallBack<List<Discipline>>
    ) {
        withContext(Dispatchers.Main) {
            val networkResult = tryCallingResultFromNetwork(caller)
            // Runs before the cache read so that a successful fetch is what reaches the callback.
            updateCacheWithNetworkResult(networkResult, caller)
            val disciplinesFromCache = getDisciplinesFromCache(caller)

            callBack.onCallBack(disciplinesFromCache)
        }
    }

    private suspend fun tryCallingResultFromNetwork(caller: Caller<List<Discipline>>): List<Discipline>? {
        return try {
            networkSource.call(caller)
        } catch (e: Exception) {
            // The failure is only logged, and returning null tells the next step to skip the cache
            // write.
            Log.e(TAG, "error:  $e")
            null
        }
    }

    private suspend fun updateCacheWithNetworkResult(
        resultFromNetwork: List<Discipline>?,
        caller: Caller<List<Discipline>>
    ) {
        resultFromNetwork ?: return
        localSource.saveInCache(resultFromNetwork, caller)
    }

    private suspend fun getDisciplinesFromCache(
        caller: Caller<List<Discipline>>
    ): List<Discipline> {
        return localSource.getData(caller)
    }

}
