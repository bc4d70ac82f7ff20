/*
 * Callbacks a profile-edit screen implements to hear whether the update went through.
 */
package com.example.univerlist_android_new.view.profile

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.authentication.User

interface ProfileEditView : BaseView {
    fun onProfileEditSucceed(user : User)
    fun onProfileEditFailed()
}
