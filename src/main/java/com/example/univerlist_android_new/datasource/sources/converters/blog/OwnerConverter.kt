/*
 * Copies owner fields one to one between OwnerEntity and the domain Owner on the Default
 * dispatcher, pairing userName with username and profilePhoto with profile_photo.
 */
package com.example.univerlist_android_new.datasource.sources.converters.blog

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.blog.OwnerEntity
import com.example.univerlist_android_new.model.blog.Owner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OwnerConverter : EntityConverter<OwnerEntity, Owner> {
    /**
     * Values are copied as they are; no field is defaulted or checked on the way in.
     */
    override suspend fun convertFromEntity(entity: OwnerEntity): Owner =
        withContext(Dispatchers.Default) {
            return@withContext Owner(
                id = entity.id,
                firstName = entity.firstName,
                lastName = entity.lastName,
                username = entity.userName,
                profile_photo = entity.profilePhoto
            )
        }

    override suspend fun convertToEntity(domainModel: Owner): OwnerEntity =
        withContext(Dispatchers.Default) {
            return@withContext OwnerEntity(
                id = domainModel.id,
                firstName = domainModel.firstName,
                lastName = domainModel.lastName,
                userName = domainModel.username,
                profilePhoto = domainModel.profile_photo ?: ""
            )
        }
}
