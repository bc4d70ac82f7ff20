/*
 * Builds blog and blog-category data sources and routes their results to a BlogView, running every
 * request as a coroutine in the given lifecycle scope. Each request builds a Caller that describes
 * what to fetch and hands it, with a callback, to one of the two sources. The callback forwards
 * the list to a view method. For blog lists, page 1 goes to a first-load method and every other
 * page goes to nextPage. The combined method runs the category request and then the
 * categorized-blog request by joining each returned Job in turn.
 */
package com.example.univerlist_android_new.view.blog

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.blogSource.BlogCategorySource
import com.example.univerlist_android_new.datasource.sources.blogSource.BlogDataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogCategoryConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogWithOwnerConverter
import com.example.univerlist_android_new.datasource.sources.converters.blog.OwnerConverter
import com.example.univerlist_android_new.datasource.sources.local.blogLocal.BlogCategoryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.blogLocal.BlogLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.network.blogNetwork.BlogCategoryNetworkSource
import com.example.univerlist_android_new.datasource.sources.network.blogNetwork.BlogNetworkSource
import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.blog.BlogCategory

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BlogPresenter(
    var blogView: BlogView, var context: Context,
    private val scope: LifecycleCoroutineScope
) : BasePresenter(context) {
    /**
     * The API client is chosen by `language`, which is not declared in this class, so both sources
     * below share the same language setting.
     */
    private val api = UniverlistApplication.getApi(language)
    /**
     * Pairs a network source with a database-backed local source; the converters map between blog,
     * owner and blog-with-owner forms for storage.
     */
    internal val blogSource: DataSource<List<Blog>> =
        BlogDataSource(
            BlogNetworkSource(api),
            BlogLocalSource(
                BlogDatabase.getInstance(context),
                BlogConverter(),
                OwnerConverter(),
                BlogWithOwnerConverter(ConverterFactory.blogConverter, ConverterFactory.ownerConverter)
            )
        )
    /**
     * Uses the same database instance accessor as the blog source, with its own category
     * converter.
     */
    internal val blogCategorySource: DataSource<List<BlogCategory>> =
        BlogCategorySource(
            BlogCategoryNetworkSource(api),
            BlogCategoryLocalSource(
                BlogDatabase.getInstance(context),
                BlogCategoryConverter()
            )
        )

    /**
     * The returned Job lets callers wait for or cancel this request.
     */
    fun getAllBlogs(page: Int): Job = scope.launch {
        val caller = Caller.BlogCaller.AllBLogsCaller(page)
        blogSource.call(caller, object : DataSource.CallBack<List<Blog>> {
            override fun onCallBack(callBackData: List<Blog>) {
                Log.e("BlogCategorySource", "onCallBack: onCallBack onCallBack onCallBack  ")
                // A page number decides the view method: getAllBlogs(1) calls onBlogListGet, while
                // getAllBlogs(3), or a page of 0, calls nextPage.
                if (page == 1)
                    blogView.onBlogListGet(callBackData)
                else
                    blogView.nextPage(callBackData)
            }

        })
    }

    fun getBlogsCategorie(page: Int): Job = scope.launch {
        val caller = Caller.BlogCaller.BlogCategoryCaller(page)
        blogCategorySource.call(caller, object : DataSource.CallBack<List<BlogCategory>> {
            override fun onCallBack(callBackData: List<BlogCategory>) {
                blogView.onBlogCategorieGet(callBackData)
            }
        })
    }

    /**
     * The pks array is passed unchanged into the caller to select which categories' blogs are
     * requested.
     */
    fun getCategorizedBlog(page: Int, pks: IntArray): Job = scope.launch {
        val caller = Caller.BlogCaller.CategorizedBLogsCaller(page, pks)
        blogSource.call(caller, object : DataSource.CallBack<List<Blog>> {
            override fun onCallBack(callBackData: List<Blog>) {
                if (page == 1)
                    blogView.onCategorizedBlogGet(callBackData)
                else
                    blogView.nextPage(callBackData)
            }
        })
    }

    // Loads the categories first, then the blogs of the given categories
    fun getBlogCategoriesAndBlogs(blogPage: Int, categoryPage: Int, categoryPks: IntArray): Job =
        scope.launch {
            // Each helper launches its own coroutine on `scope`, not as a child of this one, so
            // cancelling this Job stops the waiting but not a request already started.
            val getBlogCategorie = getBlogsCategorie(categoryPage)
            getBlogCategorie.join()
            // Launched only after the category Job has completed, which keeps the two requests
            // from running at the same time.
            val getCategorizedBlog = getCategorizedBlog(blogPage, categoryPks)
            getCategorizedBlog.join()
        }


}
