package io.gallero.sdk.ui.view.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import sdkui.ApplicationModule
import uicomponent.SdkUiComponent
import uicomponent.SdkUiComponentFactory
import uimodule.SdkUiModule

/**
 * Base activity that lazily builds the [SdkUiComponent].
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built once, on first access rather than at construction, because `application` is only
     * available after the activity is attached.
     */
    private val sdkUIComponent by lazy {
        SdkUiComponentFactory.builder()
            .module(SdkUiModule())
            .applicationModule(ApplicationModule(application).provide())
            .build()
    }

    /**
     * Adds the fragment to the container; an empty tag adds it without a tag.
     */
    protected fun addFragment(containerId: Int, fragment: Fragment, tag: String) {
        // commit() schedules the transaction, so the fragment is not attached yet when this method
        // returns.
        val transaction = supportFragmentManager.beginTransaction()
        if (tag == "") {
            transaction.add(containerId, fragment)
        } else {
            transaction.add(containerId, fragment, tag)
        }
        transaction.commit()
    }

    /**
     * Subclasses get the same lazily built instance through this property.
     */
    protected val sdkUIComponent2: SdkUiComponent
        get() = sdkUIComponent
}
