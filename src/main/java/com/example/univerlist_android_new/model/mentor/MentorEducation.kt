/*
 * Holds one education entry as a name and a year, both strings, built in pairs by MentorDetail.
 */
package com.example.univerlist_android_new.model.mentor

data class MentorEducation(
    var name: String,
    var year: String
)
