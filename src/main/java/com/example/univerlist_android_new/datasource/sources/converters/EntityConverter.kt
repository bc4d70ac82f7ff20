/*
 * Contract for a suspending two-way mapping between a stored entity and its domain model.
 */
package com.example.univerlist_android_new.datasource.sources.converters

interface EntityConverter<Entity, DomainModel> {
    suspend fun convertFromEntity(entity: Entity): DomainModel
    suspend fun convertToEntity(domainModel: DomainModel): Entity
}
