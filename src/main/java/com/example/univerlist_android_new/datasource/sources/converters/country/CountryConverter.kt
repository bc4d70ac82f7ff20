/*
 * Maps between the local CountryEntity and the Country domain model in both directions. Each
 * conversion runs inside withContext(Dispatchers.Default), so callers suspend while the object is
 * built. Fields are copied one-to-one, with only their names changing, such as netScoreAvg to
 * internet_score_avg.
 */
package com.example.univerlist_android_new.datasource.sources.converters.country

import com.example.univerlist_android_new.datasource.sources.converters.EntityConverter
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.model.country.Country
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountryConverter : EntityConverter<CountryEntity, Country> {
    override suspend fun convertFromEntity(entity: CountryEntity): Country {
        return withContext(Dispatchers.Default) {
            Country(
                pk = entity.pk,
                name = entity.name,
                image = entity.image,
                internet_score_avg = entity.netScoreAvg,
                air_score_avg = entity.airScoreAvg,
                safety_score_avg = entity.safetyScoreAvg,
                purchasing_power = entity.purchasingPower,
                pollution = entity.pollution
            )
        }
    }

    override suspend fun convertToEntity(domainModel: Country): CountryEntity {
        return withContext(Dispatchers.Default) {
            // The domain fields can be null, but the entity gets a default for each one: -1 for
            // pk, "" for name and image, and 0.0 for every score. A Country with pollution = null
            // is stored as 0.0 and reads back as 0.0, not null.
            CountryEntity(
                pk = domainModel.pk ?: -1,
                name = domainModel.name ?: "",
                image = domainModel.image ?: "",
                netScoreAvg = domainModel.internet_score_avg ?: 0.0,
                airScoreAvg = domainModel.air_score_avg ?: 0.0,
                safetyScoreAvg = domainModel.safety_score_avg ?: 0.0,
                purchasingPower = domainModel.purchasing_power ?: 0.0,
                pollution = domainModel.pollution ?: 0.0
            )
        }
    }
}
