/*
 * Reads the universities of one country that appear in bachelor_university_database, joining that
 * list to university_database. Inherited writes maintain the list itself.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.BachelorCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince

@Dao
interface BachelorCountryUniversityDao : BaseDao<BachelorCountryUniversityEntity> {

    /**
     * Example: countryPk 5 returns universities with countryPk 5 that have a bachelor row; those
     * of country 5 without one are skipped.
     */
    @Query("SELECT * FROM university_database INNER JOIN bachelor_university_database ON university_database.universityPk=bachelor_university_database.universityPk WHERE university_database.countryPk= :countryPk")
    suspend fun getBachelorUniversitiesByCountryPk(countryPk: Int): List<UniversityWithProvince>

}
