/*
 * Checks that the caller is BannerCaller, fetches banners from the network, and hands the list to
 * the callback on the main dispatcher. Nothing is stored between calls.
 */
package com.example.univerlist_android_new.datasource.sources.bannerSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.model.Banner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Banners have no local cache: the callback gets the network list as it is, or an empty list when
 * the request fails.
 */
class BannerDataSource(
    private val networkSource: NetworkDataSource<List<Banner>>
) : DataSource<List<Banner>> {
    private val TAG = "BannerDataSource"

    override suspend fun call(caller: Caller<List<Banner>>, callBack: DataSource.CallBack<List<Banner>>) {
        // This is an equality test, so only that one value passes; any other caller throws before
        // the network is touched.
        if (caller != Caller.BannerCaller) throw ClassNotFoundException(
            "No such a  Banner caller type. Type : ${caller::class.java}"
        )
        // The callback runs on the main thread, so it can update views directly.
        withContext(Dispatchers.Main) {
            val banners = tryCallingResultFromNetwork(caller)
            callBack.onCallBack(banners ?: emptyList())
        }
    }

    private suspend fun tryCallingResultFromNetwork(caller: Caller<List<Banner>>): List<Banner>? {
        return try {
            networkSource.call(caller)
        } catch (e: Exception) {
            Log.e(TAG, "error:  $e")
            null
        }
    }
}
