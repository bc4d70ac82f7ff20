/*
 * Serves blog lists by first asking the network source, storing any network result in the local
 * cache, and then answering from the cache. call checks the caller kind and hands off to
 * callBlogs, which runs these steps in a fixed order on the main dispatcher, so the callback still
 * gets cached data when the network call fails.
 */
package com.example.univerlist_android_new.datasource.sources.blogSource

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.Blog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlogDataSource(
    private val networkSource : NetworkDataSource<List<Blog>>,
    private val localSource: LocalDataSource<List<Blog>>,
) : DataSource<List<Blog>> {

    /**
     * Only the three blog caller kinds pass this check; any other caller throws before any network
     * or cache work starts.
     */
    override suspend fun call(caller: Caller<List<Blog>>, callBack: DataSource.CallBack<List<Blog>>) {
        // check caller casting
        if (
            caller !is Caller.BlogCaller.AllBLogsCaller &&
            caller !is Caller.BlogCaller.CategorizedBLogsCaller &&
            caller !is Caller.BlogCaller.PopularBlogs

        ) {throw ClassNotFoundException("No such a  Blog call type. Type : ${caller::class.java}") }
        callBlogs(caller,callBack)
    }


    suspend fun callBlogs(caller: Caller<List<Blog>>, callBack: DataSource.CallBack<List<Blog>>) {
        withContext(Dispatchers.Main) {
            // call fr network source
            val networkBlogs = tryCallingResultFromNetwork(caller)
            // update chache with network result
            updateCacheWithNetworkResult(networkBlogs, caller)
            // get blogs from cache
            val cachedBlogs = getBlogsFromCache(caller)
            // call on call back
            callBack.onCallBack(cachedBlogs)
        }
    }

    suspend fun tryCallingResultFromNetwork(caller: Caller<List<Blog>>): List<Blog>? {
        var res: List<Blog>? = null
        try {
            res = networkSource.call(caller)

        } catch (e: Exception) {
            // Any network exception is logged and swallowed, leaving res null so the cache update
            // is skipped.
            Log.e(TAG, "error:  $e", )

        }
        return res
    }

    suspend fun updateCacheWithNetworkResult(networkBlogs: List<Blog>?, caller: Caller<List<Blog>>) {
        // A null result means the network call failed, so the existing cache is kept untouched.
        if (networkBlogs == null) return
        localSource.saveInCache(networkBlogs,caller)
    }

    suspend fun getBlogsFromCache(caller: Caller<List<Blog>>): List<Blog> {
       // If the network failed, this returns whatever was cached earlier for this caller.
       return localSource.getData(caller)
    }



    private val TAG = "BlogDataSource"
}
