package com.dalvoza.androidsdk.core.disposables

import tk.a_2
import tk.b_2

internal class CompositeDisposableHandler : IDisposableHandler {
    /**
     * Each handler owns its own holder, so calls on one handler never reach another's.
     */
    private val compositeDisposable = a_2()

    override fun addDisposableToCompositeDisposable(disposable: b_2) {
        compositeDisposable.a(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: b_2): Boolean {
        return compositeDisposable.b(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposable.d()
    }
}
