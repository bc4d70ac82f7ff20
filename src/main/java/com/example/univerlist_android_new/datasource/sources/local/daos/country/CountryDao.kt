/*
 * Room access to countries and to the PopularCountries table that marks some of them as popular.
 * Reads of popular countries join the two tables on the country key.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.country

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.country.PopularCountryEntity

@Dao
interface CountryDao : BaseDao<CountryEntity> {
    @Query("SELECT * FROM country_database")
    suspend fun getAllCountries(): List<CountryEntity>

    /**
     * Inner join: a PopularCountries row with no matching country is dropped, and each result is
     * mapped to CountryEntity.
     */
    @Query("SELECT * FROM country_database INNER JOIN PopularCountries ON country_database.countryPk=PopularCountries.pk_and_flag")
    suspend fun getAllPopularCountries(): List<CountryEntity>

    @Query("DELETE FROM PopularCountries")
    suspend fun clearAllPopularCountries()

    /**
     * Needed because the inherited insert is typed to CountryEntity and cannot take a
     * PopularCountryEntity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPopularCountry(popularCountry: PopularCountryEntity)
}
