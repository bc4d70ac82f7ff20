/*
 * Login outcome callbacks used by AuthenticationPresenter, alongside the dialog and error methods
 * from BaseView.
 */
package com.example.univerlist_android_new.view.login

import com.example.univerlist_android_new.base.BaseView

interface AuthenticationView: BaseView {
    fun onAuthenticationSuccessful()
    fun onAuthenticationFail()
}
