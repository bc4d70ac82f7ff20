/*
 * Gson request body that sends a university pk under key university.
 */
package com.example.univerlist_android_new.model.university

import com.google.gson.annotations.SerializedName

class FavoriteRequest {
    @SerializedName("university")
    var pk = 0
}
