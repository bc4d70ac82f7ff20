/*
 * Shared insert, update and delete methods for Room entity DAOs, which inherit them by extending
 * this interface with their own entity type.
 */
package com.example.univerlist_android_new.datasource.sources.local.daos

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {

    /**
     * REPLACE means inserting a row whose primary key already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: T)

    @Insert(
        onConflict =
        OnConflictStrategy.REPLACE
    )
    suspend fun insertAll(entities: Array<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(entity: T)

    @Update(
        onConflict =
        OnConflictStrategy.REPLACE
    )
    suspend fun updateAll(entities: Array<T>)

    @Delete
    suspend fun delete(entity: T)

    @Delete
    suspend fun delete(entities: Array<T>)
}
