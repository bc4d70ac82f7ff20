/*
 * Caches department lists in a local database and reads them back, choosing the tables by the
 * concrete Caller type. On save, each Departments goes through the converter into a
 * DepartmentEntity, which is inserted into the main department table. For the three landing
 * callers, the entity's pk is also recorded in a matching link table, which is cleared first. On
 * read, a DAO query is chosen per caller: the link tables for landing lists, and page or
 * page-and-name queries on the main table. The resulting entities are converted back into
 * Departments on Dispatchers.Default.
 */
package com.example.univerlist_android_new.datasource.sources.local.departmentLocal

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.db.DepartmentsDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingBachelorDepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingDepartmentEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.department.LandingMasterDepartmentsEntity
import com.example.univerlist_android_new.model.department.Departments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DepartmentLocalSource(
    database: DepartmentsDatabase,
    private val departmentConverter: EntityConverter<DepartmentEntity, Departments>
) : LocalDataSource<List<Departments>> {


    /**
     * The four DAO references are taken from the database once, at construction, and are shared by
     * the save and read paths.
     */
    private val departmentDao = database.departmentDao
    private val landingDepartmentDao = database.landingDepartmentDao
    private val landingBachelorDepartmentDao = database.landingBachelorDepartmentDao
    private val landingMasterDepartmentDao = database.landingMasterDepartmentDao

    private val TAG = "DepartmentLocalSource"

    override suspend fun saveInCache(data: List<Departments>, caller: Caller<List<Departments>>) {
        when (caller) {
            is Caller.DepartmentCaller.LandingDepartmentCaller -> {
                // Only the link rows are removed here; the DepartmentEntity rows stay in the main
                // table, so the paged queries can still return them.
                clearLandingDepartments()
                saveLandingDepartmentInCache(data) { departmentEntity ->
                    landingDepartmentDao.insert(LandingDepartmentEntity(departmentEntity.pk))
                }
            }
            is Caller.DepartmentCaller.DepartmentByPageCaller -> {
                // Nothing is cleared for paged responses, so rows from earlier pages and from the
                // landing callers accumulate in the same table.
                saveDepartments(data)
            }
            is Caller.DepartmentCaller.DepartmentByPageAndDisciplineNameCaller -> {
                saveDepartments(data)
            }
            is Caller.DepartmentCaller.LandingBachelorDepartmentCaller -> {
                // As with the landing list, the old bachelor links are dropped first, so the list
                // holds only the departments from this response.
                landingBachelorDepartmentDao.clear()
                saveLandingDepartmentInCache(data) { departmentEntity ->
                    landingBachelorDepartmentDao.insert(LandingBachelorDepartmentEntity(departmentEntity.pk))
                }
            }
            is Caller.DepartmentCaller.LandingMasterDepartmentCaller -> {
                // Works the same way as the bachelor branch, but with the master link table and
                // its entity type.
                landingMasterDepartmentDao.clear()
                saveLandingDepartmentInCache(data) { departmentEntity ->
                    landingMasterDepartmentDao.insert(LandingMasterDepartmentsEntity(departmentEntity.pk))
                }
            }
            else -> {
                // Any other Caller subtype is rejected with an exception rather than ignored;
                // getData applies the same rule.
                throw ClassNotFoundException("No such a  Blog caller type. Type : ${caller::class.java}")
            }
        }
    }

    private suspend fun clearLandingDepartments() {
        landingDepartmentDao.clear()
    }

    /**
     * The lambda is called inside the withContext block, which is a separate lambda, so
     * crossinline is required and non-local returns from it are forbidden. Each department is
     * inserted into the main table before its link, so every link pk already exists there. For
     * example, three departments give six inserts, alternating main then link.
     */
    private suspend inline fun saveLandingDepartmentInCache(
        data: List<Departments>,
        crossinline landingSave: suspend (DepartmentEntity) -> Unit
    ) {
        withContext(Dispatchers.Default) {
            data.forEach { departments ->
                val departmentEntity = departmentConverter.convertToEntity(departments)
                departmentDao.insert(departmentEntity)
                landingSave(departmentEntity)
            }
        }
    }

    private suspend fun saveLandingDepartmentInCache(data: List<Departments>) {
        withContext(Dispatchers.Default) {
            data.forEach { departments ->
                val departmentEntity = departmentConverter.convertToEntity(departments)
                departmentDao.insert(departmentEntity)
                landingDepartmentDao.insert(LandingDepartmentEntity(departmentEntity.pk))
            }
        }
    }

    private suspend fun clearNonLandingPagesIfFirstPage(page: Int) {
    }

    /**
     * Unlike the landing save, this runs on the caller's coroutine context, with no dispatcher
     * switch.
     */
    private suspend fun saveDepartments(data: List<Departments>) {
        data.forEach { departments ->
            val entity = departmentConverter.convertToEntity(departments)
            departmentDao.insert(entity)
        }
    }

    override suspend fun getData(caller: Caller<List<Departments>>): List<Departments> {
        // The entities come from the link-table query for landing callers, and from the main table
        // filtered by page, pageSize and, for the name caller, the name.
        val entities = when (caller) {
            is Caller.DepartmentCaller.LandingDepartmentCaller -> landingDepartmentDao.getLandingDepartments()
            is Caller.DepartmentCaller.DepartmentByPageCaller -> departmentDao.getDepartmentsByPage(
                caller.page,
                caller.pageSize
            )
            is Caller.DepartmentCaller.DepartmentByPageAndDisciplineNameCaller -> departmentDao.getDepartmentsByPageAndName(
                caller.page,
                caller.name,
                caller.pageSize
            )
            is Caller.DepartmentCaller.LandingBachelorDepartmentCaller -> landingBachelorDepartmentDao.getLandingDepartments()
            is Caller.DepartmentCaller.LandingMasterDepartmentCaller -> landingMasterDepartmentDao.getLandingDepartments()
            else -> {
                throw ClassNotFoundException("No such a  Blog caller type. Type : ${caller::class.java}")
            }
        }
        return getDepartments(entities)
    }

    /**
     * The output keeps the order of the entities, and an empty entity list gives an empty result.
     */
    private suspend fun getDepartments(entities: List<DepartmentEntity>): List<Departments> {
        return withContext(Dispatchers.Default) {
            val result = mutableListOf<Departments>()
            entities.forEach { entity ->
                result.add(departmentConverter.convertFromEntity(entity))
            }
            result
        }
    }

}
