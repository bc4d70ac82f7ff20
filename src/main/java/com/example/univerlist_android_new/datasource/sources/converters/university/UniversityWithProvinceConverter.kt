/*
 * Converts between the joined university-and-province entity and the University domain model,
 * running both directions on Dispatchers.Default. Reading copies the university fields straight
 * from the nested entity and hands only the province to provinceConverter. Writing splits the
 * model into two entities, one built by universityConverter and one by provinceConverter.
 */
package com.example.univerlist_android_new.datasource.sources.converters.university

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityProvinceEntity
import com.example.univerlist_android_new.datasource.sources.local.entities.university.UniversityWithProvince
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.university.UniversityProvince

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UniversityWithProvinceConverter(
    private val universityConverter : EntityConverter<UniversityEntity,University>,
    private val provinceConverter : EntityConverter<UniversityProvinceEntity,UniversityProvince>
): EntityConverter<UniversityWithProvince,University> {
    /**
     * universityConverter is not used here. Only the province goes through a converter, so any
     * field mapping inside universityConverter.convertFromEntity is not applied on this path.
     */
    override suspend fun convertFromEntity(entity: UniversityWithProvince): University {
        return withContext(Dispatchers.Default){
            University(
                pk = entity.universityEntity.pk,
                name = entity.universityEntity.name,
                thumbnail =  entity.universityEntity.thumbnail,
                ulScore = entity.universityEntity.ulScore,
                province =  provinceConverter.convertFromEntity(entity.universityProvinceEntity)
            )
        }
    }

    override suspend fun convertToEntity(domainModel: University): UniversityWithProvince {
        return withContext(Dispatchers.Default){
            UniversityWithProvince(
                universityEntity = universityConverter.convertToEntity(domainModel),
                universityProvinceEntity = provinceConverter.convertToEntity( domainModel.province ?: UniversityProvince())
            )
        }
    }
}
