/*
 * Wraps a named SharedPreferences store that holds the auth token, a JSON-serialized user and the
 * chosen language. getUser reads the user only after the token check passes, and sign-out clears
 * the stored user and blanks the token both in storage and in Constants.TOKEN.
 */
package com.example.univerlist_android_new.helpers

import android.content.Context
import android.content.SharedPreferences

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.PreferenceHelper
import com.example.univerlist_android_new.checkNullToken
import com.example.univerlist_android_new.model.authentication.User
import com.google.gson.Gson

class UserPreferences(val context: Context) {

    private val prefs: SharedPreferences =
        PreferenceHelper.customPrefs(context, "UNIVERLIST_APPLICATON_SHAREDPREFERENCES")


    /**
     * Checks that a token is stored and not empty, as sign-out leaves an empty one.
     */
    fun isUserAuthenticated(): Boolean {
        val token = prefs.getString(Constants.SharedPreferences.TOKEN, null)
        return !token.isNullOrEmpty()
    }

    fun getToken(): String {
        val token = prefs.getString(Constants.SharedPreferences.TOKEN, null)
        return token.checkNullToken()
    }

    fun getUser(): User? {
        var user: User? = null
        // A leftover user entry is ignored once the token is empty, so getUser returns null.
        if (isUserAuthenticated()) {
            val userString = prefs.getString(Constants.SharedPreferences.USER, null)
            // A missing entry gives a null string, which Gson maps to a null User.
            user = Gson().fromJson(userString, User::class.java)
        }
        return user
    }

    fun getUserLanguageSelection(): String? {
        return prefs.getString(Constants.SharedPreferences.LANGUAGE, null)
    }

    fun setUserLanguageSelection(lang: String) {
        PreferenceHelper.set(
            prefs,
            Constants.SharedPreferences.LANGUAGE,
            lang
        )
    }


    fun setUserSignOut() {
        PreferenceHelper.set(
            prefs,
            Constants.SharedPreferences.USER,
            null
        )
        PreferenceHelper.set(
            prefs,
            Constants.SharedPreferences.TOKEN,
            ""
        )
        // The in-memory token copy is blanked as well, so readers of Constants stop seeing the old
        // value.
        Constants.TOKEN = ""
    }


}
