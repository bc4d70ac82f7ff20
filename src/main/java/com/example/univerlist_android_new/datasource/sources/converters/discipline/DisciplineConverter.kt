/*
 * Converts disciplines between the stored entity and the domain model in both directions, each
 * inside withContext on Dispatchers.Default, so the caller suspends until the object is built.
 */
package com.example.univerlist_android_new.datasource.sources.converters.discipline

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.discipline.DisciplineEntity
import com.example.univerlist_android_new.model.discipline.Discipline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisciplineConverter : EntityConverter<DisciplineEntity, Discipline> {
    override suspend fun convertFromEntity(entity: DisciplineEntity): Discipline {
        return withContext(Dispatchers.Default) {
            Discipline(
                pk = entity.pk,
                name = entity.name
            )
        }
    }

    /**
     * A null pk becomes -1 and a null name an empty string, so a Discipline with both null
     * converts back with pk -1, not null.
     */
    override suspend fun convertToEntity(domainModel: Discipline): DisciplineEntity {
        return withContext(Dispatchers.Default) {
            DisciplineEntity(
                pk = domainModel.pk ?: -1,
                name = domainModel.name ?: ""
            )
        }
    }
}
