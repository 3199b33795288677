/*
 * Tab-list result: Success allows null tabs, ValidatedSuccess requires a list, and Failure holds
 * an optional error with null tabs.
 */
package signing.viewmodel

import com.dalvoza.envelope.domain.bizobj.JavaScriptApiTab

sealed class TabsResult(val tabs: List<JavaScriptApiTab>?)
{
    class Success(tabs: List<JavaScriptApiTab>?) : TabsResult(tabs)

    class Failure(val error: Exception?) : TabsResult(null)

    class ValidatedSuccess(tabs: List<JavaScriptApiTab>) : TabsResult(tabs)
}
