package drawing

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

interface DrawingNode : Modifier.Element {
    /**
     * Lets a Modifier.Element also draw directly into a supplied scope.
     */
    fun draw(drawScope: ContentDrawScope)
}
