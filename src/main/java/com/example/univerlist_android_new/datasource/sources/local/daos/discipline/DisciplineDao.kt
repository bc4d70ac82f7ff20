/*
 * Room access to disciplines and to the landing_disciplines list. That list is written with
 * insertLandingDiscipline, read back joined to discipline_database and emptied by clear.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.discipline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.LandingDisciplineEntity

@Dao
interface DisciplineDao : BaseDao<DisciplineEntity> {
    /**
     * The pageSize argument is compared with remote_key, so it acts as a remote_key value, not as
     * a row limit.
     */
    @Query("SELECT * FROM discipline_database where remote_key= :pageSize")
    suspend fun getDisciplinesByPageSize(pageSize: Int): List<DisciplineEntity>

    @Query("SELECT * FROM discipline_database INNER JOIN landing_disciplines ON discipline_database.disciplinePk=landing_disciplines.disciplinePk")
    suspend fun getLandingDisciplines(): List<DisciplineEntity>

    /**
     * Although the DAO's entity type is DisciplineEntity, clear only empties landing_disciplines,
     * and discipline_database keeps its rows.
     */
    @Query("DELETE FROM landing_disciplines")
    suspend fun clear()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLandingDiscipline(landingDiscipline: LandingDisciplineEntity)
}
