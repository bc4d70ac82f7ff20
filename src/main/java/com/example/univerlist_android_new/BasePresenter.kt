/*
 * Base for presenters that picks the content language once, at construction. It uses the user's
 * stored selection when that is non-blank, and otherwise the language of the app's current
 * resource configuration.
 */
package com.example.univerlist_android_new

import android.content.Context

open class BasePresenter(val applicationContext: Context) {
    var language: String = "tr"

    var userPreferences: UserPreferences? = UserPreferences(applicationContext)

    init {
        language = if (userPreferences != null && userPreferences?.getUserLanguageSelection() != null && (userPreferences
                ?.getUserLanguageSelection())!!.isNotBlank()){
            userPreferences?.getUserLanguageSelection()!!
        } else{
            applicationContext.resources?.configuration?.locale?.language.toString()
        }
    }


}
