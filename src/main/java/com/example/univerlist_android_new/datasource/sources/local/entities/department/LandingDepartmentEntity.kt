package com.example.univerlist_android_new.datasource.sources.local.entities.department

/**
 * As a data class, instances with equal pk compare equal.
 */
data class LandingDepartmentEntity(
    val pk: Int = -1
)
