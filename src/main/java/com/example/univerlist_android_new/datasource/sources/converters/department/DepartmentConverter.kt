/*
 * Converts between DepartmentEntity and the Departments domain model, copying pk and name in each
 * direction on Dispatchers.Default. A caller must be in a coroutine, because both methods suspend.
 */
package com.example.univerlist_android_new.datasource.sources.converters.department

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.model.department.Departments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DepartmentConverter: EntityConverter<DepartmentEntity, Departments> {
    override suspend fun convertFromEntity(entity: DepartmentEntity): Departments {
        return withContext(Dispatchers.Default){
            Departments(
                pk = entity.pk,
                name = entity.name
            )
        }
    }

    override suspend fun convertToEntity(domainModel: Departments): DepartmentEntity {
        return withContext(Dispatchers.Default){
            // A null pk becomes -1 and a null name becomes "". A Departments(pk = null, name =
            // null) is stored as (-1, "") and reads back with those values, not nulls.
            DepartmentEntity(
                pk = domainModel.pk ?: -1,
                name = domainModel.name ?: ""
            )
        }
    }
}
