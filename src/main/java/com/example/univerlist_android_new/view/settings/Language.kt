/*
 * Holds one row of the language list: display name, locale code, image id and current flag.
 */
package com.example.univerlist_android_new.view.settings

data class Language (
        val lan_img_id: Int,
        val lan_name : String,
        val lan_locale : String,
        val is_currentlang: Boolean)
