package com.dalvoza.androidsdk.core.disposables

import io.reactivex.disposables.Disposable

/**
 * Implemented by CompositeDisposableHandler, which routes all three calls to a single private
 * holder created with that handler.
 */
internal interface IDisposableHandler {
    /**
     * A convenience function to add a disposable to a specific composite disposable object
     */
    fun addDisposableToCompositeDisposable(disposable: Disposable)

    /**
     * A convenience function to remove a disposable from a specific composite disposable object
     */
    fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean

    /**
     * A convenience function to clear all disposables from a specific composite disposable object
     */
    fun clearAllDisposables()
}
