package com.example.univerlist_android_new.datasource

/**
 * A source that answers a [Caller] through a [CallBack] with the data the caller asks for.
 */
interface DataSource<T> {
    suspend fun call(caller: Caller<T>, callBack: CallBack<T>)

    interface CallBack<T> {
        fun onCallBack(callBackData: T)
    }
}
