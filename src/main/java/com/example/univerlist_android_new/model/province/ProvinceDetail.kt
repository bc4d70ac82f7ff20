/*
 * Groups one province's detail response: a ProvinceStats summary plus lists of University and Blog
 * items, each left null when its key is missing from the JSON.
 */
package com.example.univerlist_android_new.model.province

import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.university.University
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProvinceDetail {
    @SerializedName("stats")
    @Expose
    var stats: ProvinceStats? = null

    @SerializedName("universities")
    @Expose
    var universities: List<University>? = null

    @SerializedName("blogs")
    @Expose
    var blogs: List<Blog>? = null
}
