/*
 * Loads data for the university compare screen and hands each result to the CompareView. Each
 * public method starts one asynchronous Retrofit request on the shared API client, and its
 * callback pushes the parsed body to a matching view method. The two detail loaders call the same
 * endpoint and differ only in which view slot they fill, so both can be in flight at once and
 * finish in either order. Search results arrive through UniverlistCallback, which wraps them in an
 * ApiResponse.
 */
package com.example.univerlist_android_new.view.compare

import android.content.Context

import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.model.university.University
import com.example.univerlist_android_new.model.universitydetail.UniversityDetail
import com.example.univerlist_android_new.presenter.UniverlistCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComparePresenter(var compareView: CompareView, applicationContext: Context) : BasePresenter(applicationContext) {

    /**
     * Built once per presenter from the inherited language value, so all three requests share this
     * client.
     */
    private  val apiInterface: UniverlistApi = UniverlistApplication(language).client.create(UniverlistApi::class.java)

    /**
     * Fills the first comparison slot with the detail of the university with this id.
     */
    fun getFirstUniversityDetail(id: Int){

        val result = apiInterface.getUniversityDetail(id)

        // On Android, Retrofit runs the call off the main thread and delivers these callbacks on
        // the main thread, so the view can be updated directly.
        result.enqueue(object : Callback<UniversityDetail> {

            override fun onResponse(call: Call<UniversityDetail>, response: Response<UniversityDetail>?) {

                // A null response or a non-2xx status, such as 404, is dropped without telling the
                // view.
                if (response?.isSuccessful == true){

                    val result = response.body()
                    compareView.onGetFirstUniversity(result!!)

                    println("FOOOROSST" + result)
                }
            }

            override fun onFailure(call: Call<UniversityDetail>, t: Throwable) {

                print("FAAAUUUKL" + t)
            }
        })
    }

    /**
     * Same endpoint as the first loader, but the result always goes to the second slot whatever
     * order the replies arrive in.
     */
    fun getSecondUniversityDetail(id: Int){

        val result = apiInterface.getUniversityDetail(id)

        result.enqueue(object : Callback<UniversityDetail> {

            override fun onResponse(call: Call<UniversityDetail>, response: Response<UniversityDetail>?) {


                if (response?.isSuccessful == true){

                    val result = response.body()

                    compareView.onGetSecondUniversity(result!!)
                }

            }

            override fun onFailure(call: Call<UniversityDetail>, t: Throwable) {

            }
        })
    }

    /**
     * Sends the typed query to the compare search endpoint and passes the university list to the
     * view.
     */
    fun getSearch(query: String){

        val result = apiInterface.getCompareSearchResults(query)

        // The view is given to UniverlistCallback, and only the success path is overridden here.
        result.enqueue(object : UniverlistCallback<List<University>>(compareView){

            override fun onSuccess(value: ApiResponse<List<University>>) {
                compareView.onGetSearchUniversity(value.results!!)
                println("SEARCHHHH" + value.results!!)
            }

        })
    }
}
