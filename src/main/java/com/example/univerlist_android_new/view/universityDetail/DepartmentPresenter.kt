/*
 * Fetches one page of a university's departments over Retrofit and hands the result to a
 * DepartmentView. Page 1 goes to onDepartmentListGet and every later page to nextPage, while the
 * shared Constants.UNIVERSITY_TOTAL_PAGES is rewritten on each successful reply. Unsuccessful
 * replies and network failures both end in showErrorMessage with a Constants error code.
 */
package com.example.univerlist_android_new.view.universityDetail

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.department.DepartmentList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepartmentPresenter(departmentView: DepartmentView, applicationContext: Context)
    : BasePresenter(applicationContext) {
    var departmentView: DepartmentView = departmentView
    private val apiInterface: UniverlistApi

    init {
        // The client is built with the language value inherited from BasePresenter.
        apiInterface = UniverlistApplication(language).client.create(UniverlistApi::class.java)
    }

    fun getUniversityDepartments(pk: Int, page: Int, info: String?) {
        // A null info is sent as an empty string.
        val call: Call<ApiResponse<List<DepartmentList>>> = apiInterface.getUniversitiesDepartmentsDetail(pk, page, info ?: "")
        call.enqueue(object : Callback<ApiResponse<List<DepartmentList>>> {
            override fun onResponse(
                call: Call<ApiResponse<List<DepartmentList>>>?,
                response: Response<ApiResponse<List<DepartmentList>>>?
            ) {
                // A null response produces no call on the view.
                if (response != null) {
                    if(response.isSuccessful()){
                        // The screen's paging reads this total, so it must come from this
                        // university's departments: a page without a next link is the last one.
                        Constants.UNIVERSITY_TOTAL_PAGES = if (response.body()?.next.isNullOrEmpty()) page else page + 1
                        if (page == 1) {
                            // The body and its results are asserted non-null with !!.
                            departmentView.onDepartmentListGet(response.body()!!.results!!)
                        } else {
                            departmentView.nextPage(response.body()!!.results!!)
                        }
                    } else {
                        departmentView.showErrorMessage(Constants.ERROR_RESPONSE_NOT_SUCCESSFULL, "")
                    }

                }
            }
            // Network failures, like unsuccessful responses, are reported to the view.
            override fun onFailure(call: Call<ApiResponse<List<DepartmentList>>>?, t: Throwable?) {
                departmentView.showErrorMessage(Constants.ERROR_RESPONSE_FAILED, "")
            }
        })
    }
}
