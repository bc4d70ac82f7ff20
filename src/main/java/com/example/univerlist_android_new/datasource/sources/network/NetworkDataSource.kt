/*
 * Contract for sources that turn a Caller into fetched data, which may be null.
 */
package com.example.univerlist_android_new.datasource.sources.network

import com.example.univerlist_android_new.datasource.Caller

interface NetworkDataSource<CallData> {
    suspend fun call(caller:Caller<CallData>):CallData?
}
