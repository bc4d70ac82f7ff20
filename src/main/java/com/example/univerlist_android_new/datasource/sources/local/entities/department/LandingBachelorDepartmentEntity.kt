package com.example.univerlist_android_new.datasource.sources.local.entities.department

/**
 * Holds only a key; pk defaults to -1 when not given.
 */
data class LandingBachelorDepartmentEntity(
    val pk: Int = -1
)
