/*
 * Converts universities between the stored entity and the domain model in both directions, each on
 * Dispatchers.Default. The entity keeps province and country only as ids, while the model holds
 * objects with a pk, so converting to the entity flattens them.
 */
package com.example.univerlist_android_new.datasource.sources.converters.university

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.model.university.University
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UniversityConverter : EntityConverter<UniversityEntity, University> {
    override suspend fun convertFromEntity(entity: UniversityEntity): University {
        return withContext(Dispatchers.Default) {
            // provinceId and countryId are not carried over here, so an entity-to-model round trip
            // loses them.
            University(
                pk = entity.pk,
                name = entity.name,
                ulScore = entity.ulScore,
                thumbnail = entity.thumbnail
            )
        }
    }

    /**
     * Province and country reduce to their pk. A missing object and a null pk both store -1, so
     * the two cases can't be told apart later. A null ulScore is stored as an empty string.
     */
    override suspend fun convertToEntity(domainModel: University): UniversityEntity {
        return withContext(Dispatchers.Default) {
            UniversityEntity(
                pk = domainModel.pk,
                name = domainModel.name,
                thumbnail = domainModel.thumbnail,
                ulScore = domainModel.ulScore ?: "",
                provinceId = domainModel.province?.pk ?: -1,
                countryId = domainModel.country?.pk ?: -1
            )
        }
    }
}
