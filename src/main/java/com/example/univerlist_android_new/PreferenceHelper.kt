/*
 * Opens named SharedPreferences files in private mode, writes one typed value per call through its
 * own editor, and reads back strings only. Callers can use index syntax, for example
 * PreferenceHelper[prefs, key] = value.
 */
package com.example.univerlist_android_new

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes values of the app's SharedPreferences files. A null value removes the key.
 */
object PreferenceHelper {

    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * For example, set(prefs, "k", null) removes "k". A Double throws before apply, so nothing is
     * written.
     */
    operator fun set(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        // apply changes the in-memory values at once and writes to disk later, so readers in the
        // same process see the new value straight away.
        editor.apply()
    }

    /**
     * Without the JvmName, this extension and the operator above would both compile to
     * set(SharedPreferences, String, Object) and clash.
     */
    @JvmName("setExtension")
    fun SharedPreferences.set(key: String, value: Any?) = set(this, key, value)

    /**
     * A key holding a non-string value makes getString throw ClassCastException.
     */
    operator fun get(prefs: SharedPreferences, key: String, defaultValue: String?): String? =
        prefs.getString(key, defaultValue)
}
