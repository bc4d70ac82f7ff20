package com.example.univerlist_android_new.datasource.sources.local.entities.department

/**
 * With no arguments, pk is -1 and name is empty.
 */
data class DepartmentEntity(
    val pk: Int = -1,
    val name: String = ""
)
