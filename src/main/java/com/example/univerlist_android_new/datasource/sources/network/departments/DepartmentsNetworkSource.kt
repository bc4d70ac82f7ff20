/*
 * Maps each department Caller onto one UniverlistApi request and returns that response's results,
 * which may be null. The call method picks the request from the Caller subtype. Landing callers
 * supply their own page size and landing flag. Page callers supply only a page number and,
 * optionally, a discipline name. Degree callers also add a degree string. Unmatched subtypes throw
 * instead of returning.
 */
package com.example.univerlist_android_new.datasource.sources.network.departments

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.model.department.Departments

class DepartmentsNetworkSource(private val api: UniverlistApi) : NetworkDataSource<List<Departments>> {
    override suspend fun call(caller: Caller<List<Departments>>): List<Departments>? {
        // Bachelor and master callers both go to callDepartmentsByDegree, and only the degree
        // string they carry tells the two requests apart.
        return when (caller) {
            is Caller.DepartmentCaller.LandingDepartmentCaller ->
                callLandingDepartments(caller.pageSize, caller.isLanding)
            is Caller.DepartmentCaller.DepartmentByPageCaller ->
                callDepartmentsByPage(caller.page)
            is Caller.DepartmentCaller.DepartmentByPageAndDisciplineNameCaller ->
                callDepartmentsByPageAndName(caller.page, caller.name)
            is Caller.DepartmentCaller.LandingBachelorDepartmentCaller ->
                callDepartmentsByDegree(caller.pageSize, caller.isLanding, caller.degree)
            is Caller.DepartmentCaller.LandingMasterDepartmentCaller ->
                callDepartmentsByDegree(caller.pageSize, caller.isLanding, caller.degree)
            else -> throw ClassNotFoundException("No such a " +
                    " DepartmentCaller type. Type : ${caller.javaClass}")
        }
    }

    private suspend fun callLandingDepartments(pageSize: Int, landing: String): List<Departments>? =
        api.getDepartments(pageSize, landing).results

    /**
     * Page size is fixed at DepartmentsDefaultPageSize (64) for both page-based queries, so
     * filtered and unfiltered pages use the same size and the caller picks only the page number.
     */
    private suspend fun callDepartmentsByPage(page: Int): List<Departments>? =
        api.getDepartmentsList(Constants.DepartmentsDefaultPageSize, page).results

    /**
     * Sends the discipline name as a third argument to the same list endpoint that
     * callDepartmentsByPage uses, so the page is filtered by name.
     */
    private suspend fun callDepartmentsByPageAndName(page: Int, name: String): List<Departments>? =
        api.getDepartmentsList(Constants.DepartmentsDefaultPageSize, page, name).results

    /**
     * Unlike the page-number queries, this takes its page size from the caller and not from a
     * constant.
     */
    private suspend fun callDepartmentsByDegree(
        pageSize: Int, landing: String, degree: String
    ): List<Departments>? = api.getDepartmentsByDegree(
        pageSize, landing, degree
    ).results
}
