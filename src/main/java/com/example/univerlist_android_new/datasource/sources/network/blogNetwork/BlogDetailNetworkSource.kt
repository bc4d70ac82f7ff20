/*
 * Fetches one blog's detail by pk. call accepts only a BlogDetailCaller and passes its pk to the
 * API, returning the whole response object rather than a results list.
 */
package com.example.univerlist_android_new.datasource.sources.network.blogNetwork

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.BlogDetail

class BlogDetailNetworkSource constructor(private val api: UniverlistApi) : NetworkDataSource<BlogDetail> {
    /**
     * The override narrows the interface's nullable CallData? to a non-null BlogDetail.
     */
    override suspend fun call(caller: Caller<BlogDetail>): BlogDetail {
        return if (caller is Caller.BlogCaller.BlogDetailCaller) {
            callBlogDetail(caller.pk)
        } else {
            throw ClassNotFoundException("No such a  UniversityCaller caller type. Type : ${caller.javaClass}")
        }
    }
    private suspend fun callBlogDetail(pk: Int) = api.getBlogDetail(pk)
}
