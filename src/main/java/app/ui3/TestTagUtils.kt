/*
 * Gives a composable a test tag shaped like an Android resource id, with testTagsAsResourceId set
 * so UI Automator tests can find it; withTestTag("login") yields com.example.app:id/login.
 */
package app.ui3

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

fun Modifier.withTestTag(tag: String): Modifier {
    return this.semantics(mergeDescendants = false) { enableSemantics() }.testTag(
        "com.example.app:id/$tag"
    )
}

private fun SemanticsPropertyReceiver.enableSemantics() {
    testTagsAsResourceId = true
}
