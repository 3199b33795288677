// Stand-in for the scanning SDK's component builder, which the SDK's code imports as
// uicomponent.SdkUiComponentFactory (a document scanner SDK that no registry serves).
package uicomponent

import sdkui.ApplicationModule
import uimodule.SdkUiModule

object SdkUiComponentFactory {
    @JvmStatic
    fun builder(): Builder = Builder()

    class Builder {
        private var module: SdkUiModule? = null
        private var applicationModule: ApplicationModule? = null

        fun module(module: SdkUiModule): Builder = apply { this.module = module }

        fun applicationModule(applicationModule: ApplicationModule): Builder =
            apply { this.applicationModule = applicationModule }

        fun build(): SdkUiComponent = SdkUiComponent(
            module ?: SdkUiModule(),
            checkNotNull(applicationModule) { "applicationModule must be set" }
        )
    }
}
