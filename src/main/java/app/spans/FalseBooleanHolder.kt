package app.spans

import j0.j3_2

/**
 * Shared single instance, so callers reuse one false state instead of allocating.
 */
internal object FalseBooleanHolder {

    /** Constant state with false value. */
    val falseValue: j3_2<Boolean> = ConstantBoolean(false)
}
