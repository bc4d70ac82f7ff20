/*
 * Contract for a local cache: saveInCache stores data for a Caller, and getData reads it back.
 */
package com.example.univerlist_android_new.datasource.sources.local

import com.example.univerlist_android_new.datasource.Caller

interface LocalDataSource<CallData> {
    suspend fun saveInCache(data: CallData, caller: Caller<CallData>)
    suspend fun getData(caller: Caller<CallData>): CallData
}
