/*
 * Retrofit callback base that wraps a request in a waiting dialog on the given view and turns the
 * outcome into either onSuccess or an error message. The dialog opens when the callback object is
 * constructed. It closes in onResponse or onFailure, whichever Retrofit calls. Subclasses only
 * implement onSuccess.
 */
package com.example.univerlist_android_new.presenter

import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.ApiResponse
import com.example.univerlist_android_new.base.BaseView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class UniverlistCallback<T>(private val mView: BaseView) : Callback<ApiResponse<T>> {

    init {
        mView.showWaitingDialog()
    }

    override fun onResponse(call: Call<ApiResponse<T>>, response: Response<ApiResponse<T>>) {
        mView.dismissWaitingDialog()
        if (response.isSuccessful) {
            val body = response.body()
            // A 2xx reply without a body, such as 204, is reported under ERROR_RESPONSE_FAILED and
            // never reaches onSuccess.
            if (body == null) {
                mView.showErrorMessage(
                    Constants.ERROR_RESPONSE_FAILED,
                    "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_FAILED})"
                )
                return
            }
            onSuccess(body)
        } else {
            // Non-2xx status codes are reported under ERROR_RESPONSE_NULL.
            mView.showErrorMessage(
                Constants.ERROR_RESPONSE_NULL,
                "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_NULL})"
            )
        }
    }

    override fun onFailure(call: Call<ApiResponse<T>>, t: Throwable) {
        mView.dismissWaitingDialog()
        mView.showErrorMessage(
            Constants.ERROR_RESPONSE_FAILED,
            "Birşeyler Ters Gitti!(Hata Kodu = ${Constants.ERROR_RESPONSE_FAILED}). ${t.message}"
        )
    }

    internal abstract fun onSuccess(value: ApiResponse<T>)

}
