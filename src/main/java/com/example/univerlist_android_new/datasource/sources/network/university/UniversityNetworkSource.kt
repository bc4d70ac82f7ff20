/*
 * Fetches lists of universities over the network, choosing the API request by the concrete type of
 * the Caller it is given. call matches the caller against seven UniversityCaller subtypes and
 * hands that caller's fields to one private helper. Each helper makes a single suspending API call
 * and returns the response's results list. The class keeps no state beyond the api it is built
 * with.
 */
package com.example.univerlist_android_new.datasource.sources.network.university

import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.university.University

class UniversityNetworkSource(
    private val api: UniverlistApi
) : NetworkDataSource<List<University>> {

    /**
     * The result is null whenever the response's results field is null, while any Caller type not
     * listed below throws ClassNotFoundException naming its class.
     */
    override suspend fun call(caller: Caller<List<University>>): List<University>? {
        // Each branch smart-casts caller, so that subtype's fields such as ordering, page,
        // countryPk or degree can be read directly.
        return when (caller) {
            is Caller.UniversityCaller.PopularUniversityCaller -> callPopularUniversities(
                caller.ordering
            )
            is Caller.UniversityCaller.UniversityByCountryCaller -> callUniversitiesByCountry(
                caller.countryPk
            )
            is Caller.UniversityCaller.UniversityByCityCaller -> callUniversitiesByCity(
                caller.cityPk
            )
            is Caller.UniversityCaller.AllUniversitiesCaller -> callAllUniversities(
                caller.page, caller.ordering, caller.pageSize
            )
            is Caller.UniversityCaller.BachelorUniversityByCountryCaller -> callBachelorUniversityByCountry(
                caller.countryPk, caller.degree
            )
            is Caller.UniversityCaller.MasterUniversityByCountryCaller -> callMasterUniversityByCountry(
                caller.countryPk, caller.degree
            )
            is Caller.UniversityCaller.UniversityByDegreeCaller -> callUniversityByDegreeAndOrdering(
                caller.degree, caller.ordering
            )
            else -> throw ClassNotFoundException("No such a  UniversityCaller caller type. Type : ${caller::class.java}")
        }
    }

    private suspend fun callPopularUniversities(ordering: String): List<University>? =
        api.getPopularUniversitiesList(ordering).results

    private suspend fun callUniversitiesByCountry(countryPk: Int)
            : List<University>? = api.getDisciplineUniversitiesByCountry(countryPk).results

    private suspend fun callUniversitiesByCity(cityPk: Int)
            : List<University>? = api.getDisciplineUniversitiesByCity(cityPk).results

    /**
     * Passes page, ordering and pageSize through in that order, so one call returns only the
     * single requested page.
     */
    private suspend fun callAllUniversities(page: Int, ordering: String, pageSize: Int)
            : List<University>? = api.getAllUniversities(page,ordering,pageSize).results

    /**
     * The API method takes degree before countryPk, the reverse of this helper's own parameter
     * order.
     */
    private suspend fun callBachelorUniversityByCountry(countryPk: Int, degree: String)
            : List<University>? = api.getBachelorUniversitiesListByCountry(degree,countryPk).results

    /**
     * Unlike the bachelor helper, this one passes countryPk to the API first and degree second.
     */
    private suspend fun callMasterUniversityByCountry(countryPk: Int, degree: String)
            : List<University>? = api.getDisciplineUniversitiesByCountryAndDegree(countryPk, degree).results

    private suspend fun callUniversityByDegreeAndOrdering(degree: String, ordering: String)
            : List<University>? = api.getUniversityByDegreeAndOrderingList(degree, ordering).results
}
