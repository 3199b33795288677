// Stand-in for the scanning SDK's application module, which the SDK's code imports as
// sdkui.ApplicationModule (a document scanner SDK that no registry serves): it holds the
// application.
package sdkui

import android.app.Application

class ApplicationModule(val application: Application) {
    fun provide(): ApplicationModule = this
}
