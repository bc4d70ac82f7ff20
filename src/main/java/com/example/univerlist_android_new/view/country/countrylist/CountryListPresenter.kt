/*
 * Loads the country list for a CountryListView from a CountrySource. That source combines a
 * network source built on UniverlistApi with a local source on CountryDatabase, whose
 * entity-to-model converter comes from ConverterFactory. All of this is wired once at
 * construction. getCountryList launches in the lifecycle scope it was given, shows waiting,
 * queries the source, forwards the result list to the view, and dismisses waiting once the call
 * returns. Because the scope belongs to the lifecycle, the work is cancelled when that lifecycle
 * is destroyed.
 */
package com.example.univerlist_android_new.view.country.countrylist

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.example.univerlist_android_new.BasePresenter
import com.example.univerlist_android_new.Constants
import com.example.univerlist_android_new.api.UniverlistApi
import com.example.univerlist_android_new.api.UniverlistApplication
import com.example.univerlist_android_new.datasource.Caller
import com.example.univerlist_android_new.datasource.DataSource
import com.example.univerlist_android_new.datasource.sources.converters.ConverterFactory
import com.example.univerlist_android_new.datasource.sources.countrySource.CountrySource
import com.example.univerlist_android_new.datasource.sources.local.LocalDataSource
import com.example.univerlist_android_new.datasource.sources.local.countryLocal.CountryLocalSource
import com.example.univerlist_android_new.datasource.sources.local.db.CountryDatabase
import com.example.univerlist_android_new.datasource.sources.local.entities.country.CountryEntity
import com.example.univerlist_android_new.datasource.sources.network.NetworkDataSource
import com.example.univerlist_android_new.datasource.sources.network.country.CountryNetworkSource
import com.example.univerlist_android_new.model.country.Country
import kotlinx.coroutines.launch

class CountryListPresenter(
    val countryListView: CountryListView,
    applicationContext: Context,
    private val scope: LifecycleCoroutineScope
) : BasePresenter(applicationContext) {
    /**
     * The API client is requested for `language`, which this class does not set itself.
     */
    private val apiInterface: UniverlistApi = UniverlistApplication.getApi(language)
    private val countryDataSource: DataSource<List<Country>>

    init {
        val countryNetworkSource: NetworkDataSource<List<Country>> = CountryNetworkSource(apiInterface)
        // Converter is resolved from the entity/model type pair
        val countryLocalSource: LocalDataSource<List<Country>> =
            CountryLocalSource(
                CountryDatabase.getInstance(applicationContext),
                ConverterFactory.getConverter<CountryEntity, Country>()
            )
        // Which of the two sources answers a given call is decided inside CountrySource.
        countryDataSource = CountrySource(countryNetworkSource, countryLocalSource)
    }

    /**
     * Returns the launched Job, so a caller could cancel the load.
     */
    fun getCountryList() = scope.launch {
        countryListView.showWaitingDialog()

        // The caller picks the country-list request and sets its page size from
        // Constants.CountryListDefaultSize.
        val caller = Caller.CountryCaller.CountryListCaller(pageSize = Constants.CountryListDefaultSize)
        val callBack = object : DataSource.CallBack<List<Country>> {
            override fun onCallBack(callBackData: List<Country>) {
                // The list goes to the view unchanged.
                countryListView.onGetCountryList(callBackData)
            }
        }

        countryDataSource.call(caller, callBack)
        // This runs after call returns, so the progress bar stays visible for the whole request.
        countryListView.dismissWaitingDialog()
    }
}
