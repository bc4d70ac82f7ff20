package com.example.univerlist_android_new.datasource.sources.blogSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.BlogDetail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogDetailDataSource(
    private val networkSource: NetworkDataSource<BlogDetail>,
    private val localSource: LocalDataSource<BlogDetail>
) : DataSource<BlogDetail> {
    private val TAG = "BlogDetailDataSource"

    override suspend fun call(
        caller: Caller<BlogDetail>,
        callBack: DataSource.CallBack<BlogDetail>
    ) {
        // Any other caller type fails before the network is touched.
        if (caller !is Caller.BlogCaller.BlogDetailCaller) throw ClassNotFoundException(
            "No such a  BlogDetail caller type. Type : ${caller::class.java}"
        )
        callBlogDetail(caller, callBack)
    }

    // Refreshes the cache from the network, then hands the cached value to the callback.
    suspend fun callBlogDetail(
        caller: Caller.BlogCaller.BlogDetailCaller,
        callBack: DataSource.CallBack<BlogDetail>
    ): Unit = withContext(Dispatchers.Main) {
        // A network failure gives null, so the cache is left as it was and the callback still
        // receives the older cached entry, or an empty BlogDetail if none was ever saved.
        // Everything here, including the callback, runs on the main dispatcher.
        tryCallingResultFromNetwork(caller).apply {
            updateCacheWithNetworkResult(this, caller)
        }.also { callBack.onCallBack(getBlogDetailsFromCache(caller)) }

    }

    suspend fun tryCallingResultFromNetwork(caller: Caller<BlogDetail>): BlogDetail? {
        return try {
            // Any network exception ends up as a logged null.
            networkSource.call(caller)
        } catch (e: Exception) {
            Log.e(TAG, "error:  $e")
            null
        }
    }

    suspend fun updateCacheWithNetworkResult(
        blogDetail: BlogDetail?,
        caller: Caller.BlogCaller.BlogDetailCaller
    ): Unit? {
        // Returns null rather than Unit when nothing was saved.
        if (blogDetail == null) return null
        localSource.saveInCache(blogDetail, caller)
        return Unit
    }

    suspend fun getBlogDetailsFromCache(caller: Caller.BlogCaller.BlogDetailCaller): BlogDetail {
        return localSource.getData(caller)
    }

}
