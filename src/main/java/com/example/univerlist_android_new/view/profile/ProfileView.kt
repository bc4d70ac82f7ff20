/*
 * Callback a profile screen implements to receive the loaded favorite universities.
 */
package com.example.univerlist_android_new.view.profile

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.university.FavoriteProfile

interface ProfileView : BaseView {
    fun onFavoriteListGet(list : List<FavoriteProfile>)
}
