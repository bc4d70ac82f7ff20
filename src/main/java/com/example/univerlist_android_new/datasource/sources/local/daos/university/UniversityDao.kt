package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince

@Dao
interface UniversityDao : BaseDao<UniversityEntity> {

    /**
     * Page and ordering must both match. With no ORDER BY, SQLite chooses which rows the LIMIT
     * keeps.
     */
    @Query("SELECT * FROM university_database WHERE remote_key = :page AND ordering = :ordering LIMIT :pageSize")
    suspend fun getAllUniversitiesByOrderingAndPage(
        page: Int,
        ordering: String,
        pageSize: Int
    ): List<UniversityWithProvince>

    @Query("SELECT * FROM university_database WHERE province_id= :cityPk")
    suspend fun getUniversityByCityPk(cityPk: Int): List<UniversityWithProvince>

    @Query("SELECT * FROM university_database WHERE country_pk= :countryPk")
    suspend fun getUniversityByCountryPk(countryPk: Int): List<UniversityWithProvince>

    /**
     * UniversityDao_Impl, which the database uses, deletes the paged rows (page other than -1);
     * the query here would delete every row of university_database, whatever its remote_key or
     * ordering.
     */
    @Query("DELETE FROM university_database")
    suspend fun clearPagedUniversities()

}
