package com.example.univerlist_android_new.datasource.sources.network.blogNetwork

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.blog.Blog

class BlogNetworkSource constructor(private val api: UniverlistApi):NetworkDataSource<List<Blog>> {
    override suspend fun call(caller: Caller<List<Blog>>): List<Blog>? {
        // Any other caller, including other BlogCaller variants such as detail or category
        // callers, falls to else and throws.
        return when (caller) {
            is Caller.BlogCaller.AllBLogsCaller ->  {
                callAllBlogs(caller.page)
            }
            is Caller.BlogCaller.CategorizedBLogsCaller ->{
                callCategorizedBlogs(caller.page, caller.categoryPks)
            }
            is Caller.BlogCaller.PopularBlogs->{
                // Takes no page, so popular blogs always come from a single request.
                callPopularBlogs()
            }
            else -> throw ClassNotFoundException("No such a  BlogCaller  type. Type : ${caller.javaClass}")
        }
    }
    /**
     * Each helper returns one response's results, and paging is left to whoever passes page; the
     * categorized call (the Blog tab's) also keeps its page count, at the server's 10 blogs a page.
     */
    private suspend fun callAllBlogs(page: Int) = api.getAllBlogs(page).results
    private suspend fun callCategorizedBlogs(page: Int, pks: IntArray) = api.getCategorizedBlogs(page, pks)
        .also { Constants.BLOG_TOTAL_PAGES = ((it.count ?: 0) + 9) / 10 }.results
    private suspend fun callPopularBlogs() = api.getPopularBlogsList().results
}
