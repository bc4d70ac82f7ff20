/*
 * Caches lists of disciplines in a local database and reads them back, choosing the storage path
 * by the kind of caller. saveInCache converts each discipline to an entity, inserts it, and either
 * tags it with a page size or records it in a separate landing table. getData picks the matching
 * query for the same caller kind and converts the rows back to model objects. Both calls throw for
 * any caller other than the landing or page-size kinds.
 */
package com.example.univerlist_android_new.datasource.sources.local.disciplineLocal

import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.Caller.DisciplineCaller
import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.daos.discipline.DisciplineDao
import com.example.univerlist_android_new.datasource.sources.local.db.DisciplineDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.LandingDisciplineEntity
import com.example.univerlist_android_new.model.discipline.Discipline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisciplineLocalSource(
    database: DisciplineDatabase,
    private val disciplineConverter : EntityConverter<DisciplineEntity,Discipline>
): LocalDataSource<List<Discipline>>{

    private val disciplineDao: DisciplineDao = database.disciplineDAo
    /**
     * The caller check runs before any clear or insert, so an unsupported caller leaves the cache
     * untouched.
     */
    override suspend fun saveInCache(data: List<Discipline>, caller: Caller<List<Discipline>>) = withContext(Dispatchers.Default){

        if(caller !is DisciplineCaller.LandingDiscipline && caller !is DisciplineCaller.DisciplineByPageSizeCaller)
            throw ClassNotFoundException("No such a  Discipline caller type. Type : ${caller::class.java}")

        // Landing links are dropped first, as for the home landing departments, so the landing
        // list holds only the disciplines from this response.
        if (caller is DisciplineCaller.LandingDiscipline) clearDisciplines()
        saveDisciplines(data, caller)
    }

    private suspend fun clearDisciplines(){
        disciplineDao.clear()
    }

    /**
     * Each item is inserted one by one, with no batching, so a failure partway through keeps the
     * rows already written. For landing callers, the landing link is built from entity.pk after
     * that entity's insert.
     */
    private suspend fun saveDisciplines(data : List<Discipline>, caller: Caller<List<Discipline>>){

        data.forEach { d : Discipline ->

            val entity = disciplineConverter.convertToEntity(d)
            // Page-size rows are keyed by their page size, which getDisciplinesByPageSize reads.
            if (caller is DisciplineCaller.DisciplineByPageSizeCaller) entity.remoteKey = caller.pageSize
            disciplineDao.insert(entity)
            if (caller is DisciplineCaller.LandingDiscipline)
                disciplineDao.insertLandingDiscipline(LandingDisciplineEntity(entity.pk))
        }
    }

    /**
     * For example, rows saved with pageSize 20 come back only through a later page-size caller
     * whose pageSize is also 20.
     */
    override suspend fun getData(caller: Caller<List<Discipline>>) : List<Discipline> = withContext(Dispatchers.Default){


        val entities =  when (caller){

            is DisciplineCaller.LandingDiscipline ->  disciplineDao.getLandingDisciplines()
            is DisciplineCaller.DisciplineByPageSizeCaller -> disciplineDao.getDisciplinesByPageSize(caller.pageSize)
            else -> throw ClassNotFoundException("No such a  Discipline caller type. Type : ${caller::class.java}")
        }

         return@withContext getDisciplines(entities)
    }

    /**
     * Row order from the query is kept, and an empty query result gives an empty list.
     */
    private suspend fun getDisciplines(entities : List<DisciplineEntity>): List<Discipline>{

        val disciplines = mutableListOf<Discipline>()

        entities.forEach { e ->

            disciplines.add(disciplineConverter.convertFromEntity(e))
        }

        return disciplines
    }
}
