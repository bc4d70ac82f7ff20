/*
 * Reads the universities listed in university_with_degree_database for one ordering and degree,
 * joining that list to university_database for the university rows.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithDegreeEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince

@Dao
interface UniversityWithDegreeDao : BaseDao<UniversityWithDegreeEntity> {

    /**
     * Both filters apply to the link table, so a university listed under several degrees appears
     * only in results for the degree requested.
     */
    @Query("SELECT * FROM university_database INNER JOIN university_with_degree_database ON university_database.universityPk=university_with_degree_database.universityPk WHERE university_with_degree_database.ordering = :ordering AND university_with_degree_database.degree = :degree")
    suspend fun getUniversitiesWithDegree(
        ordering: String,
        degree: String
    ):List<UniversityWithProvince>

}
