/*
 * Room access to popular_university_database, whose rows are stored with an ordering value and
 * read back filtered on that value.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos.university

import androidx.room.Dao
import androidx.room.Query
import com.example.univerlist_android_new.datasource.sources.local.daos.BaseDao
import com.example.univerlist_android_new.datasource.sources.local.entities.university.PopularUniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.PopularUniversityWithProvince

@Dao
interface PopularUniversityDao : BaseDao<PopularUniversityEntity> {

    /**
     * Only exact ordering matches are returned; an ordering value with no rows gives an empty
     * list.
     */
    @Query("SELECT * FROM popular_university_database WHERE ordering = :ordering")
    suspend fun getPopularUniversitiesByOrdering(ordering: String): List<PopularUniversityWithProvince>
}
