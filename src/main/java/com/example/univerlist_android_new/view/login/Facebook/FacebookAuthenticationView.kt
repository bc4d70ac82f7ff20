package com.example.univerlist_android_new.view.login.Facebook

import com.example.univerlist_android_new.view.login.AuthenticationView

/**
 * This interface holds the methods for Facebook to easily work view and presenter together.
 */
interface FacebookAuthenticationView : AuthenticationView {

    /**
     * This method calls when presenter get code from server.
     * @param code it holds the code received from server
     */
    fun onCodeGet(code: String)

}
