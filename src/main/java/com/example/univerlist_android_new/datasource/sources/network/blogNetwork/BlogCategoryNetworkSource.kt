/*
 * Fetches one page of blog categories. call accepts only a BlogCategoryCaller, reads its page
 * number and passes it to the helper, which returns only that response's results.
 */
package com.example.univerlist_android_new.datasource.sources.network.blogNetwork

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.BlogCategory

class BlogCategoryNetworkSource constructor(private val api: UniverlistApi) : NetworkDataSource<List<BlogCategory>> {
    override suspend fun call(caller: Caller<List<BlogCategory>>): List<BlogCategory>? {
        // The is-check smart-casts caller so its page can be read. Any other caller type throws
        // ClassNotFoundException before any request.
        return if (caller is Caller.BlogCaller.BlogCategoryCaller) {
            callBlogCategories(caller.page)
        } else {
            throw ClassNotFoundException("No such a  UniversityCaller caller type. Type : ${caller.javaClass}")
        }
    }

    private suspend fun callBlogCategories(page: Int) = api.getBlogCategories(page).results

}
