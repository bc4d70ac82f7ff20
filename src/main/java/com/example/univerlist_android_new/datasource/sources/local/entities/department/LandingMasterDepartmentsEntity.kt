package com.example.univerlist_android_new.datasource.sources.local.entities.department

/**
 * Only a pk is stored; a no-argument instance gets -1.
 */
data class LandingMasterDepartmentsEntity(
    val pk: Int = -1
)
