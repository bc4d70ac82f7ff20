/*
 * Reads the universities of one country that appear in master_university_database, joining that
 * list to university_database. Inherited writes maintain the list itself.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.MasterCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince

@Dao
interface MasterCountryUniversityDao : BaseDao<MasterCountryUniversityEntity> {

    /**
     * Example: countryPk 5 returns universities with countryPk 5 that have a master row; those of
     * country 5 without one are skipped.
     */
    @Query("SELECT * FROM university_database INNER JOIN master_university_database ON university_database.universityPk=master_university_database.universityPk WHERE university_database.countryPk= :countryPk")
    suspend fun getMasterUniversitiesByCountryPk(countryPk: Int): List<UniversityWithProvince>

}
