/*
 * Wraps one private RxJava CompositeDisposable and forwards each handler call to it, so
 * subscriptions can be tracked together.
 */
package com.dalvoza.androidsdk.core.disposables

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class CompositeDisposableHandler : IDisposableHandler {
    private val compositeDisposable = CompositeDisposable()

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposable.remove(disposable)
    }

    override fun clearAllDisposables() {
        // Unlike dispose, clear disposes every held item but leaves the container open for later
        // adds.
        compositeDisposable.clear()
    }
}
