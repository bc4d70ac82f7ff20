/*
 * Converts university provinces between the stored entity and the domain model, running each
 * conversion inside withContext on Dispatchers.Default so the caller suspends until the object is
 * built.
 */
package com.example.univerlist_android_new.datasource.sources.converters.university

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.model.university.UniversityProvince
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UniversityProvinceConverter : EntityConverter<UniversityProvinceEntity, UniversityProvince> {
    override suspend fun convertFromEntity(entity: UniversityProvinceEntity): UniversityProvince {
        return withContext(Dispatchers.Default) {
            UniversityProvince(
                pk = entity.pk,
                name = entity.name
            )
        }
    }

    /**
     * A null pk becomes -1 and a null name an empty string, so a province with no pk comes back
     * from the entity with pk -1, not null.
     */
    override suspend fun convertToEntity(domainModel: UniversityProvince): UniversityProvinceEntity {
        return withContext(Dispatchers.Default) {
            UniversityProvinceEntity(
                pk = domainModel.pk ?: -1,
                name = domainModel.name ?: ""
            )
        }
    }
}
