/*
 * Loads the user's favorite list and passes it to a ProfileView. The request is enqueued with a
 * UniverlistCallback bound to the same view. Only the success case is overridden here, so other
 * outcomes go to that callback's own handling.
 */
package com.example.univerlist_android_new.view.profile

import android.content.Context
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.university.FavoriteProfile
import com.example.univerlist_android_new.presenter.UniverlistCallback

class ProfilePresenter(var mProfileView: ProfileView, applicationContext: Context) : BasePresenter(applicationContext){
    private val apiInterface : UniverlistApi = UniverlistApplication(language).client.create(
        UniverlistApi::class.java)

    fun getFavoriteList() {
        apiInterface.getUserFavorite().enqueue(object : UniverlistCallback<List<FavoriteProfile>>(mProfileView){
            override fun onSuccess(value: ApiResponse<List<FavoriteProfile>>) {
                // The list inside the response wrapper's results is what the view receives.
                mProfileView.onFavoriteListGet(value.results!!)
            }
        })
    }
}
