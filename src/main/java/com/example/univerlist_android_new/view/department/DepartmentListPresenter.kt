/*
 * Loads departments page by page for a view, with an optional discipline filter. Each public entry
 * launches a coroutine in the given scope, builds a paging caller and passes it to a data source
 * built from a network source and a local database source. The data source's callback hands the
 * list to onDepartmentListGet, which picks the view method by page number.
 */
package com.example.univerlist_android_new.view.department

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.departmentSource.DepartmentDataSource
import com.example.univerlist_android_new.datasource.sources.local.db.DepartmentsDatabase
import com.example.univerlist_android_new.datasource.sources.local.departmentLocal.DepartmentLocalSource
import com.example.univerlist_android_new.datasource.sources.local.entities.department.DepartmentEntity
import com.example.univerlist_android_new.datasource.sources.network.departments.DepartmentsNetworkSource
import com.example.univerlist_android_new.model.department.Departments

import kotlinx.coroutines.launch

class DepartmentListPresenter(val departmentListView: DepartmentListView, applicationContext: Context, private val scope: LifecycleCoroutineScope) : BasePresenter(applicationContext) {

    /**
     * The API client is obtained once, at construction, for the language held by BasePresenter.
     */
    var apiInterface: UniverlistApi = UniverlistApplication.getApi(language)
    /**
     * Built once per presenter: the network side uses apiInterface, and the local side uses the
     * database instance with a DepartmentEntity-to-Departments converter.
     */
    private val departmentDataSource: DataSource<List<Departments>> = DepartmentDataSource(DepartmentsNetworkSource(apiInterface), DepartmentLocalSource(DepartmentsDatabase.getInstance(applicationContext), ConverterFactory.getConverter<DepartmentEntity, Departments>()))

    /**
     * Returns the launched Job, which is cancelled along with the lifecycle scope.
     */
    fun getDepartmentList(currentPage: Int) = scope.launch {
        // Page size is Constants.DepartmentsDefaultPageSize here and in the discipline overload.
        val caller = Caller.DepartmentCaller.DepartmentByPageCaller(currentPage, Constants.DepartmentsDefaultPageSize)
        callDepartmentList(currentPage, caller)
    }

    /**
     * Same flow as the unfiltered overload, except that the caller also carries disciplineName.
     */
    fun getDepartmentList(currentPage: Int, disciplineName: String) = scope.launch {
        val caller = Caller.DepartmentCaller.DepartmentByPageAndDisciplineNameCaller(currentPage, disciplineName, Constants.DepartmentsDefaultPageSize)
        callDepartmentList(currentPage, caller)
    }

    /**
     * The page number is captured by the callback, so delivery depends on the requested page and
     * not on the data returned.
     */
    private suspend fun callDepartmentList(page: Int, caller: Caller<List<Departments>>) {
        departmentDataSource.call(caller,
            object : DataSource.CallBack<List<Departments>> {
                override fun onCallBack(callBackData: List<Departments>) {
                    onDepartmentListGet(page, callBackData)
                }
            }
        )
    }

    private fun onDepartmentListGet(currentPage: Int, value: List<Departments>) {
        // Page 1 goes to onDepartmentListGet; any other value, such as 2, 0 or -1, goes to
        // nextPage.
        when (currentPage) {
            1 -> departmentListView.onDepartmentListGet(value)
            else -> departmentListView.nextPage(value)
        }
    }
}
