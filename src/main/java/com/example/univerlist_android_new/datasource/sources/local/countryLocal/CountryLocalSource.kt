/*
 * Caches country lists in a local database and reads them back, with the caller's subtype choosing
 * between the popular set and the full list. Writes run on Dispatchers.Default. The popular path
 * first clears popular rows, then inserts each country marked as popular along with a link row;
 * the list path only inserts. Reads pick the matching DAO query and convert each entity back to
 * the model through the injected converter. Any other caller type throws ClassNotFoundException on
 * both paths.
 */
package com.example.univerlist_android_new.datasource.sources.local.countryLocal

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.daos.country.CountryDao
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.country.PopularCountryEntity
import com.example.univerlist_android_new.model.country.Country
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountryLocalSource(
    database: CountryDatabase,
    private val countryConverter: EntityConverter<CountryEntity, Country>
) : LocalDataSource<List<Country>> {

    /**
     * Obtained once at construction; every read and write in this class goes through this DAO.
     */
    private val countryDao: CountryDao = database.countryDao

    override suspend fun saveInCache(data: List<Country>, caller: Caller<List<Country>>): Unit =
        withContext(Dispatchers.Default) {
            when (caller) {
                is Caller.CountryCaller.PopularCountryCaller -> {
                    // Runs before any insert, so the clear cannot remove rows written by this same
                    // call.
                    clearPopularCountries()
                    savePopularCountry(data)
                }
                is Caller.CountryCaller.CountryListCaller -> {
                    // Unlike the popular path, nothing is cleared first.
                    saveCountry(data)
                }
                else -> {
                    // Reached for any Caller that is neither of the two country subtypes, for
                    // example a caller meant for another data source.
                    throw ClassNotFoundException("No such a  Country caller type. Type : ${caller::class.java}")
                }
            }
        }

    private suspend fun clearPopularCountries() {
        countryDao.clearAllPopularCountries()
    }

    private suspend fun savePopularCountry(data: List<Country>) {
        for (country in data) {
            val entity = countryConverter.convertToEntity(country)
            // Marks the row as popular before insert; the list path leaves this field as the
            // converter sets it.
            entity.isPopular = 1
            countryDao.insert(entity)
            // The PopularCountries row is what getAllPopularCountries joins on, so the popular
            // caller reads back what it stored.
            countryDao.insertPopularCountry(PopularCountryEntity(entity.pk))
        }
    }

    private suspend fun saveCountry(data: List<Country>) {
        for (country in data) {
            val entity = countryConverter.convertToEntity(country)
            countryDao.insert(entity)
        }
    }

    /**
     * Unlike saveInCache, this does not switch dispatchers, so it runs in the caller's coroutine
     * context.
     */
    override suspend fun getData(caller: Caller<List<Country>>): List<Country> {
        val entities = when (caller) {
            is Caller.CountryCaller.PopularCountryCaller -> {
                countryDao.getAllPopularCountries()
            }
            is Caller.CountryCaller.CountryListCaller -> {
                countryDao.getAllCountries()
            }
            else -> {
                throw ClassNotFoundException("No such a  Country caller type. Type : ${caller::class.java}")
            }
        }

        return getCountryList(entities)
    }

    /**
     * Keeps the DAO's row order, one model per entity; an empty entity list yields an empty list.
     */
    private suspend fun getCountryList(entities: List<CountryEntity>): List<Country> {
        val countries = mutableListOf<Country>()
        for (entity in entities) {
            countries.add(countryConverter.convertFromEntity(entity))
        }
        return countries
    }
}
