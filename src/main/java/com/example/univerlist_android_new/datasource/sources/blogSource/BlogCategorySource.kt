/*
 * Serves blog categories by refreshing the local cache from the network and then answering from
 * the cache, on the main dispatcher. Both sources are shared state: the network result is written
 * through saveInCache before getData reads it back. When the network fails, the callback gets the
 * earlier cache contents unchanged.
 */
package com.example.univerlist_android_new.datasource.sources.blogSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.BlogCategory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogCategorySource(
    private val networkSource: NetworkDataSource<List<BlogCategory>>,
    private val localSource: LocalDataSource<List<BlogCategory>>
) : DataSource<List<BlogCategory>> {
    private val TAG = "BlogCategorySource"

    /**
     * Only BlogCategoryCaller is accepted; any other caller throws ClassNotFoundException before any
     * source is used.
     */
    override suspend fun call(
        caller: Caller<List<BlogCategory>>,
        callBack: DataSource.CallBack<List<BlogCategory>>
    ) {
        // Any instance of BlogCategoryCaller passes this is check; callers of other types never
        // reach either source.
        if (caller !is Caller.BlogCaller.BlogCategoryCaller) throw ClassNotFoundException(
            "No such a  BlogCategory caller type. Type : ${caller::class.java}"
        )
        callBlogCategories(caller, callBack)
    }

    // Refreshes the cache from the network when possible, then always answers from the cache.
    private suspend fun callBlogCategories(
        caller: Caller<List<BlogCategory>>,
        callBack: DataSource.CallBack<List<BlogCategory>>
    ) {
        // The callback inside this block runs on the main thread.
        withContext(Dispatchers.Main) {
            val networkCategories = tryCallingResultFromNetwork(caller)
            // This must run before the read below. On a first launch with a working network,
            // saving first makes the callback get the fresh list; reading first would hand back
            // the still-empty cache.
            updateCacheWithNetworkResult(networkCategories, caller)
            // The callback always gets the cached list, never the network list directly.
            val cachedCategories = localSource.getData(caller)
            callBack.onCallBack(cachedCategories)
        }
    }

    private suspend fun tryCallingResultFromNetwork(caller: Caller<List<BlogCategory>>): List<BlogCategory>? {
        return try {
            networkSource.call(caller)
        } catch (e: Exception) {
            Log.e(TAG, "error:  $e")
            null
        }
    }

    private suspend fun updateCacheWithNetworkResult(
        networkCategories: List<BlogCategory>?,
        caller: Caller<List<BlogCategory>>
    ) {
        // A null result means the network call failed, so the existing cache is kept unchanged.
        networkCategories ?: return
        // The list is stored under the same caller that getData is later given.
        localSource.saveInCache(networkCategories, caller)
    }
}
