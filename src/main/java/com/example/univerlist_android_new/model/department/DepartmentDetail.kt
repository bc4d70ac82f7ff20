/*
 * Groups a department's statistics with the universities and blogs tied to it in one JSON
 * response; each part is nullable and stays null when its key is missing.
 */
package com.example.univerlist_android_new.model.department

import com.example.univerlist_android_new.model.blog.Blog
import com.example.univerlist_android_new.model.university.University
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DepartmentDetail {
    @Expose
    @SerializedName("stats")
    var stats: DepartmentStats? = null

    @Expose
    @SerializedName("universities")
    var universities: List<University>? = null

    @Expose
    @SerializedName("blogs")
    var blogs: List<Blog>? = null
}
