/*
 * Backs the blog detail screen: it loads one blog's details and submits an email request.
 * getBlogDetail launches a coroutine in the lifecycle scope and asks a data source that combines a
 * network source with a local database source; the result reaches the view through
 * onBlogDetailtGet. sendBlogEmail calls the API directly, outside the data source, and reports the
 * outcome through onEmailSend or onEmailSendFailed. Both paths share one API client, built for the
 * language that BasePresenter provides.
 */
package com.example.univerlist_android_new.view.blog

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.blogSource.BlogDetailDataSource
import com.example.univerlist_android_new.datasource.sources.converters.blog.BlogDetailConverter
import com.example.univerlist_android_new.datasource.sources.local.blogLocal.BlogDetailLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.BlogDatabase
import com.example.univerlist_android_new.datasource.sources.network.blogNetwork.BlogDetailNetworkSource
import com.example.univerlist_android_new.model.blog.BlogDetail
import com.example.univerlist_android_new.model.emailpool.EmailPoolRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlogDetailPresenter (
        var blogDetailView: BlogDetailView,
        applicationContext: Context,
        private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {

    private val apiInterface: UniverlistApi = UniverlistApplication.getApi(language)

    internal val dataSource: DataSource<BlogDetail> =
        BlogDetailDataSource(
            BlogDetailNetworkSource(apiInterface),
            BlogDetailLocalSource(
                BlogDatabase.getInstance(applicationContext),
                BlogDetailConverter()
            )
        )

    /**
     * The returned Job lets the caller cancel the load; it is also cancelled when the owning
     * lifecycle is destroyed, since it runs in a LifecycleCoroutineScope.
     */
    fun getBlogDetail(pk: Int): Job = scope.launch {
        val caller = Caller.BlogCaller.BlogDetailCaller(
            pk
        )
        dataSource.call(caller, object : DataSource.CallBack<BlogDetail> {
            override fun onCallBack(callBackData: BlogDetail) {
                blogDetailView.onBlogDetailtGet(callBackData)
            }
        })
    }

    fun sendBlogEmail(emailPoolRequest: EmailPoolRequest){
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so the view methods can touch UI.
        apiInterface.emailPool(emailPoolRequest).enqueue(object : Callback<Void>{
            // Retrofit calls onResponse for any HTTP reply, error status codes included, so a
            // refused address is reported as failed too.
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) blogDetailView.onEmailSend()
                else blogDetailView.onEmailSendFailed()
            }
            // Called when no HTTP reply arrives, for example on a network error or when the
            // request cannot be built.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                blogDetailView.onEmailSendFailed()
            }
        })
    }
}
