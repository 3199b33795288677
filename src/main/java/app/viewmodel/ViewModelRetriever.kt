/*
 * Returns the view model cached in a ViewModelStore under a key, or builds one with the factory
 * and stores it. A cached object of another class is replaced under the same key.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.viewmodel.keys.ViewModelKeys
import kotlin.reflect.KClass

internal class ViewModelRetriever(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: ViewModelExtras
) {
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String = ViewModelKeys.defaultKey(modelClass)): T {
        val viewModel = store.get(key)

        if (modelClass.isInstance(viewModel)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                // isInstance is false for null, so this assertion cannot fail.
                factory.onRequery(viewModel!!)
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        // Copies the caller's extras, so adding the key leaves them unchanged.
        val creationExtras = MutableCreationExtras(extras).apply {
            set(ViewModelKeys.VIEW_MODEL_KEY, key)
        }
        return create(
            factory,
            modelClass,
            creationExtras
        ).also { store.put(key, it) }
    }
}
