/*
 * Wraps one named shared-preferences store that holds the auth token, the user as JSON, the
 * language and the currency. The stored token decides whether getUser reads anything at all.
 * Sign-out blanks the stored token and Constants.TOKEN together, so isUserAuthenticated turns
 * false and getUser returns null afterwards.
 */
package com.example.univerlist_android_new

import android.content.Context
import android.content.SharedPreferences

import com.example.univerlist_android_new.PreferenceHelper.set
import com.example.univerlist_android_new.model.authentication.User
import com.google.gson.Gson

class UserPreferences (val context: Context) {

    private val prefs = PreferenceHelper.customPrefs(context, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")

    /**
     * Authentication checks that a token is stored and not empty, as sign-out leaves an empty one.
     */
    fun isUserAuthenticated(): Boolean{
        return !prefs.getString(Constants.SharedPreferences.TOKEN, null).isNullOrEmpty()
    }

    fun getToken(): String{
        return prefs.getString(Constants.SharedPreferences.TOKEN, null).checkNullToken()
    }

    fun getUser(): User?{
        var user: User? = null
        // Returns null without reading the user entry whenever the token is missing or empty.
        if (isUserAuthenticated()){
            var userInfo: String? = prefs.getString(Constants.SharedPreferences.USER, null)
            // Deserializes the stored JSON with a new Gson instance on each call.
            user = Gson().fromJson(userInfo, User::class.java)
        }
        return user
    }

    fun getUserLanguageSelection(): String?{
        return prefs?.getString(Constants.SharedPreferences.LANGUAGE, null)
    }

    fun getUserCurrency(): String?{
        return prefs?.getString(Constants.SharedPreferences.CURRENCY, null)
    }

    fun setUserLanguageSelection(lang: String){
        prefs.set(Constants.SharedPreferences.LANGUAGE, lang)
    }

    fun setUserSignOut(){
        prefs.set(Constants.SharedPreferences.USER, null)
        prefs.set(Constants.SharedPreferences.TOKEN, "")
        // Also clears the in-memory token copy, so code reading Constants.TOKEN stops using the
        // old value.
        Constants.TOKEN = ""
    }
}
