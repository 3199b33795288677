// Stand-in for the scanning SDK's UI module, which the SDK's code imports as uimodule.SdkUiModule
// (a document scanner SDK that no registry serves).
package uimodule

class SdkUiModule
