package app.spans

import androidx.compose.runtime.State

/**
 * Shared single instance, so callers reuse one false state instead of allocating.
 */
internal object FalseBooleanHolder {

    /** Constant state with false value. */
    val falseValue: State<Boolean> = ConstantBoolean(false)
}
