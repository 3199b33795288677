package app.spans

import androidx.compose.runtime.State

/**
 * State holding a constant boolean value.
 */
internal class ConstantBoolean(override val value: Boolean) : State<Boolean>
