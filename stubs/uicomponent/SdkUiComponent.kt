// Stand-in for the scanning SDK's UI dependency component, which the SDK's code imports as
// uicomponent.SdkUiComponent (a document scanner SDK that no registry serves): it holds the
// modules that it was built from.
package uicomponent

import sdkui.ApplicationModule
import uimodule.SdkUiModule

class SdkUiComponent internal constructor(
    val module: SdkUiModule,
    val applicationModule: ApplicationModule
)
