/*
 * Gives view models a shared base that owns a CompositeDisposableHandler, forwards the
 * IDisposableHandler calls to it, and turns three outcome helpers into DSMLiveDataWrapper values
 * with status ERROR, LOADING or SUCCESS. Subclasses decide where each wrapper goes by implementing
 * setLiveDataWrapperValue.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import io.reactivex.disposables.Disposable

/**
 * T is the success payload type and W the error type carried in each wrapper.
 */
internal abstract class BaseViewModel<T, W> : ViewModel(), IDisposableHandler {

    private val compositeDisposableHandler: CompositeDisposableHandler = CompositeDisposableHandler()

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    /**
     * Disposes every subscription registered through addDisposableToCompositeDisposable when the
     * ViewModel is destroyed.
     */
    override fun onCleared() {
        clearAllDisposables()
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    fun setLiveDataWrapperException(data: W?) {
        setLiveDataWrapperValue(DSMLiveDataWrapper(ResourceStatus.ERROR, null, data))
    }

    fun setLiveDataWrapperLoading() {
        setLiveDataWrapperValue(DSMLiveDataWrapper(ResourceStatus.LOADING, null, null))
    }

    fun setLiveDataWrapperSuccessValue(data: T?) {
        setLiveDataWrapperValue(DSMLiveDataWrapper(ResourceStatus.SUCCESS, data, null))
    }

    abstract fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<T, W>)
}
