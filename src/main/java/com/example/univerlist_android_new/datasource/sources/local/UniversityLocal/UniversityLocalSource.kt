/*
 * Caches lists of University models in UniversityDatabase and reads them back, with the kind of
 * Caller deciding which tables are used. saveInCache writes a university row and, when present, a
 * province row for each model. Depending on the caller it also writes a popular, bachelor or
 * master country, or degree reference row, or stamps page and ordering onto the row. getData reads
 * the matching DAO query and turns each UniversityWithProvince back into a University through
 * universityWithProvinceConverter. Both directions run inside withContext(Dispatchers.Default).
 * For AllUniversitiesCaller, saving page 1 first clears the paged rows, so later pages add to the
 * set that page 1 started.
 */
package com.example.univerlist_android_new.datasource.sources.local.UniversityLocal

import android.util.Log

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.db.UniversityDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.university.BachelorCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.MasterCountryUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.PopularUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithDegreeEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements LocalDataSource for List<University>. universityConverter builds entities on save,
 * and universityWithProvinceConverter rebuilds models on read, so edits to one side of the mapping
 * must be matched in the other converter.
 */
internal class UniversityLocalSource (
    database: UniversityDatabase,
    private val universityConverter: EntityConverter<UniversityEntity, University>,
    private val universityProvinceConverter: EntityConverter<UniversityProvinceEntity, UniversityProvince>,
    private val universityWithProvinceConverter: EntityConverter<UniversityWithProvince, University>
) : LocalDataSource<List<University>>
{
    // region Daos
    private val universityDao = database.universityDao
    /**
     * Every DAO is read from the database once, at construction, and reused for all calls.
     */
    private val universityProvinceDao = database.universityProvinceDao
    private val popularUniversityDao = database.popularUniversityDao
    private val bachelorCountryUniversityDao = database.bachelorCountryUniversityDao
    private val masterCountryUniversityDao = database.masterCountryUniversityDao
    private val universityWithDegreeDao = database.universityWithDegreeDao
    // endregion

    // region save data in cache
    override suspend fun saveInCache(data: List<University>, caller: Caller<List<University>>) {
        // The caller suspends until every insert of the chosen branch has finished, because all
        // the DAO calls inside are suspend calls awaited in sequence.
        withContext(Dispatchers.Default) {
            // Country and city callers share one save path because their reads filter plain
            // university rows by countryPk or cityPk. Bachelor, master and degree callers also
            // need a reference row, so they pass a lambda that writes it from the inserted entity.
            when (caller) {
                is Caller.UniversityCaller.PopularUniversityCaller
                -> saveAllPopularUniversities(data, caller.ordering)

                is Caller.UniversityCaller.UniversityByCountryCaller,
                is Caller.UniversityCaller.UniversityByCityCaller
                -> saveUniversitiesWithProvinces(data)

                is Caller.UniversityCaller.BachelorUniversityByCountryCaller
                -> saveUniversitiesWithProvincesByDegree(data) { universityEntity ->
                    bachelorCountryUniversityDao.insert(
                        BachelorCountryUniversityEntity(
                            universityEntity.pk,
                            universityEntity.countryId
                        )
                    )
                }

                is Caller.UniversityCaller.MasterUniversityByCountryCaller
                -> saveUniversitiesWithProvincesByDegree(data){ universityEntity ->
                    masterCountryUniversityDao.insert(
                        MasterCountryUniversityEntity(
                            universityEntity.pk,
                            universityEntity.countryId,
                        )
                    )
                }

                is Caller.UniversityCaller.UniversityByDegreeCaller
                -> saveUniversityWithOrdering(data,caller.ordering) { universityEntity ->
                    universityWithDegreeDao.insert(
                        UniversityWithDegreeEntity(universityEntity.pk,caller.degree,caller.ordering)
                    )
                }

                is Caller.UniversityCaller.AllUniversitiesCaller
                -> {
                    // Clearing has to come before the insert. In the other order, the page-1 rows
                    // just written would be removed again. Example: page 1 clears and inserts its
                    // rows, then page 2 only inserts and adds to them.
                    clearPagedUniversitiesIfFirstPage(caller.page)
                    saveAllUniversitiesByOrderingAndPage(data,caller.ordering,caller.page)
                }

                else -> throw ClassNotFoundException("No such a  UniversityCaller type. Type : ${caller.javaClass}")
            }
        }
    }

    // region PopularUniversityCaller
    private suspend fun saveAllPopularUniversities(data: List<University>, ordering: String) {
        // For each model, the popular row is written first and then its province.
        data.forEach {
            savePopularUniversity(it, ordering)
            saveUniversityProvince(it)
        }
    }

    private suspend fun savePopularUniversity(university: University, ordering: String) {
        // Ordering is written onto the converted entity so that it is copied into the
        // PopularUniversityEntity built below, which getPopularUniversitiesByOrdering later
        // selects by.
        val universityEntity = universityConverter.convertToEntity(university)
        universityEntity.ordering = ordering

        val popularUniversityEntity =
            PopularUniversityEntity(
                universityEntity.pk,
                universityEntity.name,
                universityEntity.provinceId,
                universityEntity.thumbnail,
                universityEntity.ulScore,
                universityEntity.ordering,
                universityEntity.countryId
            )
        // The popular row keeps its own copy of name, thumbnail, score and ids, separate from
        // universityDao's table.
        popularUniversityDao.insert(popularUniversityEntity)
    }

    /**
     * A university without a province is still saved, but no province row is written for it.
     */
    private suspend fun saveUniversityProvince(university: University) {
        val province = university.province
        if (province != null) {
            saveProvince(province)
        }
    }

    private suspend fun saveProvince(province: UniversityProvince) {
        val provinceEntity = universityProvinceConverter.convertToEntity(province)
        universityProvinceDao.insert(provinceEntity)
    }
    // endregion

    // region UniversityByCountryCaller or UniversityByCityCaller
    private suspend fun saveUniversitiesWithProvinces(data: List<University>) {
        data.forEach {
            saveUniversity(it)
            saveUniversityProvince(it)
        }
    }

    /**
     * Unlike the paged and degree paths, this one leaves page and ordering as the converter
     * produced them.
     */
    private suspend fun saveUniversity(university: University) {
        val universityEntity = universityConverter.convertToEntity(university)
        universityDao.insert(universityEntity)
    }
    // endregion

    // region BachelorUniversityByCountryCaller or MasterUniversityByCountryCaller
    private suspend inline fun saveUniversitiesWithProvincesByDegree(
        data: List<University>,
        countryUniversitySave: suspend (UniversityEntity) -> Unit
   ) {
        data.forEach {
            saveUniversity(it, countryUniversitySave)
            saveUniversityProvince(it)
        }
    }

    /**
     * This is the overload that takes the reference-row lambda. The university row is inserted
     * first, and then the same entity is handed to the lambda, so the reference row uses its pk
     * and countryId.
     */
    private suspend inline fun saveUniversity(
        university: University,
        countryUniversitySave: suspend (UniversityEntity) -> Unit
    ) {
        val universityEntity = universityConverter.convertToEntity(university)
        universityDao.insert(universityEntity)
        countryUniversitySave(universityEntity)
    }
    // endregion

    // region AllUniversitiesCaller
    private suspend fun clearPagedUniversitiesIfFirstPage(page: Int) {
        // Only the exact value 1 clears. Every other page number, including 0, leaves the existing
        // paged rows alone.
        if (page == 1) universityDao.clearPagedUniversities()
    }

    private suspend fun saveAllUniversitiesByOrderingAndPage(
        data: List<University>,
        ordering: String,
        page: Int
    ) {
        data.forEach {
            saveUniversityByOrderingAndPage(it,ordering, page)
            saveUniversityProvince(it)
        }
    }

    private suspend fun saveUniversityByOrderingAndPage(
        university: University,
        ordering: String,
        page: Int
    ) {
        val universityEntity = universityConverter.convertToEntity(university)
        // Page and ordering are stamped on the row because getAllUniversitiesByOrderingAndPage
        // selects by these fields, together with pageSize.
        universityEntity.page = page
        universityEntity.ordering = ordering
        universityDao.insert(universityEntity)
    }
    // endregion

    private suspend inline fun saveUniversityWithOrdering(
        data: List<University>,
        ordering: String,
        referenceSave: suspend (UniversityEntity) -> Unit
    ) {
        // Each university gets its own row, province row and degree reference row, in that order.
        data.forEach {
            val universityEntity = universityConverter.convertToEntity(it)
            // Ordering is stored on the university row itself, and with the degree in the
            // reference row written by referenceSave, which is what the degree query reads.
            universityEntity.ordering = ordering
            universityDao.insert(universityEntity)
            saveUniversityProvince(it)
            // The reference row is written only after the university row, and it uses that row's
            // pk.
            referenceSave(universityEntity)
        }
    }
    // endregion

    // region getData from cache
    override suspend fun getData(caller: Caller<List<University>>): List<University> {
        // Each branch reads only the rows written by the save branch for the same caller type, so
        // a read before any save of that kind returns whatever those tables already hold, possibly
        // an empty list.
        return withContext(Dispatchers.Default) {
            when (caller) {
                is Caller.UniversityCaller.PopularUniversityCaller
                -> getUniversitiesFromEntityList(
                    getUniversityWithProvinceFromPopularUniversities(caller.ordering)
                )

                is Caller.UniversityCaller.UniversityByCountryCaller
                -> getUniversitiesFromEntityList(
                    universityDao.getUniversityByCountryPk(caller.countryPk)
                )

                is Caller.UniversityCaller.UniversityByCityCaller
                -> getUniversitiesFromEntityList(
                    universityDao.getUniversityByCityPk(caller.cityPk)
                )

                is Caller.UniversityCaller.AllUniversitiesCaller
                -> getUniversitiesFromEntityList(
                    universityDao.getAllUniversitiesByOrderingAndPage(
                        caller.page,
                        caller.ordering,
                        caller.pageSize
                    )
                )

                is Caller.UniversityCaller.BachelorUniversityByCountryCaller
                -> getUniversitiesFromEntityList(
                    bachelorCountryUniversityDao.getBachelorUniversitiesByCountryPk(caller.countryPk)
                )

                is Caller.UniversityCaller.MasterUniversityByCountryCaller
                -> getUniversitiesFromEntityList(
                    masterCountryUniversityDao.getMasterUniversitiesByCountryPk(caller.countryPk)
                )

                is Caller.UniversityCaller.UniversityByDegreeCaller
                -> {
                    // The rows are selected by the caller's ordering and degree, which are the two
                    // values written into UniversityWithDegreeEntity on save.
                    val list=universityWithDegreeDao.getUniversitiesWithDegree(caller.ordering,caller.degree)
                    Log.e("TAG", "onCallBack: "+list.isEmpty() )
                    getUniversitiesFromEntityList(
                            list
                    )
                }

                else -> throw ClassNotFoundException("No such a  Blog caller type. Type : ${caller.javaClass}")
            }
        }
    }


    /**
     * Each popular row is rebuilt into a UniversityEntity plus a province entity, so that the same
     * UniversityWithProvince converter serves this path too. The constructor arguments are
     * positional, and countryId comes before ordering here, the reverse of
     * PopularUniversityEntity, so they must stay in this order.
     */
    private suspend fun getUniversityWithProvinceFromPopularUniversities(ordering: String)
            : List<UniversityWithProvince> = popularUniversityDao.getPopularUniversitiesByOrdering(ordering).map {
        val universityEntity = UniversityEntity(
            it.popularUniversityEntity.pk,
            it.popularUniversityEntity.name,
            it.popularUniversityEntity.provinceId,
            it.popularUniversityEntity.thumbnail,
            it.popularUniversityEntity.ulScore,
            it.popularUniversityEntity.countryId,
            it.popularUniversityEntity.ordering
        )
        // Only the pk and name of the joined province are carried into the rebuilt province
        // entity.
        val provinceEntity = UniversityProvinceEntity(
            it.universityProvinceEntity.pk,
            it.universityProvinceEntity.name
        )
       return@map UniversityWithProvince(universityEntity, provinceEntity)
    }

    /**
     * Keeps the DAO's row order and maps each entry one to one, so an empty query result gives an
     * empty list.
     */
    private suspend fun getUniversitiesFromEntityList(list: List<UniversityWithProvince>)
    : List<University> = list.map {
        return@map universityWithProvinceConverter.convertFromEntity(it)
    }

    // endregion
}
