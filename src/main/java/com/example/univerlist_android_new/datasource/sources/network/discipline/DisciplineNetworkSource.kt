/*
 * Fetches discipline lists over the network by matching the Caller subtype to one of two
 * UniverlistApi requests and returning that response's results, which may be null.
 */
package com.example.univerlist_android_new.datasource.sources.network.discipline

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.Caller.DisciplineCaller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.discipline.Discipline

class DisciplineNetworkSource(private val api: UniverlistApi) : NetworkDataSource<List<Discipline>> {
    override suspend fun call(caller : Caller<List<Discipline>> ) : List<Discipline>? {
        // Dispatch uses the caller's runtime subtype, so a new DisciplineCaller variant needs its
        // own branch here.
        return when (caller) {
            is DisciplineCaller.LandingDiscipline -> {
                callLandingDiscipline()
            }
            is DisciplineCaller.DisciplineByPageSizeCaller -> {
                // pageSize is forwarded unchanged; nothing here checks its range.
                callDisciplinesByPageSize(caller.pageSize)
            }
            else -> {
                // Unmatched callers throw instead of returning null.
                throw ClassNotFoundException("No such a  Discipline caller type. Type : ${caller.javaClass}")
            }
        }
    }
    
    private suspend fun callLandingDiscipline() : List<Discipline>? = api.getDisciplineListHome().results

    private suspend fun callDisciplinesByPageSize(pageSize : Int) : List<Discipline>? = api.getDisciplineList(pageSize).results
}
