/*
 * Registration outcome callbacks for RegistrationPresenter. onError receives the Errors from a
 * response whose status is not "success".
 */
package com.example.univerlist_android_new.view.login

import com.example.univerlist_android_new.base.BaseView
import com.example.univerlist_android_new.model.register.Errors

interface RegistrationView: BaseView {
    fun onRegistrationSuccessful()
    fun onError(errors: Errors)
}
