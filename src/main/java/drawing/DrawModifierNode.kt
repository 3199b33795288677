package drawing


/**
 * Adds a refresh() hook to what Compose's DrawModifierNode already requires.
 */
interface DrawModifierNode : androidx.compose.ui.node.DrawModifierNode {
    fun refresh()
}
