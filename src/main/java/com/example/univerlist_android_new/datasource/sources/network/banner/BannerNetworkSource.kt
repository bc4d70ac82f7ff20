/*
 * Fetches the banner list from UniverlistApi. call compares the caller by equality with
 * BannerCaller and only on a match runs the private request helper, so any other caller throws
 * before a request is made.
 */
package com.example.univerlist_android_new.datasource.sources.network.banner

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.model.Banner

class BannerNetworkSource constructor(private val univerlistApi: UniverlistApi): NetworkDataSource<List<Banner>> {
    override suspend fun call(caller: Caller<List<Banner>>): List<Banner>? {
        return if (caller == Caller.BannerCaller) {
            callBannerList()
        } else {
            throw ClassNotFoundException("No such a  BannerCaller caller type. Type : ${caller.javaClass}")
        }
    }


    private suspend fun callBannerList(): List<Banner>? {
        // The safe call makes a null response give back a null list instead of throwing.
        return univerlistApi.getBanners(100)?.results
    }
}
