/*
 * Wraps a search query so that Gson writes it as an object with one q key.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

class UniversitySearchRequest(q: String) {
    @SerializedName("q")
    val q: String = q
}
